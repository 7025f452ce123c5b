/*
 * Stand-in for FancyCoverFlow of the FancyCoverFlow library (at.technikum.mti), which no registry
 * serves. Written from the app's callers: a Gallery whose items shrink the further they are from
 * its centre, so the selected one stands out.
 */
package at.technikum.mti.fancycoverflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

    /** Scale of an item one full item width away from the centre. */
    private static final float UNSELECTED_SCALE = 0.75f;

    public FancyCoverFlow(Context context) {
        super(context);
        setStaticTransformationsEnabled(true);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setStaticTransformationsEnabled(true);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        int width = child.getWidth();
        if (width == 0) {
            return false;
        }
        float centre = getWidth() / 2f;
        float childCentre = child.getLeft() + width / 2f;
        float distance = Math.min(1f, Math.abs(centre - childCentre) / width);
        // Fixed here; the library lets callers set this scale, and fade or rotate side items.
        float scale = 1f - (1f - UNSELECTED_SCALE) * distance;
        t.getMatrix().setScale(scale, scale, width / 2f, child.getHeight() / 2f);
        return true;
    }
}
