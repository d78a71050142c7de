// Stand-in for the chart library's point (the library is not served here): it keeps its coordinates.
package com.github.mikephil.charting.utils;

public class MPPointF {
    private final float x, y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
