package ui.compose.snap;

/**
 * Provides the snap offsets of a scrolling layout.
 */
public interface SnapLayoutInfoProvider {

    /**
     * Calculate the offset the snap should fling through for the current velocity.
     *
     * @param velocity as the current scrolling speed in pixels
     *
     * @return the distance that the snap should fling through
     */
    float computeSnapOffset(float velocity);

    /**
     * Adjust the snap value based on the velocity at the start of the snap operation.
     *
     * @param snapOffset offset value to be adjusted
     * @param velocity the velocity value
     * @return the adjusted snap offset value
     */
    float adjustSnapOffset(float snapOffset, float velocity);
}
