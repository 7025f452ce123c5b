/*
 * Gives an item's distance from its snap point: the item's offset minus the position the alignment
 * assigns within the padded layout. For example, with center alignment, a 200-wide item at offset
 * 450 in a 1000 layout with no padding gives 450 - (500 - 100) = 50.
 */
package ui.compose.snap;

/**
 * Class that holds the math calculation for the snapping.
 */
public abstract class SnapMath {
    public static final float calculateItemOffset(int layoutSize, int startContentPadding, int endContentPadding, int itemSize, int itemOffset,
                                               int snappedItemIndex, SnapAlignment snapAlignment, int visibleItemSize) {
        return (float) itemOffset - snapAlignment.calculateOffset(layoutSize, itemSize,
                startContentPadding, endContentPadding, snappedItemIndex, visibleItemSize);
    }
}
