// Stand-in for the ad service's start-up callback.
package c.c.b.a.a.s;

public interface OnInitializationCompleteListener {

    void a(InitializationStatus status);
}
