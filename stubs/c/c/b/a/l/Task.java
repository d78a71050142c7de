// Stand-in for the Firebase/Play services task (no servers here: every task is already complete when handed out).
package c.c.b.a.l;

import android.app.Activity;

public class Task<T> {
    private final T result;
    private final Exception exception;

    /** A completed task: successful with result when exception is null, failed otherwise. */
    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** Whether the task succeeded. */
    public boolean e() {
        return exception == null;
    }

    /** The failure, or null. */
    public Exception a() {
        return exception;
    }

    /** The result, or null for a failed task. */
    public T b() {
        return result;
    }

    /** The task is already complete, so the listener runs at once. */
    public void a(OnCompleteListener<T> listener) {
        listener.a(this);
    }

    /** The task is already complete, so the listener runs at once on the caller's (main) thread. */
    public void a(Activity activity, OnCompleteListener<T> listener) {
        listener.a(this);
    }
}
