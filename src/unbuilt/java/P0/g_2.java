/*
 * Interface whose q0 default returns the shared b_2.a value unless an implementer overrides it.
 */
package P0;

import Q0.j_2;

public interface g_2 extends j_2 {
    default f_2 q0() {
        return b_2.a;
    }
}
