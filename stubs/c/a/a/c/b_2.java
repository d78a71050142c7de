// Stand-in for the crash-report framework's answers kit (a service: nothing is sent).
package c.a.a.c;

import f.a.a.a.i;

public class b_2 extends i {
}
