// Stand-in for the chart library's easing functions (the library is not served here): only the one the chart is given.
package c.b.a.a.a;

public class b_2 {

    /** Ease in and out. */
    public static final b_2 a = new b_2();
}
