/*
 * Draws a marker on a circle around the view centre at paintAngle and moves it toward targetAngle
 * by up to 3 degrees per frame. The marker is a compass bitmap when isBigCompass is true and a
 * small red dot otherwise. Until setOffsetAngle is called, onDraw draws nothing and both azimuth
 * setters return early. setPaintAndRotateAngle jumps the marker at once, while setRotateAngle only
 * sets the target, so onDraw steps toward it and posts another invalidate until it arrives. The
 * angle field is only stored and read back; drawing never uses it.
 */
package tw.com.welnenix.android.infrastructure.component.gps;

import app.golf.ui.AppUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import tw.com.welnenix.android.R;

public class CompassImageView extends AppCompatImageView {

	private Paint circlePaint;
	private Paint bitmapPaint;
	private PointF centerPoint;
	private float paintAngle;
	private Float offsetAngle;
	private Boolean isBigCompass;
	/**
	 * -1 means no target set yet. paintAngle starts at 0.
	 */
	private float targetAngle = -1;
	private float angle = -1;
	
	public CompassImageView(Context context, AttributeSet attrs) {
		super(context,attrs);
		// In the layout editor the paints and centre point are never created.
		if (isInEditMode()) return;
		initPaints();
	}

	public float getAngle() {
		return angle;
	}

	public Float getOffsetAngle() {
		return offsetAngle;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getWidth() != 0 && offsetAngle!=null) {
			drawNeedle(canvas);
		}
		if (offsetAngle!=null) {
			boolean needRefresh = stepTowardTarget();
			if (needRefresh) {
				postInvalidate();
		    }
		}
	}
	

	public void setAngle(float angle) {
		// For example, -90 becomes 270.
		this.angle = (angle+360f)%360f;
	}

	public void setIsBigCompass(Boolean isBigCompass) {
		this.isBigCompass = isBigCompass;
	}

	public void setOffsetAngle(float offsetAngle) {
		this.offsetAngle = offsetAngle;
	}

	public void setPaintAndRotateAngle(float azimuth) {
		if (offsetAngle == null) return;
		// Measures the azimuth against the offset and mirrors it. For example, azimuth 30 with
		// offset 10 gives (360-20+360)%360 = 340.
		paintAngle = (360f-(azimuth-offsetAngle)+360f)%360f;
		targetAngle = paintAngle;
	}

	public void setRotateAngle(float azimuth) {
		if (offsetAngle == null) return;
		float rotateAngle = (360f-(azimuth-offsetAngle)+360f)%360f;
		targetAngle = rotateAngle;
	}

	/*
	 * @return true if needs refresh, false if does not need refresh
	 */
	private boolean stepTowardTarget() {
		boolean needsRefresh = true;
		// Within 3 degrees it snaps to the target but still reports a refresh. The next call then
		// finds the angles equal and returns false.
		if (Math.abs(targetAngle-paintAngle)<=3) {
			paintAngle = targetAngle;
		}
		else if (targetAngle>paintAngle) {
			// A gap of 180 or more is crossed the short way, through 0. For example, paint 10 and
			// target 350 step to 7, 4, 1, then -2 wraps to 360, after which the gap of 10 is
			// closed downward.
			if (targetAngle-paintAngle>=180) {
				paintAngle-=3;
				if (paintAngle<0)
					paintAngle=360f;
			}
			else if (targetAngle-paintAngle>0 && targetAngle-paintAngle<180){
				paintAngle+=3;
			}
			else {
				paintAngle = targetAngle;
				needsRefresh = false;
			}
		}
		else if (targetAngle<paintAngle) {
			// This is the mirror case. For example, paint 350 and target 10 step up past 360, wrap
			// to 0, and then climb to 10.
			if (paintAngle-targetAngle>=180) {
				paintAngle+=3;
				if (paintAngle>360)
					paintAngle=0;
			}			
			else if (paintAngle-targetAngle>0 && paintAngle-targetAngle<180){
				paintAngle-=3;
			}
			else {
				paintAngle = targetAngle;
				needsRefresh = false;
			}
		}
		else
			needsRefresh = false;
		return needsRefresh;
	}

	/**
	Draws the needle
	*/
	private void drawNeedle(Canvas canvas) {
		centerPoint.x = this.getWidth()/2;
		centerPoint.y = this.getHeight()/2;
		PointF point = getPaintCirclePoint();
		// The compass bitmap is translated so that its centre sits on the circle point. The dot is
		// drawn with a 4 dp radius.
		if (isBigCompass!=null && isBigCompass) {
			Bitmap myBitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.gps_compass);
			Matrix matrix = new Matrix();  
		    matrix.setTranslate(point.x-myBitmap.getWidth()/2, point.y-myBitmap.getHeight()/2);  
			canvas.drawBitmap(myBitmap, matrix, bitmapPaint);
		}
		else {
			float radius = AppUtils.dpToPx(getContext(), 4);
			canvas.drawCircle(point.x, point.y, radius, circlePaint);
		}
	}

	/**
	Inits the paints
	*/
	private void initPaints() {
		circlePaint = new Paint();
		circlePaint.setColor(Color.RED);
		bitmapPaint = new Paint();
		centerPoint = new PointF();
	}

	private PointF getPaintCirclePoint() {
		centerPoint.x = this.getWidth()/2;
		centerPoint.y = this.getHeight()/2;
		PointF piggyPoint = new PointF();
		// The circle radius is half the view width minus an inset of 18 dp or 10 dp. For example,
		// a 200 px width with a 10 dp inset at density 2 gives 100-20 = 80 px.
		float pigInterval = centerPoint.x;
		if (isBigCompass!=null && isBigCompass)
			pigInterval-=AppUtils.dpToPx(getContext(), 18);
		else
			pigInterval-=AppUtils.dpToPx(getContext(), 10);
		// Angle 0 puts the point straight above the centre and 90 puts it to the right, because
		// screen y grows downward. The string round trip only narrows double to float.
		piggyPoint.x = centerPoint.x+pigInterval*(Float.parseFloat(String.valueOf(Math.sin(Math.toRadians(paintAngle)))));
		piggyPoint.y = centerPoint.y-pigInterval*(Float.parseFloat(String.valueOf(Math.cos(Math.toRadians(paintAngle)))));
		return piggyPoint;
	}

}
