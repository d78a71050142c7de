// Stand-in for the crash-report framework's answers kit (a service: nothing is sent).
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
}
