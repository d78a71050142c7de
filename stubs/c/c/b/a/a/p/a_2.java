// Stand-in for the ad service's native ad under its shortened name (same thing as NativeAd); only its image is used.
package c.c.b.a.a.p;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.formats.NativeAd;

public abstract class a_2 extends NativeAd {

    public abstract static class b_2 extends NativeAd.Image {

        public Drawable a() {
            return getDrawable();
        }
    }
}
