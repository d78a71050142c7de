// Stand-in for the ad service's start-up status (no ad server here: it holds nothing).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
