// Stand-in for the ad service's ad request (no ad server here: the request carries nothing anywhere).
package c.c.b.a.a;

public class AdRequest {

    public static class Builder {

        /** Adds a test device id; nothing is sent, so it is not kept. */
        public Builder b(String testDeviceId) {
            return this;
        }

        public AdRequest a() {
            return new AdRequest();
        }
    }
}
