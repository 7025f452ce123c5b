/*
 * Adapts SnapFlingAnimator to floats. The boxed value and velocity are unboxed and passed to
 * SnapFlingBehaviors.animateDecay, together with an object built by s.o_2.c from the velocity and
 * the stored decay.
 */
package ui.compose.snap;

import s.B_2;

import w.c0_2;

/**
 * Decay animator for float values.
 */
final class FloatDecayAnimator implements SnapFlingAnimator {

    private final B_2 decay;

    public FloatDecayAnimator(B_2 decay) {
        this.decay = decay;
    }

    @Override
    public Object animate(c0_2 scope,
                          Object initialValue, Object initialVelocity, Z8.l_2 block, R8.f_2 continuation) {
        return animateWithFloats(scope, ((Number) initialValue).floatValue(), ((Number) initialVelocity).floatValue(), block, continuation);
    }

    public Object animateWithFloats(c0_2 scope,
                                    float initialValue, float initialVelocity, Z8.l_2 block, R8.f_2 continuation) {
        Object obj =  SnapFlingBehaviors.animateDecay(scope, initialValue,
                s.o_2.c(0.0F, initialVelocity, 0L, 0L, false, 28, null),
                decay, block, continuation);

        // A return identical to S8.b_2.e() is passed back unchanged. Any other value must be a
        // DecayResult, or the cast throws ClassCastException.
        if (obj == S8.b_2.e())
            return obj;

        return (DecayResult) obj;
    }
}
