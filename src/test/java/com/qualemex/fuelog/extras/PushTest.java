/*
 * Tests that a resumed MainActivity turns a local "pushNotification" broadcast into a toast, and a
 * "registrationComplete" broadcast into a topic subscription logged under the FirebaseMessaging
 * tag. It also checks that starting the activity clears notifications already in the tray.
 * freshSingletons resets preferences and nulls LocalBroadcastManager's static instance before and
 * after each test. The broadcast helper sends an intent with a "message" extra and idles so the
 * receivers run before the assertions.
 */
package com.qualemex.fuelog.extras;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qualemex.fuelog.AppDriver;
import com.qualemex.fuelog.R;
import com.qualemex.fuelog.controller.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Push messages reach the open app through its registration receiver; opening clears the tray. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    @After
    public void freshSingletons() throws Exception {
        AppDriver.forgetPreferences(); // the singletons would keep another test's context
        // The private static mInstance field is cleared through reflection, so the next
        // getInstance builds a manager on this test's application.
        Field lbm = LocalBroadcastManager.class.getDeclaredField("mInstance");
        lbm.setAccessible(true);
        lbm.set(null, null);
    }

    private static void broadcast(String action, String message) {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent(action).putExtra("message", message));
        AppDriver.idle();
    }

    @Test
    public void pushShowsToastAndRegistrationSubscribesToGlobal() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification.Builder takes a channel id, so channel "c" is created before posting.
        nm.createNotificationChannel(new NotificationChannel("c", "c", NotificationManager.IMPORTANCE_HIGH));
        // Notification 100 is posted before the app starts, so the check after setup can show the
        // tray cleared.
        nm.notify(100, new Notification.Builder(app, "c").setSmallIcon(R.drawable.ic_notification).build());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppDriver.idle();
        assertEquals(0, shadowOf(nm).size());

        broadcast("pushNotification", "Oil change due");
        assertEquals("Push notification: Oil change due", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());

        // The registration broadcast logs the subscription but shows no toast, so the count stays
        // at 1.
        broadcast("registrationComplete", null);
        assertEquals("subscribe: global", ShadowLog.getLogsForTag("FirebaseMessaging").get(0).msg);
        assertEquals(1, ShadowToast.shownToastCount());

        // Paused, the app hears nothing; back again, one toast per push (registered once).
        controller.pause();
        broadcast("pushNotification", "while away");
        assertEquals(1, ShadowToast.shownToastCount());
        controller.resume();
        broadcast("pushNotification", "back");
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
