// Stand-in for the ad service's interstitial ad (no ad server here: every load fails with no fill).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    /** With no server the ad unit id is not used. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Loads nothing: the listener's failure callback runs later on the main thread with no fill
     * (3), as a load that found no ad would.
     */
    public void loadAd(AdRequest request) {
        final AdListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onAdFailedToLoad(3);
            }
        });
    }

    /** None is ever loaded, so nothing shows. */
    public void show() {
    }
}
