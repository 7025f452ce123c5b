/*
 * Holds the screen size and orientation for a camera session and hands preview-size choice and
 * framing to a swappable PreviewSizeStrategy, FitSizeStrategy by default. getPreviewSize gives the
 * strategy the screen size, optionally rotated, while getFramingRect always gives it the unrotated
 * size.
 */
package camera;

import android.graphics.Rect;

import java.util.List;

import com.journeyapps.barcodescanner.Size;

public class CameraConfiguration {
    private final int orientation;
    private Size screenResolution;
    private boolean flipped = false;
    private PreviewSizeStrategy strategy;

    public CameraConfiguration(int orientation, Size screenResolution) {
        this.strategy = new FitSizeStrategy();
        this.orientation = orientation;
        this.screenResolution = screenResolution;
    }

    /**
     * With invertScale set, Size.rotate swaps the screen's width and height before the sizes are
     * scored.
     */
    public Size getPreviewSize(List sizes, boolean invertScale) {
        Size rotatedScreen = this.getScreenResolution(invertScale);
        return this.strategy.getBestSize(sizes, rotatedScreen);
    }

    public Size getScreenResolution(boolean isPortrait) {
        // A missing resolution passes through as null; sortBySize then keeps the list order, so
        // the first listed size is picked.
        if (this.screenResolution == null) {
            return null;
        } else {
            return isPortrait ? this.screenResolution.rotate() : this.screenResolution;
        }
    }

    public int getOrientation() {
        return this.orientation;
    }

    public Rect getFramingRect(Size previewSize) {
        return this.strategy.getFramingRect(previewSize, this.screenResolution);
    }

    public void setStrategy(PreviewSizeStrategy strategy) {
        this.strategy = strategy;
    }
}
