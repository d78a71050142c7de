// Stand-in for the chart library's point (the library is not served here): it keeps its coordinates.
package c.b.a.a.k;

public class e_2 {
    private final float x, y;

    public e_2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
