// Stand-in for the chart library's value selection callback (the library is not served here).
package c.b.a.a.h;

import com.github.mikephil.charting.data.Entry;

public interface d_2 {

    /** Nothing is selected. */
    void a();

    /** A value is selected. */
    void a(Entry e, c.b.a.a.f.d_2 h);
}
