// Stand-in for the ad service's ad listener under its shortened name (same thing as AdListener).
package c.c.b.a.a;

public abstract class b_2 extends AdListener {
}
