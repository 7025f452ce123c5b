package ui.compose.snap;

import C.A_2;
import C.X_2;
import C.p_2;

import D.P_2;

import X.s_2;
import X.u_2;

import f9.j_2;

import java.util.List;

import w.V_2;
import w.y0_2;
import w.y_2;

/**
 * Class that provides Snap helper tools and fling behavior.
 */
public abstract class LazyListSnapHelper {

    /**
     * Creates a SnapLayoutInfoProvider for the given list state and snap alignment.
     * @param state the list state
     * @param alignment where an item is placed after snapping
     * @return {@link SnapLayoutInfoProvider}
     */
        public static final SnapLayoutInfoProvider createSnapLayoutInfoProvider(
            final X_2 state,
                 final SnapAlignment alignment
            ) {
            return new SnapLayoutInfoProvider() {
                @Override
                public float computeSnapOffset(float velocity) {
                    A_2 layoutInfo = getLayoutInfo();
                    List visibleItems = layoutInfo.i();
                    SnapAlignment snapAlignment = alignment;
                    // minPosOffset keeps the offset at or below zero that is closest to zero.
                    // maxNegOffset keeps the offset at or above zero that is closest to zero. Each
                    // stays infinite when no item qualifies.
                    float minPosOffset = Float.NEGATIVE_INFINITY;
                    float maxNegOffset = Float.POSITIVE_INFINITY;
                    int size = visibleItems.size();

                    for (int index = 0; index < size; ++index) {
                        Object itemInfo = visibleItems.get(index);
                        P_2 stickyInfo;

                        if (itemInfo instanceof P_2)
                            stickyInfo = (P_2) itemInfo;
                        else
                            stickyInfo = null;

                        // A P_2 item whose d() is true is skipped. Every other item must be a p_2,
                        // or the cast throws.
                        if (stickyInfo == null || !stickyInfo.d()) {
                            float currentOffset = SnapMath.calculateItemOffset(
                                    LazyListSnapHelper.getLayoutSize(getLayoutInfo()),
                                    getLayoutInfo().f(),
                                    getLayoutInfo().c(),
                                    ((p_2) itemInfo).a(),
                                    ((p_2) itemInfo).i(),
                                    ((p_2) itemInfo).getIndex(),
                                    snapAlignment,
                                    getLayoutInfo().e());

                            // An offset of exactly 0 updates both bounds, so an item already
                            // aligned is the candidate in both directions.
                            if (currentOffset <= 0 && currentOffset > minPosOffset)
                                minPosOffset = currentOffset;

                            if (currentOffset >= 0 && currentOffset < maxNegOffset)
                                maxNegOffset = currentOffset;
                        }
                    }

                    // The direction from snapDirection decides which of the two bounds becomes the
                    // snap offset.
                    return SnapFlingBehaviors.selectSnapOffset(
                            LazyListSnapHelper.snapDirection(state.w(), velocity),
                            minPosOffset,
                            maxNegOffset);
                }

                @Override
                public float adjustSnapOffset(float offset, float velocity) {
                    // The result takes the sign of velocity, so a zero velocity always gives 0.
                    // The magnitude comes from the offset argument, less the average item size.
                    return j_2.d(Math.abs(offset) - averageItemSize(), 0.0f)
                            * Math.signum(velocity);
                }

                // Integer mean of the visible item sizes, truncated; sizes 100 and 101 give 100.
                // Returns 0 when no item is visible.
                private final int averageItemSize() {
                    A_2 layoutInfo = getLayoutInfo();
                    int size = 0;
                    List list = layoutInfo.i();
                    int averageSize;
                    if (!list.isEmpty()) {
                        averageSize = layoutInfo.i().size();

                        List items = layoutInfo.i();
                        int index = 0;
                        int count = items.size();

                        int i;
                        for(i = 0; index < count; ++index) {
                            Object item = items.get(index);
                            i += ((p_2)item).a();
                        }

                        size = i / averageSize;
                    }

                    return size;
                }

                private A_2 getLayoutInfo() {
                    // Read again on every call, so offsets follow the current scroll position.
                    return state.C();
                }
            };
    }

    /**
     * Picks the snap target from the fling velocity.
     * @param density the density used to convert the minimum fling velocity
     * @param velocity the fling velocity
     * @return the closest item below the velocity threshold, otherwise the next or the previous item
     */
    public static final int snapDirection(m1.d_2 density, float velocity) {
        int direction = 0;
        // The minimum fling velocity is converted through density before the comparison. Below it
        // the closest item wins. At or above it, positive velocity picks the next item and
        // anything else picks the previous one.
        if (Math.abs(velocity) < density.v1(SnapFlingBehaviors.minFlingVelocity())) {
            direction = SnapTarget.Companion.closestItem();
        } else if (velocity > 0.0F) {
            direction = SnapTarget.Companion.nextItem();
        } else {
            direction = SnapTarget.Companion.previousItem();
        }

        return direction;
    }

    /**
     * Returns the viewport size along the list's orientation, in pixels.
     * @param layoutInfo the list layout info
     * @return size in pixels of the viewport
     */
    public static final int getLayoutSize(A_2 layoutInfo) {
        // b() packs two 32-bit sizes. Vertical lists take the low half and others take the high
        // half. Example: 0x0000043800000780 gives 1920 vertically and 1080 otherwise.
        int size = layoutInfo.a() == V_2.Vertical ? (int) (layoutInfo.b() & 4294967295L) : (int)(layoutInfo.b() >> 32);
        return size;
    }

    /**
     * Creates and remembers a fling behavior that snaps to the visible items of a lazy list.
     * The alignment is center when bit 2 of defaults is set.
     *
     * @param state the list state
     * @param alignment where the chosen item is placed after the fling
     * @param composer the composer
     * @param changed the change flags
     * @param defaults flags marking parameters that take their default value
     * @return the fling behavior
     */

    public static final y_2 rememberSnapFlingBehavior(final X_2 state, SnapAlignment alignment, s_2 composer, int changed, int defaults) {
            if ((defaults & 2) != 0) {
                alignment = SnapAlignment.CenterAlignment.CENTER;
            }

            if (u_2.k()) {
                u_2.o(-338621290, changed, -1, "androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior (LazyListSnapLayoutInfoProvider.kt:116)");
            }

            boolean invalid;
            int stateFlags = changed & 14;
            // The provider is rebuilt when the change flags or the composer report a new state.
            // Otherwise the remembered instance is reused across recompositions.
            if ((stateFlags ^ 6) > 4 && composer.U(state) || (changed & 6) == 4) {
                invalid = true;
            } else {
                invalid = false;
            }

            Object provider = composer.D();
            if (invalid || provider == s_2.a.a()) {
                provider = createSnapLayoutInfoProvider(state, alignment);
                composer.v(provider);
            }

            y0_2 flingBehavior = SnapFlingBehaviors.rememberFlingBehavior((SnapLayoutInfoProvider)provider, composer, 0);
            if (u_2.k()) {
                u_2.n();
            }

            return flingBehavior;
    }
}
