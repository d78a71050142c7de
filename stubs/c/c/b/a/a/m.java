// Stand-in for the ad service's video options (no ad server here: the options are only kept).
package c.c.b.a.a;

public class m {
    private final boolean startMuted;

    m(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public static class a_2 {
        private boolean startMuted;

        /** Start videos muted. */
        public a_2 a(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public m a() {
            return new m(startMuted);
        }
    }
}
