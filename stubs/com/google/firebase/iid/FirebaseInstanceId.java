// Stand-in for Firebase's instance id service (no server here: the request fails as it does on a device that is offline).
package com.google.firebase.iid;

import java.io.IOException;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** Asks for the instance id: a failed task, since no service can be reached. */
    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forException(new IOException("Instance id service not available (offline)"));
    }
}
