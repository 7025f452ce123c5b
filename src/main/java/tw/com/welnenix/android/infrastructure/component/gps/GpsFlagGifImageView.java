/*
 * Places a flag marker at a map position and switches it between a still flag image and an
 * animated flag background. showAt maps the coordinate with scale and the crop offsets like the
 * other markers, then centres the flag through RelativeLayout margins. setCropXYLength must be
 * called first, or showAt leaves the view untouched. The centring size comes from gps_flag_small
 * in animated mode and from gps_flag otherwise, so showAt should follow setShowGifFlag to pick the
 * matching size.
 */
package tw.com.welnenix.android.infrastructure.component.gps;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.core.content.res.ResourcesCompat;

import tw.com.welnenix.android.R;

public class GpsFlagGifImageView extends AppCompatImageView {

	private float[] cropXYLength;
	private float scale;
	private boolean showGifFlag;
	
	public GpsFlagGifImageView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	/**
	 *
	 * @param showX x-coord (before scale) on the map image
	 * @param showY y-coord (before scale) on the map image
	 */
	public void showAt(float showX, float showY) {
		if (cropXYLength == null) return;
		// For example, showX 40, scale 2 and offset 10 give 90.
		float x = showX*scale+cropXYLength[0];
		float y = showY*scale+cropXYLength[1];
		ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		Bitmap myBitmap = null;
		if (showGifFlag)
			myBitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.gps_flag_small);
		else
			myBitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.gps_flag);
		// The margins put the top-left corner half a bitmap up and left of the point, which
		// centres the flag on it.
		params.setMargins((int)x-myBitmap.getWidth()/2, (int)y-myBitmap.getHeight()/2, 0, 0);
		this.setLayoutParams(params);
		this.setVisibility(View.VISIBLE);
	}

	public void setCropXYLength(float[] cropXYLength) {
		this.cropXYLength = cropXYLength;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	/**
	 * View.setBackground exists only from API 16, which this annotation marks.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setShowGifFlag(boolean showGifFlag) {
		this.showGifFlag = showGifFlag;
		if (showGifFlag) {
			// The animation is set as the background, while the still flag is set as the image, so
			// each mode clears the other one's flag.
			AnimationDrawable flagANimationDrawable = (AnimationDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.gps_flag_animation, null);
			this.setImageDrawable(null);
			this.setBackground(flagANimationDrawable);
			// The animation starts only if the drawable loaded as an AnimationDrawable.
			if (flagANimationDrawable!=null)
				flagANimationDrawable.start();			
		}
		else {
			this.setBackground(null);
			this.setImageResource(R.drawable.gps_flag);
		}
	}
}
