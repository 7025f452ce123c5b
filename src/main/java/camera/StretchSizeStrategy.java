/*
 * Scores camera sizes for a preview stretched over the whole screen, favoring sizes close to the
 * screen in both scale and aspect ratio.
 */
package camera;

import android.graphics.Rect;

import com.journeyapps.barcodescanner.Size;

public class StretchSizeStrategy extends PreviewSizeStrategy {
    /**
     * Folds a ratio to at least 1, so 0.5 and 2 both become 2.
     */
    private static float inverseIfSmall(float ratio) {
        return ratio < 1.0F ? 1.0F / ratio : ratio;
    }

    protected float computeScore(Size size, Size preview) {
        if (size.width > 0 && size.height > 0) {
            float scaleRatioLandscape = inverseIfSmall((float) size.width * 1.0F / (float) preview.width);
            float scaleRatioPortrait = inverseIfSmall((float) size.height * 1.0F / (float) preview.height);
            // Example: 1280x720 against 1920x1080 folds both ratios to 1.5, giving 1/2.25, about
            // 0.44. Equal aspect ratios add no further penalty.
            float scaleRatio = 1.0F / scaleRatioLandscape / scaleRatioPortrait;

            float aspectRatio = inverseIfSmall((float) size.width * 1.0F / (float) size.height / ((float) preview.width * 1.0F / (float) preview.height));
            float aspectRatio2 = 1.0F / aspectRatio / aspectRatio / aspectRatio;
            return scaleRatio * aspectRatio2;
        } else {
            return 0.0F;
        }
    }

    public Rect getFramingRect(Size size, Size preview) {
        // Uses the whole target area from the origin, whatever the camera size.
        return new Rect(0, 0, preview.width, preview.height);
    }
}
