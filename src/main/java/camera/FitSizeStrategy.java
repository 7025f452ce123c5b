/*
 * Scores camera sizes for a preview scaled to fit inside the screen, and places that image
 * centered with empty margins.
 */
package camera;

import android.graphics.Rect;

import com.journeyapps.barcodescanner.Size;

public class FitSizeStrategy extends PreviewSizeStrategy {
    protected float computeScore(Size size, Size preview) {
        if (size.width > 0 && size.height > 0) {
            Size scaledPreview = size.scaleFit(preview);
            float scaleRatio = (float) scaledPreview.width * 1.0F / (float) size.width;
            if (scaleRatio > 1.0F) {
                // Same upscaling penalty as the crop strategy: a ratio of 2 gives 0.5^1.1, about
                // 0.47.
                scaleRatio = (float) Math.pow((double) (1.0F / scaleRatio), 1.1);
            }
            // Product of the width and height margin ratios, at least 1 because the image fits
            // inside. The score is divided by its cube, so a product of 1.25 divides it by about
            // 1.95, and an exact match scores 1.
            float letterboxRatio = (float) preview.width * 1.0F / (float) scaledPreview.width * ((float) preview.height * 1.0F / (float) scaledPreview.height);
            return scaleRatio * (1.0F / letterboxRatio / letterboxRatio / letterboxRatio);
        } else {
            return 0.0F;
        }
    }

    public Rect getFramingRect(Size size, Size preview) {
        Size scaledPreview = size.scaleFit(preview);
        StringBuilder message = new StringBuilder();
        message.append("Preview: ");
        message.append(size);
        message.append("; Scaled: ");
        message.append(scaledPreview);
        message.append("; Want: ");
        message.append(preview);
        // Offsets are negative when the image is smaller, so the rect sits inside the screen:
        // scaled 1000x750 on 1000x1000 gives (0, 125, 1000, 875).
        int dx = (scaledPreview.width - preview.width) / 2;
        int dy = (scaledPreview.height - preview.height) / 2;
        return new Rect(-dx, -dy, scaledPreview.width - dx, scaledPreview.height - dy);
    }
}
