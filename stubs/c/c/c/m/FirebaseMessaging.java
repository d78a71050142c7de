// Stand-in for Firebase's push messaging service (no server here: nothing is sent).
package c.c.c.m;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging a() {
        return INSTANCE;
    }

    /** Subscribes to a topic; with no server there is nothing to subscribe to. */
    public void a(String topic) {
    }
}
