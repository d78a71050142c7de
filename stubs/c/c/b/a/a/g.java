// Stand-in for the ad service's interstitial ad under its shortened name (same thing as InterstitialAd).
package c.c.b.a.a;

import android.content.Context;

public class g extends InterstitialAd {

    public g(Context context) {
        super(context);
    }
}
