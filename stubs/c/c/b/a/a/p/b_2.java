// Stand-in for the ad service's native ad options (no ad server here: the options are only kept).
package c.c.b.a.a.p;

import c.c.b.a.a.m;

public class b_2 {
    private final m videoOptions;

    b_2(m videoOptions) {
        this.videoOptions = videoOptions;
    }

    public static class a_2 {
        private m videoOptions;

        public a_2 a(m videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }

        public b_2 a() {
            return new b_2(videoOptions);
        }
    }
}
