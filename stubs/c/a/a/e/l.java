// Stand-in for the crash-report core settings (a service: nothing is collected or sent).
package c.a.a.e;

public class l {

    public static class d_2 {

        /** Disables crash reporting; it never runs here anyway. */
        public d_2 a(boolean disabled) {
            return this;
        }

        public l a() {
            return new l();
        }
    }
}
