/*
 * Shows the hole flag over a course image, either as a looping frame animation or as a static
 * green-hole icon, and positions it with layout margins. setShowGifFlag picks and records the
 * look. placeAt then maps course coordinates with scale and the crop offsets and centers the
 * matching bitmap's size on that point. setShowGifFlag, setScale and setCropXYLength should
 * therefore all be called before placeAt.
 */
package tw.com.welnenix.android.custom_view.gps;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import tw.com.welnenix.android.R;

import androidx.core.content.res.ResourcesCompat;

public class GpsFlagGifImageView extends androidx.appcompat.widget.AppCompatImageView {
	private float[] cropXYLength;
	private float scale;
	private boolean showGifFlag;

	public GpsFlagGifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void placeAt(float x, float y) {
		if (cropXYLength == null) {
            return;
        }
        //the distance of left-top corner
        x = (x * scale + cropXYLength[0]);
        y = (y * scale + cropXYLength[1]);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        Bitmap bmp;
        // The first animation frame or the hole icon is decoded only for its size, so the margins
        // center whichever image is actually shown.
        if (showGifFlag) {
            Resources res = getContext().getResources();
            bmp = BitmapFactory.decodeResource(res, R.drawable.flag_animation_1);
        } else {
            Resources res = getContext().getResources();
            bmp = BitmapFactory.decodeResource(res, R.drawable.icon_green_hole);
        }
        layoutParams.setMargins((int) x - bmp.getWidth()/2, (int) y - bmp.getHeight()/2, 0, 0);
		setLayoutParams(layoutParams);
		setVisibility(VISIBLE);
	}

	public void setCropXYLength(float[] cropXYLength) {
		this.cropXYLength = cropXYLength;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	/**
	 * setBackground was added in API 16, hence the target annotation.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setShowGifFlag(boolean showGifFlag) {
		this.showGifFlag = showGifFlag;
		if (showGifFlag) {
			// The resource must inflate to an AnimationDrawable or the cast throws. The image is
			// cleared and the animation is shown as the background so the two never overlap.
			AnimationDrawable animationDrawable = (AnimationDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.anim_flag, null);
			setImageDrawable(null);
			setBackground(animationDrawable);
			if (animationDrawable != null) {
				animationDrawable.start();
			}
		} else {
			setBackground(null);
			setImageResource(R.drawable.icon_green_hole);
		}
	}
}
