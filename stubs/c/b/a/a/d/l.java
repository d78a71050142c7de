// Stand-in for the chart library's pie data (the library is not served here): it keeps its data set; the other setters only keep their values.
package c.b.a.a.d;

import c.b.a.a.e.f_2;

public class l {
    private final m dataSet;
    private f_2 valueFormatter;
    private float valueTextSize;
    private int valueTextColor;

    public l(m dataSet) {
        this.dataSet = dataSet;
    }

    public m getDataSet() {
        return dataSet;
    }

    public void a(f_2 valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    /** Size of the value labels. */
    public void a(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    /** Colour of the value labels. */
    public void b(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }
}
