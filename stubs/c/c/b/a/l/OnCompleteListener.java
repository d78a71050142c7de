// Stand-in for the Firebase/Play services task completion callback.
package c.c.b.a.l;

public interface OnCompleteListener<T> {

    void a(Task<T> task);
}
