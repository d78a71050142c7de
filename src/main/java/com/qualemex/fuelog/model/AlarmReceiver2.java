/*
 * Handles insurance alerts on each alarm broadcast. It reads the alerts from MotoCareHelper and
 * posts one notification per alert, each opening MainActivity with the alert's title and content
 * as extras. It uses its own channel and an id range starting at 200, apart from the service
 * alerts, and it has no odometer reminder. The number of alerts found is logged after posting.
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

import com.qualemex.fuelog.R;
import com.qualemex.fuelog.controller.MainActivity;
import com.qualemex.fuelog.model.entity.Notify;

import java.util.List;

public class AlarmReceiver2 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {


        // A new helper is built per broadcast. An empty result posts nothing but still reaches the
        // log line.
        MotoCareHelper helper = new MotoCareHelper(context);
        List<Notify> notifies = helper.getInsuranceNotifications();
        showNotifications(notifies,context);

        // The count is appended to the message, so three alerts log "Running!!!3".
        Log.e("Fuelog","Background 2 service is Running!!!" + notifies.size());

    }


    /**
     * Follows the same flow as the service receiver, with request codes 200+i: index 0 uses 200
     * and index 4 uses 204. Intent equality ignores extras, so these separate codes stop
     * FLAG_UPDATE_CURRENT from overwriting one alert's title and content with another's.
     */
    public void showNotifications(List<Notify> notification,Context context){

        Log.i("Start", "notification2");

        //NOTIFICATIONS
        for (int i = 0; i < notification.size(); i++) {
            NotificationManager notificationManager = (NotificationManager) context.
                    getSystemService(Context.NOTIFICATION_SERVICE);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // Channel "my_channel_01" is requested on every pass, and an existing channel with
                // that id is kept rather than duplicated.
                NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", "Insurance alert", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);

                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("alrt_title", notification.get(i).getTitle());
                intent.putExtra("alrt_content", notification.get(i).getContent());

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

                // The back stack is MainActivity's declared parents, followed by the intent
                // carrying the extras as the top activity.
                stackBuilder.addParentStack(MainActivity.class);

                stackBuilder.addNextIntent(intent);

                PendingIntent pendingIntent = stackBuilder.getPendingIntent(200+i,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                // Both branches use id 200 plus the index, e.g. 202 for the third alert, apart from
                // the service reminders' ids. A later run with the same index replaces that alert.
                notificationManager.notify(200+i, new Notification.Builder(context)
                        .setContentTitle(notification.get(i).getTitle())
                        .setContentText(notification.get(i).getContent())
                        .setTicker("New Insurance Alert!").setSmallIcon(R.drawable.ic_notification)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setChannelId("my_channel_01").build());

            }
            else {

                // The pre-O branch has no channel and uses the NotificationCompat builder with the
                // same content, ticker and tap behaviour as above.
                NotificationCompat.Builder alertNotification = new NotificationCompat.Builder(context);

                alertNotification.setContentTitle(notification.get(i).getTitle());
                alertNotification.setContentText((CharSequence) notification.get(i).getContent());
                alertNotification.setTicker("New Insurance Alert!");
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

                PendingIntent pendingIntent = stackBuilder.getPendingIntent(200+i,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                alertNotification.setContentIntent(pendingIntent);

                notificationManager.notify(200+i, alertNotification.build());
            }

        }
    }
}
