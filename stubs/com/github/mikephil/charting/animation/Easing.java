// Stand-in for the chart library's easing functions (the library is not served here): only the one the chart is given.
package com.github.mikephil.charting.animation;

public class Easing {

    public interface EasingFunction {
    }

    /** Ease in and out. */
    public static final EasingFunction EaseInOutQuad = new EasingFunction() {
    };
}
