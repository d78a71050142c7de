// Stand-in for the chart library's chart description (the library is not served here): it keeps its setting.
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
