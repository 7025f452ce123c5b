package ui.compose.snap;

/**
 * The result object from an animator.
 */
final class DecayResult {

    /**
     * The result of the animation.
     */
    private final Object value;

    /**
     * The animation state passed along with the value.
     */
    private final s.n_2 animationSpec;

    public DecayResult(Object v, s.n_2 spec) {
        value = v;
        animationSpec = spec;
    }

    public final Object getValue() {
        return value;
    }

    public final s.n_2 getAnimationSpec() {
        return animationSpec;
    }

    /**
     * Returns the same object as getAnimationSpec, because both read one field.
     */
    public final s.n_2 getDecaySpec() {
        return animationSpec;
    }
}
