/*
 * Checks that starting the app and the boot broadcast each leave two repeating RTC_WAKEUP alarms.
 * These are AlarmReceiver with request code 0 at 19:45 and AlarmReceiver2 with code 1 at 6:45. It
 * also checks that an alarm already present is not registered again. The first test further checks
 * that a second start keeps the stored vehicles.
 */
package com.qualemex.fuelog.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.qualemex.fuelog.AppDriver;
import com.qualemex.fuelog.controller.MainActivity;
import com.qualemex.fuelog.model.AlarmReceiver;
import com.qualemex.fuelog.model.AlarmReceiver2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;

import app.db.MotoCareHelper;
import app.model.AppPreferences;

/** The start and the boot receiver, both of which register the reminder alarms. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * One day in milliseconds: 24 times 60 times 60 times 1000.
     */
    private static final long DAY = 86400000L;

    @Before
    public void newProcess() {
        // Each test then builds AppPreferences on its own application.
        AppDriver.forgetPreferences();
    }

    /** The alarm whose PendingIntent targets receiver with the given request code, checked at hour:minute. */
    private static ScheduledAlarm alarm(Class<?> receiver, int requestCode, int hour, int minute) {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            Intent target = shadowOf(alarm.operation).getSavedIntent();
            if (target.getComponent().getClassName().equals(receiver.getName())) {
                // Only the first alarm found for the receiver is checked. Its request code must
                // match the one SettingsActivity uses to look it up.
                assertEquals(requestCode, shadowOf(alarm.operation).getRequestCode());
                Calendar at = Calendar.getInstance();
                at.setTimeInMillis(alarm.triggerAtTime);
                assertEquals(hour + ":" + minute, at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
                long ahead = alarm.triggerAtTime - System.currentTimeMillis();
                // Requires the next occurrence, strictly in the future and no more than one day
                // away.
                assertTrue("next occurrence, not a past one", ahead > 0 && ahead <= DAY);
                assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
                return alarm;
            }
        }
        throw new AssertionError("no alarm for " + receiver.getSimpleName());
    }

    @Test
    public void startCopiesDatabaseOnceAndRegistersAlarms() {
        MainActivity first = AppDriver.start();

        assertEquals(DAY, alarm(AlarmReceiver.class, 0, 19, 45).interval);
        assertEquals(DAY, alarm(AlarmReceiver2.class, 1, 6, 45).interval);

        // A vehicle and an interval of 3 are stored between the two starts.
        new MotoCareHelper(first).insertMoto("Alpha", "KL 1", "km", "L", null, "$", 0);
        AppPreferences.getInstance(first).setReminderIntervalDays(3);
        MainActivity second = AppDriver.start();

        // One vehicle means the second start left the database file as it was.
        assertEquals("the asset is not copied over the data", 1, new MotoCareHelper(second).getMotos().size());
        assertFalse(AppDriver.texts(second.getWindow().getDecorView()).contains("No vehicle yet"));
        // Still one day, not 3: alarms from the first start are kept rather than set again with
        // the new interval.
        assertEquals("registered alarms are kept", DAY, alarm(AlarmReceiver.class, 0, 19, 45).interval);
        assertEquals(DAY, alarm(AlarmReceiver2.class, 1, 6, 45).interval);
    }

    @Test
    public void bootRegistersAbsentAlarmsWithTheSettingsInterval() {
        Application app = RuntimeEnvironment.getApplication();
        // No activity has started, so no alarms exist before this broadcast.
        AppPreferences.getInstance(app).setReminderIntervalDays(3);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Lets the broadcast be delivered before the alarms are read.
        AppDriver.idle();

        assertEquals(3 * DAY, alarm(AlarmReceiver.class, 0, 19, 45).interval);
        assertEquals(3 * DAY, alarm(AlarmReceiver2.class, 1, 6, 45).interval);

        // With alarms present, a second boot with 5 must leave the interval at 3 days.
        AppPreferences.getInstance(app).setReminderIntervalDays(5);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppDriver.idle();

        assertEquals("present alarms are not registered again", 3 * DAY, alarm(AlarmReceiver.class, 0, 19, 45).interval);
        assertEquals(3 * DAY, alarm(AlarmReceiver2.class, 1, 6, 45).interval);
    }
}
