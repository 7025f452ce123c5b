package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for android-gif-drawable's image view, whose GIF decoder is a native library built for
 * Android devices only, so it cannot load on this host (Robolectric on the JVM): the view shows
 * its image as a plain ImageView does (a GIF's first frame, not animated).
 */
public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
