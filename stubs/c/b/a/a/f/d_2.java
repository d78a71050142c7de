// Stand-in for the chart library's highlight of a selected value (the library is not served here): no value is ever highlighted.
package c.b.a.a.f;

public class d_2 {
}
