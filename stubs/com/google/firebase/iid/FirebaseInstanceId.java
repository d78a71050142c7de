// Stand-in for Firebase's instance id service (no server here: the request fails as it does on a device that is offline).
package com.google.firebase.iid;

import java.io.IOException;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import c.c.c.j.InstanceIdResult;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId m() {
        return INSTANCE;
    }

    /** Asks for the instance id: a failed task, since no service can be reached. */
    public Task<InstanceIdResult> b() {
        return Tasks.forException(new IOException("Instance id service not available (offline)"));
    }
}
