// Stand-in for Firebase's push messaging service (no server here: nothing is sent, subscriptions go to the log).
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** With no server there is nothing to subscribe to, so the topic is only logged. */
    public Task<Void> subscribeToTopic(String topic) {
        Log.i("FirebaseMessaging", "subscribe: " + topic);
        return Tasks.forResult(null);
    }
}
