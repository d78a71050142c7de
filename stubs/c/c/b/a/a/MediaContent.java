// Stand-in for the ad service's native ad media content (no ad is ever delivered here).
package c.c.b.a.a;

public interface MediaContent {
}
