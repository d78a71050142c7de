// Stand-in for Firebase's instance id service (no server here: the request fails as it does on a device that is offline).
package com.google.firebase.iid;

import java.io.IOException;

import c.c.b.a.l.Task;
import c.c.c.j.InstanceIdResult;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId m() {
        return INSTANCE;
    }

    /** Asks for the instance id: a failed task, since no service can be reached. */
    public Task<InstanceIdResult> b() {
        return new Task<InstanceIdResult>(null, new IOException("Instance id service not available (offline)"));
    }
}
