// Stand-in for Firebase's push messaging service (no server here: nothing is sent, subscriptions go to the log).
package c.c.c.m;

import android.util.Log;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging a() {
        return INSTANCE;
    }

    /** Subscribes to a topic; with no server there is nothing to subscribe to, so it is only logged. */
    public void a(String topic) {
        Log.i("FirebaseMessaging", "subscribe: " + topic);
    }
}
