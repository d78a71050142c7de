// Stand-in for the crash-report framework's kit base class (a service: nothing is sent).
package f.a.a.a;

public abstract class i {
}
