/*
 * Tests the notifications posted when the repeating alarms registered at start reach AlarmReceiver
 * (service and odometer reminders) and AlarmReceiver2 (insurance reminders), and what tapping them
 * opens. Setup stores three vehicles: Alpha is due for service by date, Beta by distance, and
 * Gamma not at all. Alpha's insurance ends in a few days and Beta's ended five days ago. fire
 * clears the tray, sends the PendingIntent of each scheduled alarm that targets the given
 * receivers, and returns what was posted keyed by notification id. tap sends a notification's
 * content intent and returns the activity intent it started.
 */
package com.qualemex.fuelog.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import com.qualemex.fuelog.AppDriver;
import com.qualemex.fuelog.controller.MainActivity;
import com.qualemex.fuelog.model.AlarmReceiver;
import com.qualemex.fuelog.model.AlarmReceiver2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import app.db.MotoCareHelper;
import app.model.AppConstants;
import app.model.AppPreferences;

/** The service, odometer and insurance reminders the two alarms post. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private MainActivity activity;
    private AppPreferences settings;
    /** Days until Alpha's insurance ends (3, or 2 when the year holds no 29 February to land on). */
    private long alphaLeft;
    /**
     * Days since Beta's insurance year ended, nominally 5 and measured the same way as alphaLeft.
     */
    private long betaOver;

    @Before
    public void startWithThreeVehicles() {
        AppDriver.forgetPreferences();
        activity = AppDriver.start();
        settings = AppPreferences.getInstance(activity);
        LocalDate today = LocalDate.now();
        // Both insurance terms start a year back, so a one-year term ends 3 days ahead for Alpha
        // and ended 5 days ago for Beta.
        LocalDate alphaStart = today.plusDays(3).minusYears(1);
        LocalDate betaStart = today.minusDays(5).minusYears(1);
        // The gap is measured to the actual end date, because plusYears(1) clamps 29 February to
        // 28 February and the expected text has to match whatever the app computes.
        alphaLeft = ChronoUnit.DAYS.between(today, alphaStart.plusYears(1));
        betaOver = ChronoUnit.DAYS.between(betaStart.plusYears(1), today);

        // The service and insurance rows below refer to the vehicles as 1, 2 and 3, which is their
        // insertion order on the fresh database.
        MotoCareHelper db = new MotoCareHelper(activity);
        db.insertMoto("Alpha", "A 1", "km", "L", null, "$", 0);
        db.insertMoto("Beta", "B 2", "km", "L", null, "$", 0);
        db.insertMoto("Gamma", "G 3", "km", "L", null, "$", 0);
        db.insertService(1, 1000, today.minusDays(30).toString(), 5000, 33, 50); // due by date in 3 days
        // Beta's odometer reading is set to 1900 before its service is recorded at 1000 with a
        // 1000 km interval.
        db.updateCurrentMileage(2, 1000, 1900, 40, 10, today.toString(), 90, 0.4f);
        db.insertService(2, 1000, today.toString(), 1000, 365, 60); // due at 2000, read 1900
        db.insertService(3, 0, today.toString(), 5000, 365, 70); // not due
        db.insertInsurance(1, 1, alphaStart.toString(), 300);
        db.insertInsurance(2, 1, betaStart.toString(), 300);
        db.insertInsurance(3, 1, today.toString(), 300); // not due
    }

    /** Clears the bar, fires the repeating alarms MainActivity registered for receivers, as the system does. */
    private Map<Integer, String> fire(Class<?>... receivers) throws Exception {
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The tray is cleared first, so the result holds only what this firing posted.
        nm.cancelAll();
        for (Class<?> receiver : receivers) {
            for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
                // An alarm is matched to a receiver by the component class name in the
                // PendingIntent's saved intent.
                if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                    alarm.operation.send();
                }
            }
        }
        // Idling lets any work the receivers posted to the main looper run before the tray is
        // read.
        AppDriver.idle();
        // A TreeMap keeps the ids in ascending order, so toString gives a stable string such as
        // 100, 101, 200, 201, 1000001.
        Map<Integer, String> posted = new TreeMap<>();
        for (StatusBarNotification shown : nm.getActiveNotifications()) {
            Notification n = shown.getNotification();
            posted.put(shown.getId(), n.extras.getString(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        return posted;
    }

    private Intent tap(int notificationId) throws Exception {
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).getNotification(notificationId).contentIntent.send();
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    @Test
    public void serviceAlarmPostsOneReminderPerDueVehicleAndTapShowsIt() throws Exception {
        settings.putString(AppConstants.lastOpenDateTimeKey, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - 49 * 3600000L))); // the odometer reminder comes last
        // Service reminders take ids 100 and 101 for Alpha and Beta. The odometer reminder uses
        // 1000001. Gamma gets nothing.
        assertEquals("{100=Alpha - Service Reminder: 3 days Remaining., 101=Beta - Service Reminder: 100 kms Remaining., "
                        + "1000001=Reminder! Odometer Reading: Click here, If you forgot to note Odometer reading}",
                fire(AlarmReceiver.class).toString());

        assertEquals("Beta - Service Reminder", tap(101).getStringExtra("alrt_title"));
        // Opening MainActivity with Alpha's tap intent is expected to show the reminder in an
        // alert dialog with the same title and message.
        Robolectric.buildActivity(MainActivity.class, tap(100)).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Alpha - Service Reminder", shadowOf(dialog).getTitle());
        assertEquals("3 days Remaining.", shadowOf(dialog).getMessage());
    }

    @Test
    public void insuranceAlarmPostsOneReminderPerVehicleEndingSoonBesideTheServiceReminders() throws Exception {
        // Insurance reminders take ids 200 and 201, with the lapsed Beta ahead of Alpha. No
        // odometer reminder appears, because the last-open time is not pushed back in this test.
        assertEquals("{100=Alpha - Service Reminder: 3 days Remaining., 101=Beta - Service Reminder: 100 kms Remaining., "
                        + "200=Beta - Insurance Reminder: Insurance expired " + betaOver + " days before. Please renew as soon as possible., "
                        + "201=Alpha - Insurance Reminder: " + alphaLeft + " day remaining for expired.}",
                fire(AlarmReceiver.class, AlarmReceiver2.class).toString());
        assertEquals("Beta - Insurance Reminder", tap(200).getStringExtra("alrt_title"));
        assertEquals("Alpha - Insurance Reminder", tap(201).getStringExtra("alrt_title"));
    }

    @Test
    public void kmsReminderTakesTheLatestServiceAndTheHighestReading() throws Exception {
        MotoCareHelper db = new MotoCareHelper(activity);
        String today = LocalDate.now().toString();
        // Beta now reads 2230 against a service due at 2000, so the text reports 230 km overdue.
        db.updateCurrentMileage(2, 1900, 2230, 40, 10, today, 90, 0.4f); // Beta passed 2000
        // Against the first Gamma service, 4900 would be 100 km short of 5000 and inside the
        // default lead. The newer service at 4900 moves the due point to 9900, so Gamma stays
        // silent.
        db.updateCurrentMileage(3, 0, 4900, 40, 10, today, 90, 0.4f); // Gamma near 5000, then serviced
        db.insertService(3, 4900, today, 5000, 365, 70);
        assertEquals("{100=Alpha - Service Reminder: 3 days Remaining., 101=Beta - Service Reminder: Over due of 230 kms.}",
                fire(AlarmReceiver.class).toString());
    }

    @Test
    public void odometerReminderOnlyAfterMoreThan48HoursAway() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Zero lead distance and days turn off Alpha's 3-day and Beta's 100 km service reminders,
        // leaving only the odometer check.
        settings.setServiceBeforeKms(0);
        settings.setServiceBeforeDays(0);
        // A last opening exactly 48 hours ago posts nothing. At 49 hours, the odometer reminder
        // appears.
        settings.putString(AppConstants.lastOpenDateTimeKey, format.format(new Date(System.currentTimeMillis() - 48 * 3600000L)));
        assertEquals("{}", fire(AlarmReceiver.class).toString());

        settings.putString(AppConstants.lastOpenDateTimeKey, format.format(new Date(System.currentTimeMillis() - 49 * 3600000L)));
        assertEquals("{1000001=Reminder! Odometer Reading: Click here, If you forgot to note Odometer reading}",
                fire(AlarmReceiver.class).toString());
        // Tapping the odometer reminder opens MainActivity.
        assertEquals(MainActivity.class.getName(), tap(1000001).getComponent().getClassName());
    }
}
