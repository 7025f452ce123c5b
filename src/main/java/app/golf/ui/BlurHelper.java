/*
 * Blurs a bitmap in place with the RenderScript intrinsic blur, using the RenderScript instance
 * passed to the constructor.
 */
package app.golf.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurHelper {
    private RenderScript renderScript;

    public BlurHelper(RenderScript renderScript) {
        this.renderScript = renderScript;
    }

    public Bitmap blurBitmap(Context context, Bitmap bmp, int radius) {
        final Allocation input = Allocation.createFromBitmap(renderScript, bmp);
        final Allocation output = Allocation.createTyped(renderScript, input.getType());
        // The blur script works on four unsigned 8-bit channels per pixel, the element type it
        // expects from the input allocation.
        final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));

        script.setRadius(radius);
        script.setInput(input);
        script.forEach(output);
        // The blur is written to a separate output allocation, and copyTo then overwrites the
        // passed bitmap's pixels, so the returned object is the input bitmap.
        output.copyTo(bmp);

        return bmp;
    }

}
