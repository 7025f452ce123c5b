/*
 * Static factory that wraps the given delegate in a new i_2.
 */
package P0;

public abstract class d_2 {
    public static final i_2 a(Z8.a_2 delegate) {
        return new i_2(delegate);
    }
}
