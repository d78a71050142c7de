// Stand-in for the crash-report framework's kit base class (a service: nothing is sent).
package io.fabric.sdk.android;

public abstract class Kit {
}
