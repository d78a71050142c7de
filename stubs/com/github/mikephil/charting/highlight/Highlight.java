// Stand-in for the chart library's highlight of a selected value (the library is not served here): no value is ever highlighted.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
