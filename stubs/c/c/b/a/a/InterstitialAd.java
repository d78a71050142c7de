// Stand-in for the ad service's interstitial ad (no ad server here: every load fails with no fill).
package c.c.b.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    /** Sets the ad unit id; with no server it is not used. */
    public void a(String adUnitId) {
    }

    public void a(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Loads nothing: the listener's failure callback runs later on the main thread with no fill
     * (3), as a load that found no ad would.
     */
    public void a(AdRequest request) {
        final AdListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.a(3);
            }
        });
    }

    /** Shows the ad; none is ever loaded, so nothing shows. */
    public void b() {
    }
}
