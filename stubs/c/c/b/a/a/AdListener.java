// Stand-in for the ad service's ad listener (no ad server here: only the failure callback a(int) is ever called).
package c.c.b.a.a;

/**
 * Ad callbacks; every one does nothing unless overridden.
 */
public abstract class AdListener {

    /** The ad was closed. */
    public void a() {
    }

    /** The ad failed to load; 3 means no fill. */
    public void a(int errorCode) {
    }

    /** The ad was opened. */
    public void c() {
    }

    /** The ad was loaded. */
    public void d() {
    }
}
