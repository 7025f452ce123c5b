/*
 * Final subclass of c_2 that passes the delegate on, with null as the second constructor argument.
 */
package P0;

public final class i_2 extends c_2 {
    public i_2(Z8.a_2 delegate) {
        super(delegate, null);
    }
}
