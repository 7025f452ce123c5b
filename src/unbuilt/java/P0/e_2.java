/*
 * Keeps the q0_2 passed to its constructor. It also creates four Y.c_2 instances, each built from
 * a fresh 16-element array and the value 0. Two of those arrays are of c_2, one of Q0.c_2 and one
 * of J_2.
 */
package P0;

import Q0.J_2;
import Q0.q0_2;

public final class e_2 {
    private final q0_2 a;
    private final Y.c_2 b =
            new Y.c_2(new Q0.c_2[16], 0);
    private final Y.c_2 c =
            new Y.c_2(new c_2[16], 0);
    private final Y.c_2 d =
            new Y.c_2(new J_2[16], 0);
    private final Y.c_2 e =
            new Y.c_2(new c_2[16], 0);

    public e_2(q0_2 a) {

        this.a = a;
    }
}
