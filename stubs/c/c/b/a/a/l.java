// Stand-in for the ad service's video controller (no ad is ever delivered here, so there is no video).
package c.c.b.a.a;

public class l {

    /** Whether the ad has video: never. */
    public boolean a() {
        return false;
    }

    /** Sets the video callbacks; with no video they never run. */
    public void a(a_2 callbacks) {
    }

    public abstract static class a_2 {

        /** The video ended. */
        public void a() {
        }
    }
}
