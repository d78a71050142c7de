// Stand-in for the chart library's legend (the library is not served here): its setters only keep their values.
package c.b.a.a.c;

public class e_2 {
    private f_2 verticalAlignment;
    private d_2 horizontalAlignment;
    private e_3 orientation;
    private boolean drawInside;
    private float xEntrySpace, yEntrySpace, yOffset;

    public enum f_2 { TOP }

    public enum d_2 { RIGHT }

    public enum e_3 { HORIZONTAL }

    public void a(f_2 verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    public void a(d_2 horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public void a(e_3 orientation) {
        this.orientation = orientation;
    }

    /** Draw the legend inside the chart. */
    public void b(boolean drawInside) {
        this.drawInside = drawInside;
    }

    /** Space between entries along the legend. */
    public void b(float xEntrySpace) {
        this.xEntrySpace = xEntrySpace;
    }

    /** Space between legend lines. */
    public void c(float yEntrySpace) {
        this.yEntrySpace = yEntrySpace;
    }

    /** Vertical offset of the legend. */
    public void a(float yOffset) {
        this.yOffset = yOffset;
    }
}
