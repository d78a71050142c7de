// Stand-in for the crash-report framework's start-up call (a service: it accepts the kits and sends nothing).
package f.a.a.a;

import android.content.Context;

public class c_2 {

    public static void a(Context context, i... kits) {
    }
}
