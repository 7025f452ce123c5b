/*
 * Draws a marker on the rim of a compass image and turns it toward a target heading a few degrees
 * per frame. Callers set offsetAngle first; until then the rotate setters do nothing and onDraw
 * draws nothing. A rotate call converts a heading into targetAngle. Each onDraw draws the marker
 * at displayAngle, then stepTowardTarget moves displayAngle and requests another frame. On the big
 * compass the marker is a flag bitmap; otherwise it is a small red dot.
 */
package tw.com.welnenix.android.custom_view.gps;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;

import tw.com.welnenix.android.R;

import util.AppUtils;

public class CompassImageView extends androidx.appcompat.widget.AppCompatImageView {
	// Paint
	private Paint redPaint, bitmapPaint;
	private PointF centerPoint;
	private Boolean isBigCompass;
	/**
	 * Heading the marker moves toward; it stays -1 until a rotate call sets it.
	 */
	private float targetAngle = -1;//0~360, 0 always on the north
	/**
	 * Angle actually drawn; it trails targetAngle by up to 3 degrees per frame.
	 */
	private float displayAngle;//0~360
	private Float offsetAngle;//0~360
	/**
	 * Only stored and returned; drawing never reads it.
	 */
	private float angle = -1;//如果是正常的大指北針，angle只代表使用者目前的指北角度

	public CompassImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (isInEditMode()) {
			return;
		}

		initPaints();
	}

	private void initPaints() {
		// Red paint
		redPaint = new Paint();
		redPaint.setColor(0xFFFF0000);
		bitmapPaint = new Paint();
		centerPoint = new PointF();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getWidth() != 0 && offsetAngle != null) {
			drawUserMarker(canvas);
		}

		if (offsetAngle != null) {
			if (stepTowardTarget()) {
				postInvalidate();
			}
		}
	}

	/**
	 * 回傳是否需要繼續刷新
	 */
	private boolean stepTowardTarget() {
		// Within one step it snaps to the target rather than passing it by a 3 degree step. It
		// still returns true here, so frames keep being posted while offsetAngle is set.
		if (Math.abs(targetAngle - displayAngle) <= 3f) {
			displayAngle = targetAngle;
			return true;
		}

		if (targetAngle > displayAngle) {//target is right of current
			// A gap of 180 or more is shorter going the other way. For example, display 10 and
			// target 300 steps 7, 4, 1, then -2 wraps to 360 and keeps going down to 300.
			if (targetAngle - displayAngle >= 180) {//move counter-clockwise
				displayAngle -= 3;
				if (displayAngle < 0)
					displayAngle = 360;
				return true;
			}
			if (targetAngle - displayAngle > 0 && targetAngle - displayAngle < 180) {//move clock-wise
				displayAngle += 3;
				return true;
			}
			displayAngle = targetAngle;
			return false;
		} else if (targetAngle < displayAngle) { //target is left of current
			if (displayAngle - targetAngle >= 180) {//move clock-wise
				displayAngle += 3;
				if (displayAngle > 360)
					displayAngle = 0;
				return true;
			}
			if (displayAngle - targetAngle > 0 && displayAngle - targetAngle < 180) {//move counter-clock-wise
				displayAngle -= 3;
				return true;
			}
			displayAngle = targetAngle;
			return false;
		}

		return false;
	}

	private void drawUserMarker(Canvas canvas) {
		centerPoint.x = getWidth() / 2;
		centerPoint.y = getHeight() / 2;
		PointF pt = getPaintCirclePoint();

		if (isBigCompass != null && isBigCompass) {//如果是大尺寸指北針
			Resources res = getContext().getResources();
			Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.icon_flag_on_big_compass);
			Matrix mTranslate = new Matrix();
			mTranslate.setTranslate(pt.x - bmp.getWidth() / 2, pt.y - bmp.getHeight() / 2);
			canvas.drawBitmap(bmp, mTranslate, bitmapPaint);
		} else {
			canvas.drawCircle(pt.x, pt.y, AppUtils.dpToPx(getContext(), 4), redPaint);
		}
	}

	private PointF getPaintCirclePoint() {
		centerPoint.x = getWidth() / 2;
		centerPoint.y = getHeight() / 2;
		PointF pt = new PointF();

		// The marker sits on a circle whose radius is half the view width, pulled in by 18 dp for
		// the flag or 10 dp for the dot so the marker stays inside the view.
		float distance = centerPoint.x;
		if (isBigCompass != null && isBigCompass) {//如果是大尺寸指北針
			float imageHalfWidth = AppUtils.dpToPx(getContext(), 18);
			distance -= imageHalfWidth;
		} else {
			float circleRadius = AppUtils.dpToPx(getContext(), 10);
			distance -= circleRadius;
		}

		// Angle 0 points up and grows clockwise because screen y grows downward. At 90 the point
		// lies distance to the right of center; at 180 it lies directly below.
		pt.x = centerPoint.x + Float.parseFloat(String.valueOf(Math.sin(Math.toRadians(displayAngle)))) * distance;
		pt.y = centerPoint.y - distance * Float.parseFloat(String.valueOf(Math.cos(Math.toRadians(displayAngle))));
		return pt;
	}

	public float getAngle() {
		return angle;
	}

	public Float getOffsetAngle() {
		return offsetAngle;
	}

	public void setAngle(float angle) {
		// Folds into 0 to 360 for inputs from -360 up; for example, -90 becomes 270.
		this.angle = (angle + 360) % 360;
	}

	public void setIsBigCompass(Boolean isBigCompass) {
		this.isBigCompass = isBigCompass;
	}

	public void setOffsetAngle(float offsetAngle) {
		this.offsetAngle = offsetAngle;
	}

	/**
	 * 立刻轉向某個角度，不使用動畫轉過去
	 */
	public void setPaintAndRotateAngle(float userPaintAngle) {
		if (offsetAngle == null) {
			return;
		}
		// Converts a heading into a screen angle. For example, heading 30 with offset 10 gives
		// (360 - 20 + 360) % 360 = 340. Setting both fields skips the animation.
		displayAngle = targetAngle = (360 - (userPaintAngle - offsetAngle) + 360) % 360;
	}

	public void setRotateAngle(float userPaintAngle) {
		if (offsetAngle == null) {
			return;
		}
		// Same conversion, but only the target changes, so onDraw animates toward it.
		targetAngle = (360 - (userPaintAngle - offsetAngle) + 360) % 360;
	}


}
