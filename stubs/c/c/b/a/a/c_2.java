// Stand-in for the ad service's native ad loader (no ad server here: every load fails with no fill).
package c.c.b.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class c_2 {
    private final AdListener listener;
    private boolean loading;

    c_2(AdListener listener) {
        this.listener = listener;
    }

    /** Whether a load is still running. */
    public boolean a() {
        return loading;
    }

    public void a(AdRequest request) {
        a(request, 1);
    }

    /**
     * Loads no ad: loading ends later on the main thread and the listener's failure callback runs
     * with no fill (3).
     */
    public void a(AdRequest request, int count) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (listener != null) {
                    listener.a(3);
                }
            }
        });
    }

    public static class a_2 {
        private AdListener listener;

        public a_2(Context context, String adUnitId) {
        }

        /** Sets the loaded-ad callback; no ad is ever delivered, so it is not kept. */
        public a_2 a(c.c.b.a.a.p.g.b_2 loadedListener) {
            return this;
        }

        /** Sets the native ad options; with no server they are not used. */
        public a_2 a(c.c.b.a.a.p.b_2 options) {
            return this;
        }

        public a_2 a(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public c_2 a() {
            return new c_2(listener);
        }
    }
}
