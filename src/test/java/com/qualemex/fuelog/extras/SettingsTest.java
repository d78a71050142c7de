/*
 * Tests SettingsActivity opened from the drawer: its default reminder values, saving new ones that
 * AlarmReceiver and AlarmReceiver2 then read, the repeat interval of the scheduled alarms, refusal
 * of bad values, and the fingerprint switch. openSettings starts MainActivity, picks the settings
 * item, checks that the started intent names SettingsActivity and builds the activity from that
 * intent. The receivers are run by calling onReceive directly. notificationTitles collects the
 * title of every posted notification. Fingerprint results come through ShadowFingerprintManager,
 * and errors through the activity's fingerprintHandler.
 */
package com.qualemex.fuelog.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;

import com.qualemex.fuelog.AppDriver;
import com.qualemex.fuelog.R;
import com.qualemex.fuelog.controller.MainActivity;
import com.qualemex.fuelog.controller.SettingsActivity;
import com.qualemex.fuelog.model.AlarmReceiver;
import com.qualemex.fuelog.model.AlarmReceiver2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import app.db.MotoCareHelper;
import app.model.AppPreferences;

/** Settings from the drawer: the reminder values and the fingerprint switch. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    @After
    public void freshPreferences() {
        AppDriver.forgetPreferences();
    }

    private SettingsActivity openSettings() {
        MainActivity main = AppDriver.start();
        AppDriver.drawer(main, R.id.menu_settings);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        AppDriver.idle();
        return settings;
    }

    /**
     * Days are added before the year. For example, day(20, -1) is 20 days from today, one year
     * back, so a one-year term starting then ends in 20 days.
     */
    private static String day(int offsetDays, int offsetYears) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offsetDays);
        c.add(Calendar.YEAR, offsetYears);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static List<String> notificationTitles(Context context) {
        List<String> titles = new ArrayList<>();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) titles.add(shadowOf(n).getContentTitle().toString());
        return titles;
    }

    @Test
    public void drawerOpensSettingsWhoseValuesTheRemindersReadBack() {
        SettingsActivity settings = openSettings();
        // The defaults are 7 days before a service, 200 km before a service, a 1-day reminder
        // interval and 7 days before insurance ends.
        assertEquals("7", settings.serviceDaysEdit.getText().toString());
        assertEquals("200", settings.serviceKmsEdit.getText().toString());
        assertEquals("1", settings.reminderDaysEdit.getText().toString());
        assertEquals("7", settings.insuranceDaysEdit.getText().toString());

        // a service due in 10 days and an insurance ending in 20: outside the default 7 days
        MotoCareHelper db = new MotoCareHelper(settings);
        db.insertMoto("Bike", "KL 1", "km", "l", null, "$", 0);
        db.insertService(1, 1000, day(0, 0), 3000, 10, 50);
        db.insertInsurance(1, 1, day(20, -1), 900);
        new AlarmReceiver().onReceive(settings, new Intent());
        new AlarmReceiver2().onReceive(settings, new Intent());
        // With the default leads, neither the service due in 10 days nor the insurance ending in
        // 20 posts a notification.
        assertEquals(Collections.emptyList(), notificationTitles(settings));

        settings.serviceDaysEdit.setText("12");
        settings.serviceKmsEdit.setText("500");
        settings.reminderDaysEdit.setText("2");
        settings.insuranceDaysEdit.setText("30");
        AppDriver.click(settings.getWindow().getDecorView(), R.id.save_txt);
        assertEquals("Settings saved", ShadowToast.getTextOfLatestToast());
        AppPreferences prefs = AppPreferences.getInstance(settings);
        // The saved values read back as ints in the same order as the four fields.
        assertEquals(Arrays.asList(12, 500, 2, 30), Arrays.asList(prefs.getServiceBeforeDays(),
                prefs.getServiceBeforeKms(), prefs.getReminderIntervalDays(), prefs.getInsuranceBeforeDays()));
        new AlarmReceiver().onReceive(settings, new Intent());
        // A 12-day lead now covers the service due in 10 days. The 30-day insurance lead below
        // covers the term ending in 20.
        assertEquals(Arrays.asList("Bike - Service Reminder"), notificationTitles(settings));
        new AlarmReceiver2().onReceive(settings, new Intent());
        assertTrue(notificationTitles(settings).contains("Bike - Insurance Reminder"));
        // the two repeating alarms now come every 2 days
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) settings.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Two days is 2 × 86,400,000 = 172,800,000 ms.
            assertEquals(2 * 86400000L, alarm.interval);
        }

        // A fresh SettingsActivity built from the same intent shows the saved values in its
        // fields.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class, settings.getIntent()).setup().get();
        assertEquals("[Settings] [Reminders] [12] [500] [2] [30] [Save] [Security] [Fingerprint] ",
                AppDriver.texts(again.getWindow().getDecorView()));
    }

    @Test
    public void emptyValueIsRefusedAndNothingSaved() {
        SettingsActivity settings = openSettings();
        settings.serviceDaysEdit.setText("3");
        // A blank value is refused with an error on its input layout.
        settings.reminderDaysEdit.setText(" ");
        AppDriver.click(settings.getWindow().getDecorView(), R.id.save_txt);
        assertEquals("Please enter the reminder interval in days", settings.reminderDaysLayout.getError().toString());
        // Zero is refused with a separate message.
        settings.reminderDaysEdit.setText("0");
        AppDriver.click(settings.getWindow().getDecorView(), R.id.save_txt);
        assertEquals("The reminder interval must be at least 1 day", settings.reminderDaysLayout.getError().toString());
        // The service days still read 7 although 3 was typed, so nothing is stored while any field
        // is refused.
        assertEquals(7, AppPreferences.getInstance(settings).getServiceBeforeDays());
    }

    @Test
    public void fingerprintStoredOnlyAfterSuccessfulScan() {
        SettingsActivity settings = openSettings();
        ShadowFingerprintManager fm = Shadow.extract(settings.getSystemService(FingerprintManager.class));
        AppPreferences prefs = AppPreferences.getInstance(settings);

        settings.fingerprintSwitch.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // A failed scan leaves the dialog up with a retry message, and the stored value stays -1.
        fm.authenticationFails();
        AppDriver.idle();
        assertEquals("Not recognized. Try again.", shadowOf(dialog).getMessage().toString());
        assertEquals(-1, prefs.getFingerPrintEnabled());
        // A successful scan closes the dialog, stores 1 and checks the switch.
        fm.authenticationSucceeds();
        AppDriver.idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, prefs.getFingerPrintEnabled());
        assertTrue(settings.fingerprintSwitch.isChecked());

        // Turning the switch off stores 0 with no scan dialog.
        settings.fingerprintSwitch.performClick();
        assertEquals(0, prefs.getFingerPrintEnabled());

        // The shadow has no error call: the system's error reaches the callback the app registered.
        // An error from the sensor: reported, switch back off, nothing stored.
        settings.fingerprintSwitch.performClick();
        // Code 7 with its message: the toast shows the message text, the switch is unchecked and 0
        // stays stored.
        settings.fingerprintHandler.onAuthenticationError(7, "Too many attempts");
        assertEquals("Too many attempts", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.fingerprintSwitch.isChecked());
        assertEquals(0, prefs.getFingerPrintEnabled());

        // The user cancels: the error that this cancel causes is not shown.
        ShadowToast.reset();
        settings.fingerprintSwitch.performClick();
        // The negative button cancels the scan. The code 5 error that follows is expected to show
        // no toast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        settings.fingerprintHandler.onAuthenticationError(5, "Fingerprint operation canceled.");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(settings.fingerprintSwitch.isChecked());
        assertEquals(0, prefs.getFingerPrintEnabled());
    }
}
