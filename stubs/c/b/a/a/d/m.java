// Stand-in for the chart library's pie data set (the library is not served here): it keeps its slices and colours; the other setters only keep their values.
package c.b.a.a.d;

import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

import c.b.a.a.k.e_2;

public class m {
    private final List<PieEntry> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<Integer>();
    private boolean drawIcons;
    private float sliceSpace, selectionShift;
    private e_2 iconsOffset;

    public m(List<PieEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    public List<Integer> getColors() {
        return colors;
    }

    /** One colour per slice, in order. */
    public void a(List<Integer> colors) {
        this.colors = colors;
    }

    /** Draw the entries' icons on the slices. */
    public void a(boolean drawIcons) {
        this.drawIcons = drawIcons;
    }

    /** Offset of the icons on the slices. */
    public void a(e_2 iconsOffset) {
        this.iconsOffset = iconsOffset;
    }

    /** Space between slices. */
    public void d(float sliceSpace) {
        this.sliceSpace = sliceSpace;
    }

    /** How far a selected slice moves out. */
    public void c(float selectionShift) {
        this.selectionShift = selectionShift;
    }
}
