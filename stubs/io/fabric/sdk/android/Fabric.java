// Stand-in for the crash-report framework's start-up call (a service: it accepts the kits and sends nothing).
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Kit... kits) {
    }
}
