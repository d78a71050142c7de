// Stand-in for the crash-report kit (a service: nothing is collected or sent).
package c.a.a;

import c.a.a.e.l;

import f.a.a.a.i;

public class a_2 extends i {

    public static class a_3 {

        /** Sets the core settings; nothing uses them here. */
        public a_3 a(l core) {
            return this;
        }

        public a_2 a() {
            return new a_2();
        }
    }
}
