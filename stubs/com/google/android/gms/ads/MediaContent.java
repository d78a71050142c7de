// Stand-in for the ad service's native ad media content (no ad is ever delivered here).
package com.google.android.gms.ads;

public interface MediaContent {
}
