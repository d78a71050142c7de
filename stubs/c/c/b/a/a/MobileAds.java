// Stand-in for the ad service's start-up call (no ad server here: it completes at once with nothing set up).
package c.c.b.a.a;

import android.content.Context;

import c.c.b.a.a.s.InitializationStatus;
import c.c.b.a.a.s.OnInitializationCompleteListener;

public class MobileAds {

    public static void a(Context context, OnInitializationCompleteListener listener) {
        listener.a(new InitializationStatus() {
        });
    }
}
