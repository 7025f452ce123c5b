/*
 * Scores camera sizes for a preview that fills the screen with the excess cropped, and centers
 * that cropped image over the screen.
 */
package camera;

import android.graphics.Rect;

import com.journeyapps.barcodescanner.Size;

public class CropSizeStrategy extends PreviewSizeStrategy {
    protected float computeScore(Size size, Size preview) {
        // Sizes with a zero or negative side score 0 and sort last.
        if (size.width > 0 && size.height > 0) {
            Size scaled = size.scaleCrop(preview);
            float scaleRatio = (float) scaled.width * 1.0F / (float) size.width;
            // Upscaling is penalized: a ratio of 2 becomes 0.5^1.1, about 0.47.
            if (scaleRatio > 1.0F) {
                scaleRatio = (float) Math.pow((double) (1.0F / scaleRatio), 1.1);
            }

            float cropRatio = (float) scaled.width * 1.0F / (float) preview.width;
            float cropRatio2 = (float) scaled.height * 1.0F / (float) preview.height;
            // Both crop ratios are at least 1 because the scaled image covers the screen. A size
            // equal to the screen gives 1/(1+1)^2 = 0.25, and more cropping lowers it.
            float cropScore = 1.0F / (cropRatio + cropRatio2) / (cropRatio + cropRatio2);
            return scaleRatio * cropScore;
        } else {
            return 0.0F;
        }
    }

    public Rect getFramingRect(Size size, Size preview) {
        Size scaledPreview = size.scaleCrop(preview);
        StringBuilder message = new StringBuilder();
        message.append("Preview: ");
        message.append(size);
        message.append("; Scaled: ");
        message.append(scaledPreview);
        message.append("; Want: ");
        message.append(preview);
        // Offsets are half the overflow, so the rect extends past the screen equally on both
        // sides: scaled 1200x800 on 1000x800 gives (-100, 0, 1100, 800).
        int dx = (scaledPreview.width - preview.width) / 2;
        int dy = (scaledPreview.height - preview.height) / 2;
        return new Rect(-dx, -dy, scaledPreview.width - dx, scaledPreview.height - dy);
    }
}
