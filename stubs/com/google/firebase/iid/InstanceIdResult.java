// Stand-in for Firebase's instance id result (no server here: none is ever produced).
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
