/*
 * Shows a direction arrow over a course image. placeAt turns course coordinates into image pixels
 * using the scale and crop offsets, then sets layout margins that center the arrow on that point.
 * rotateToAngle animates the arrow about its center to a heading corrected by offsetAngle.
 * setScale and setCropXYLength must run before placeAt, because scale defaults to 0.
 * setHideDuringUpdating controls whether rotation is animated at all.
 */
package tw.com.welnenix.android.custom_view.gps;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import tw.com.welnenix.android.R;

public class ArrowImageView extends AppCompatImageView {
    private float offsetAngle = 0;//0~360
    private float currentAngle = 0;//0~360
    private float scale;
    private float[] cropXYLength;
    private boolean hideDuringUpdating;

    public ArrowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void rotateToAngle(float toAngle) {
        // Adds the heading correction and folds the sum into 0 to 360 for sums from -360 up. For
        // example, 350 plus an offset of 20 gives (370 + 360) % 360 = 10.
        toAngle += offsetAngle;
        toAngle = (toAngle + 360) % 360;

        // Pivot type 1 with 0.5, 0.5 rotates around the view's own center. Each animation starts
        // from the last recorded angle, so successive calls chain.
        RotateAnimation rotate = new RotateAnimation(currentAngle, toAngle, 1, 0.5f, 1, 0.5f);
        // Recorded even while hidden, so the next visible animation starts from the newest
        // heading.
        currentAngle = toAngle;
        rotate.setDuration(500);
        rotate.setRepeatCount(0);
        rotate.setFillAfter(true);
        if (!hideDuringUpdating) {
            startAnimation(rotate);
        }
    }

    public void placeAt(float x, float y) {
        if (cropXYLength == null) {
            return;
        }
        //the distance of left-top corner
        x = (x * scale + cropXYLength[0]);
        y = (y * scale + cropXYLength[1]);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        Resources res = getContext().getResources();
        Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.icon_location);
        // Example: scale 2, crop {5, 0} and x 10 give 25. With a 40 px wide icon the left margin
        // becomes 5, which centers the icon on the point.
        layoutParams.setMargins((int) x - bmp.getWidth()/2, (int) y - bmp.getHeight()/2, 0, 0);
        setLayoutParams(layoutParams);
        setVisibility(VISIBLE);
    }

    public void setCropXYLength(float[] cropXYLength) {
        this.cropXYLength = cropXYLength;
    }

    public void setHideDuringUpdating(boolean hideDuringUpdating) {
        if (hideDuringUpdating) {
            // Clearing the animation also drops the fillAfter rotation, so after unhiding the
            // arrow shows unrotated until the next rotateToAngle.
            clearAnimation();
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
        this.hideDuringUpdating = hideDuringUpdating;
    }

    public void setOffsetAngle(float offsetAngle) {
        this.offsetAngle = offsetAngle;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
