/*
 * Runs when a repeating alarm fires, such as the one BootCompleteReceiver schedules. It loads
 * service alerts from MotoCareHelper and posts one system notification for each alert. It then
 * posts an odometer reminder if the app has gone unused for long enough. Each alert notification
 * opens MainActivity with the alert's title and content as the extras "alrt_title" and
 * "alrt_content", on top of a back stack built from MainActivity's declared parents. On Android O
 * and later a channel is created before posting, because notifications there need one; older
 * versions use the compat builder with no channel.
 */
package com.qualemex.fuelog.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import app.db.MotoCareHelper;
import app.model.AppPreferences;

import com.qualemex.fuelog.R;
import com.qualemex.fuelog.controller.MainActivity;
import com.qualemex.fuelog.model.entity.Notify;

import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // A new helper is built on every broadcast, and the alerts arrive as Notify objects, so no
        // filtering happens in this class.
        MotoCareHelper helper = new MotoCareHelper(context);
        List<Notify> notifies = helper.getServiceNotifications();
        showNotifications(notifies,context);
        // The reminder check runs after the alerts whatever their count, including when the list
        // is empty.
        showOdometerReminder(context);

        Log.e("Fuelog", "Background service is Running!!!");

    }


    /**
     * Posts one notification for each list entry, in list order. An empty list posts nothing, and
     * a null list would throw on size(). Entry i gets PendingIntent request code 100+i, so the
     * third alert uses 102. The codes must differ because Intent matching ignores extras. With one
     * shared code, FLAG_UPDATE_CURRENT would overwrite every earlier PendingIntent's title and
     * content with the last entry's.
     */
    public void showNotifications(List<Notify> notification,Context context){

        Log.i("Start", "notification");

        //NOTIFICATIONS
        for (int i = 0; i < notification.size(); i++) {
            NotificationManager notificationManager = (NotificationManager) context.
                    getSystemService(Context.NOTIFICATION_SERVICE);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // Creating a channel whose id already exists keeps the existing channel, so
                // repeating this for each alert adds no duplicates.
                NotificationChannel notificationChannel = new NotificationChannel("my_channel_02", "Service alert", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);

                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("alrt_title", notification.get(i).getTitle());
                intent.putExtra("alrt_content", notification.get(i).getContent());

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

                // Adds whatever parent activities the manifest declares for MainActivity, possibly
                // none, so Back from the opened screen follows that hierarchy.
                stackBuilder.addParentStack(MainActivity.class);

                stackBuilder.addNextIntent(intent);

                PendingIntent pendingIntent = stackBuilder.getPendingIntent(100+i,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                // The notification id equals the request code, 100+i. A later broadcast with an
                // alert at the same index therefore replaces the visible one instead of adding
                // another. setAutoCancel removes it once it is tapped.
                notificationManager.notify(100+i, new Notification.Builder(context)
                        .setContentTitle(notification.get(i).getTitle())
                        .setContentText(notification.get(i).getContent())
                        .setTicker("New Service Alert!").setSmallIcon(R.drawable.ic_notification)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setChannelId("my_channel_02").build());

            }
            else {

                // The pre-O path builds the same title, text, ticker and tap action with
                // NotificationCompat and no channel.
                NotificationCompat.Builder alertNotification = new NotificationCompat.Builder(context);

                alertNotification.setContentTitle(notification.get(i).getTitle());
                alertNotification.setContentText((CharSequence) notification.get(i).getContent());
                alertNotification.setTicker("New Service Alert!");
                alertNotification.setSmallIcon(R.drawable.ic_notification);
                alertNotification.setWhen(System.currentTimeMillis());
                alertNotification.setAutoCancel(true);

                // Creates an explicit intent for an Activity in your app
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("alrt_title", notification.get(i).getTitle());
                intent.putExtra("alrt_content", notification.get(i).getContent());

                //TaskStackBuilder allows us to define the hierarchy of our intents in the notification.
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

                stackBuilder.addParentStack(MainActivity.class);

                stackBuilder.addNextIntent(intent);

                PendingIntent pendingIntent = stackBuilder.getPendingIntent(100+i,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                alertNotification.setContentIntent(pendingIntent);

                // In this branch the id is i itself, for example 0 for the first alert, while the
                // PendingIntent still uses 100+i.
                notificationManager.notify(i, alertNotification.build());
            }

        }
    }

    /**
     * Posts the reminder only when more than 48 hours have passed since the app was last opened. At exactly
     * 48 hours nothing is shown.
     */
    public void showOdometerReminder(Context context){

        AppPreferences preferences = AppPreferences.getInstance(context);
        if(preferences.getHoursSinceLastOpen()>48){

            // Both branches post under the fixed id 1000001, so repeated alarm runs replace a
            // single reminder instead of stacking them.
            NotificationManager notificationManager = (NotificationManager) context.
                    getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // The reminder uses a separate channel at default importance, lower than the high
                // importance of the service alerts.
                NotificationChannel notificationChannel = new NotificationChannel("my_channel_03", "Daily alert", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);

                Intent intent = new Intent(context, MainActivity.class);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

                stackBuilder.addParentStack(MainActivity.class);

                stackBuilder.addNextIntent(intent);

                // This intent carries no extras, so MainActivity opens without alert data. Request
                // code 0 is the only code this method uses.
                PendingIntent pendingIntent = stackBuilder.getPendingIntent(0,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                notificationManager.notify(1000001, new Notification.Builder(context)
                        .setContentTitle("Reminder! Odometer Reading")
                        .setContentText("Click here, If you forgot to note Odometer reading")
                        .setTicker("Odometer Reading Reminder!").setSmallIcon(R.drawable.ic_notification)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setChannelId("my_channel_03").build());

            }
            else {

                NotificationCompat.Builder alertNotification = new NotificationCompat.Builder(context);

                alertNotification.setContentTitle("Reminder! Odometer Reading");
                alertNotification.setContentText((CharSequence) "Click here, If you forgot to note Odometer reading");
                alertNotification.setTicker("Odometer Reading Reminder!");
                alertNotification.setSmallIcon(R.drawable.ic_notification);
                alertNotification.setWhen(System.currentTimeMillis());
                alertNotification.setAutoCancel(true);

                Intent intent = new Intent(context, MainActivity.class);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

                stackBuilder.addParentStack(MainActivity.class);

                stackBuilder.addNextIntent(intent);

                PendingIntent pendingIntent = stackBuilder.getPendingIntent(0,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                alertNotification.setContentIntent(pendingIntent);

                notificationManager.notify(1000001, alertNotification.build());

            }

        }

    }
}
