// Stand-in for the crash-report core settings (a service: nothing is collected or sent).
package com.crashlytics.android.core;

public class CrashlyticsCore {

    public static class Builder {

        /** Crash reporting never runs here anyway. */
        public Builder disabled(boolean disabled) {
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore();
        }
    }
}
