// Stand-in for the ad service's ad listener (no ad server here: only onAdFailedToLoad is ever called).
package com.google.android.gms.ads;

/**
 * Ad callbacks; every one does nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    /** 3 means no fill. */
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
