/*
 * Implements SnapFlingAnimator by animating toward a fixed target rather than a free decay. Boxed
 * inputs are unwrapped, a target is derived from the start value and velocity direction, and
 * SnapFlingBehaviors.animateWithTarget runs with the stored decaySpec.
 */
package ui.compose.snap;

import w.c0_2;

/**
 * Animator that runs an animation spec toward a target in the direction of the velocity.
 */
final class VelocityDecayAnimator implements SnapFlingAnimator {

    private final s.l_2 decaySpec;

    public VelocityDecayAnimator(s.l_2 decaySpec) {
        this.decaySpec = decaySpec;
    }

    @Override
    public Object animate(c0_2 scope, Object initialValue, Object initialVelocity,
                          Z8.l_2 block, R8.f_2 continuation) {
        return animateWithFloats(scope, ((Number) initialValue).floatValue(), ((Number) initialVelocity).floatValue(), block, continuation);
    }

    public Object animateWithFloats(c0_2 scope, float initialValue, float initialVelocity,
                                    Z8.l_2 block, R8.f_2 continuation) {
        s.n_2 decay = s.o_2.c(0.0F, initialVelocity, 0L, 0L, false, 28, null);
        // The target keeps the size of initialValue but takes the sign of the velocity. For
        // example, -120 with velocity 3 gives 120, and any velocity of 0 gives a target of 0.
        float decayTarget = Math.abs(initialValue) * Math.signum(initialVelocity);


        Object obj = SnapFlingBehaviors.animateWithTarget(scope,
                decayTarget, initialValue,
                decay, decaySpec, block, continuation);

        // When the result is S8.b_2.e() it is returned as is; otherwise it is cast to DecayResult,
        // which throws for any other type.
        if (obj == S8.b_2.e())
            return obj;

        return (DecayResult) obj;
    }
}
