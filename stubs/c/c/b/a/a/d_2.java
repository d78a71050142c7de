// Stand-in for the ad service's ad request under its shortened name (same thing as AdRequest).
package c.c.b.a.a;

public class d_2 extends AdRequest {

    public static class a_2 extends AdRequest.Builder {

        @Override
        public d_2 a() {
            return new d_2();
        }
    }
}
