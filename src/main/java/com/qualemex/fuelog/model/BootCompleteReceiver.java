/*
 * Schedules two repeating wake-up alarms, one broadcasting to AlarmReceiver and one to
 * AlarmReceiver2, each only if no matching PendingIntent exists yet. Each alarm first fires at a
 * fixed time of day taken from AppConstants, moved to tomorrow if that time has already passed. It
 * then repeats at the reminder interval read from AppPreferences. Request codes 0 and 1 keep the
 * two PendingIntents apart, and the existence checks look them up by those codes. The codes must
 * therefore match between the check and the creation.
 */
package com.qualemex.fuelog.model;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.model.AppConstants;
import app.model.AppPreferences;

import java.util.Calendar;

public class BootCompleteReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        Intent alarmServiceIntent = new Intent(context, AlarmReceiver.class);

        // FLAG_NO_CREATE returns null instead of creating a PendingIntent when none matches. A
        // non-null result is taken to mean the alarm is already set, so a repeated broadcast does
        // not reset its start time.
        boolean alarmUp = (PendingIntent.getBroadcast(context, 0,
                alarmServiceIntent,
                PendingIntent.FLAG_NO_CREATE) != null);

        if (!alarmUp) {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                    alarmServiceIntent, 0);

            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            Calendar calendar = Calendar.getInstance();
            Calendar alarmtime = (Calendar) calendar.clone();

            alarmtime.set(Calendar.HOUR_OF_DAY, AppConstants.serviceAlarmHour);
            alarmtime.set(Calendar.MINUTE, AppConstants.serviceAlarmMinute);
            alarmtime.set(Calendar.SECOND, 0);
            alarmtime.set(Calendar.MILLISECOND, 0);

            // The <= 0 test also covers the current instant. For example, with now at 21:00 and a
            // target of 09:00, today's 09:00 has passed, so the first run is tomorrow at 09:00.
            if (alarmtime.compareTo(calendar) <= 0) {
                //Today Set time passed, count to tomorrow
                alarmtime.add(Calendar.DATE, 1);
            }

            // The interval is in days and becomes milliseconds below: INTERVAL_DAY is 86400000,
            // so 2 days gives 172800000. Because the value is a long, the product does not
            // overflow int.
            long intervalDays =  AppPreferences.getInstance(context).getReminderIntervalDays();

            // RTC_WAKEUP uses wall-clock time and wakes the device. setInexactRepeating lets the
            // system shift deliveries to batch them, so runs are not exact to the minute.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, alarmtime.getTimeInMillis(),
                    intervalDays * AlarmManager.INTERVAL_DAY, pendingIntent);

            Log.e("Fuelog", "Alarm Started!!!");

        }

        // Request code 1 keeps this PendingIntent separate from the AlarmReceiver one, which uses
        // code 0.
        Intent alarmServiceIntent2 = new Intent(context, AlarmReceiver2.class);
        boolean alarmUp2 = (PendingIntent.getBroadcast(context, 1,
                alarmServiceIntent2,
                PendingIntent.FLAG_NO_CREATE) != null);

        if (!alarmUp2) {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1,
                    alarmServiceIntent2, 0);

            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            Calendar calendar = Calendar.getInstance();
            Calendar alarmtime = (Calendar) calendar.clone();

            // The insurance alarm has its own time of day, so the two receivers can fire at
            // different hours.
            alarmtime.set(Calendar.HOUR_OF_DAY, AppConstants.insuranceAlarmHour);
            alarmtime.set(Calendar.MINUTE, AppConstants.insuranceAlarmMinute);
            alarmtime.set(Calendar.SECOND, 0);
            alarmtime.set(Calendar.MILLISECOND, 0);

            if (alarmtime.compareTo(calendar) <= 0) {
                //Today Set time passed, count to tomorrow
                alarmtime.add(Calendar.DATE, 1);
            }

            // Both alarms read the same interval preference, so they repeat at the same spacing.
            long intervalDays =  AppPreferences.getInstance(context).getReminderIntervalDays();

            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, alarmtime.getTimeInMillis(),
                    intervalDays * AlarmManager.INTERVAL_DAY, pendingIntent);

            Log.e("Fuelog", "Alarm2 Started!!!");

        }

    }

}
