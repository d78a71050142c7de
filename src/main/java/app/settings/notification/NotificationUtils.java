/*
 * Removes every notification this app has posted, through the system NotificationManager.
 */
package app.settings.notification;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtils {

    public static void cancelAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

}
