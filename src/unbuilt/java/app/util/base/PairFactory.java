/*
 * pairOf builds a new TeamEditMemberViewModel from its two arguments, passed in the same order.
 */
package app.util.base;

public abstract class PairFactory {
    public static final TeamEditMemberViewModel pairOf(Object A, Object B) {
        return new TeamEditMemberViewModel(A, B);
    }
}
