// Stand-in for Firebase's instance id result (no server here: none is ever produced).
package c.c.c.j;

public interface InstanceIdResult {

    /** The instance id token. */
    String a();
}
