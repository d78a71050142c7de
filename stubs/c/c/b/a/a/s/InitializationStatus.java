// Stand-in for the ad service's start-up status (no ad server here: it holds nothing).
package c.c.b.a.a.s;

public interface InitializationStatus {
}
