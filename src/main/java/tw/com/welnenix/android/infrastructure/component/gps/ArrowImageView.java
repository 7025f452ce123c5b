/*
 * Places and turns an arrow marker over a scaled map image. placeAt maps a map coordinate into
 * view space with scale and the crop offsets, then centres the arrow bitmap there through top-left
 * margins in a RelativeLayout. rotateTo animates the turn from the last angle to the new angle
 * plus the offset. setCropXYLength must run before placeAt, or placeAt does nothing, and scale
 * stays 0 until setScale is called.
 */
package tw.com.welnenix.android.infrastructure.component.gps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import tw.com.welnenix.android.R;

public class ArrowImageView extends AppCompatImageView {

	private float offsetAngle = 0;
	private float currentAngle = 0;
	private float[] cropXYLength;
	private float scale;
	private boolean hideDuringUpdating;

	public ArrowImageView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	public void rotateTo(float angle) {
		// Normalises into 0–360. For example, angle 350 with offset 20 gives (350+20+360)%360 =
		// 10.
		float rotateAngle = (angle+offsetAngle+360f)%360f;
		Animation animationRotate = new RotateAnimation(currentAngle, rotateAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// The stored angle advances even when the animation is not started, so the next turn
		// begins from the latest target.
		currentAngle = rotateAngle;
		animationRotate.setDuration(500);
		animationRotate.setRepeatCount(0);
		// Fill-after keeps the arrow at its final rotation once the 500 ms animation ends.
		animationRotate.setFillAfter(true);
		if (!hideDuringUpdating) {
			this.startAnimation(animationRotate);
		}
	}

	public void placeAt(float showX, float showY) {

		if (cropXYLength == null) return;

		// For example, showX 100, scale 0.5 and crop offset 20 give 70 pixels in the view.
		float circleCenterX = showX*scale+cropXYLength[0];
		float circleCenterY = showY*scale+cropXYLength[1];
		ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		Bitmap myBitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.gps_arrow);
		// Subtracting half the decoded bitmap size makes the bitmap centre, not its corner, land
		// on the computed point.
		params.setMargins((int)circleCenterX-myBitmap.getWidth()/2, (int)circleCenterY-myBitmap.getHeight()/2, 0, 0);
		this.setLayoutParams(params);
		this.setVisibility(View.VISIBLE);
	}

	public void setCropXYLength(float[] cropXYLength) {
		this.cropXYLength = cropXYLength;
	}

	public void setHideDuringUpdating(boolean isHidden) {
		if (isHidden) {
			// Stops any running turn before hiding. While hidden, rotateTo only records the angle.
			this.clearAnimation();
			this.setVisibility(GONE);
		} else {
			this.setVisibility(VISIBLE);
		}
		hideDuringUpdating = isHidden;
	}

	public void setOffsetAngle(float offsetAngle) {
		this.offsetAngle = offsetAngle;
	}
	public void setScale(float scale) {
		this.scale = scale;
	}
}
