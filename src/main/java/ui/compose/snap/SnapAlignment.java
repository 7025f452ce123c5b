package ui.compose.snap;

/**
 * Defines the way that the snap point will be calculated based on the item position in relation to
 * the snapping position.
 */
public interface SnapAlignment {
    /**
     * Calculate the snap point based on the snapping position and item that need to be snapped.
     * @param containerSize the snapping layout's container size
     * @param itemSize the size of the item that will be snapped
     * @param beforeContentPadding the padding offsets before the content container
     * @param afterContentPadding the padding offsets after the content container
     * @param itemIndex the index of the item that is defining the snapping point
     * @param itemCount the total size of items in the snapping container
     * @return the snapping point
     */
    int calculateOffset(
            int containerSize,
            int itemSize,
            int beforeContentPadding,
            int afterContentPadding,
            int itemIndex,
            int itemCount);

    /**
     * Centers the item inside the container after both paddings are removed. Example: container
     * 1000, paddings 100 and 100, item 300 gives 400 - 150 = 250. Both halves truncate, so an item
     * of 301 still subtracts 150.
     */
    final class CenterAlignment implements SnapAlignment {
        public static final CenterAlignment CENTER = new CenterAlignment();

        private CenterAlignment() {
        }

        @Override
        public int calculateOffset(int containerSize, int itemSize, int beforeContentPadding,
                                   int afterContentPadding, int itemIndex, int itemCount) {
            return (containerSize - beforeContentPadding - afterContentPadding) / 2 - itemSize / 2;
        }

        @Override
        public String toString() {
            return "Center";
        }
    }
}
