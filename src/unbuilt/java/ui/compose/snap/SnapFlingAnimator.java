package ui.compose.snap;

import w.c0_2;

/**
 * Interface to compute end value of the fling animation.
 */
interface SnapFlingAnimator {
    /**
     * Animate an initial value and an initial velocity
     * @param scope the animation scope where the animation will be performed
     * @param initialValue where animation will start
     * @param initialVelocity the velocity where animation will start
     * @param block callback passed to the animation
     * @param continuation the continuation of the computation
     * @return the result of the animation
     */
    Object animate(c0_2 scope,
                   Object initialValue, Object initialVelocity, Z8.l_2 block, R8.f_2 continuation);
}
