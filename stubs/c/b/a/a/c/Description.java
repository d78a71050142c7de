// Stand-in for the chart library's chart description (the library is not served here): it keeps its setting.
package c.b.a.a.c;

public class Description {
    private boolean enabled = true;

    /** Shows or hides the description. */
    public void a(boolean enabled) {
        this.enabled = enabled;
    }
}
