// Stand-in for the ad service's ad request (no ad server here: the request carries nothing anywhere).
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        /** Nothing is sent, so the test device id is not kept. */
        public Builder addTestDevice(String testDeviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
