// Stand-in for the ad service's unified native ad under its shortened name (same thing as UnifiedNativeAd; no ad is ever delivered here).
package c.c.b.a.a.p;

import c.c.b.a.a.MediaContent;
import c.c.b.a.a.l;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public abstract class g extends UnifiedNativeAd {

    /** Destroys the ad. */
    public abstract void a();

    public String b() {
        return getAdvertiser();
    }

    public String c() {
        return getBody();
    }

    public String d() {
        return getCallToAction();
    }

    public String e() {
        return getHeadline();
    }

    @Override
    public abstract a_2.b_2 getIcon();

    public a_2.b_2 f() {
        return getIcon();
    }

    public abstract MediaContent h();

    public String i() {
        return getPrice();
    }

    public Double j() {
        return getStarRating();
    }

    public String k() {
        return getStore();
    }

    public abstract l l();

    /** Receives a loaded ad. */
    public interface b_2 {

        void a(g ad);
    }
}
