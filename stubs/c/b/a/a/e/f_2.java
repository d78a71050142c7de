// Stand-in for the chart library's percent value formatter (the library is not served here): it only keeps its chart.
package c.b.a.a.e;

import com.github.mikephil.charting.charts.PieChart;

public class f_2 {
    private final PieChart chart;

    public f_2(PieChart chart) {
        this.chart = chart;
    }
}
