package tw.com.welnenix.android.infrastructure.component.gps;

import app.golf.ui.DisableMoveArea;
import app.golf.ui.AppUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.Iterator;
import java.util.List;

import tw.com.welnenix.android.R;

/**
 * Hole map overlay: draws a line from the user, or from the draggable tee, to the green through a
 * pivot, with distance labels scaled from a known real distance.
 */
public class GpsImageView extends AppCompatImageView {

	private Context context;
	private PointF userPoint;
	private PointF greenPoint;
	private PointF teePoint;
	private float[] cropXYLength;
	private float scale;
	private PointF fingerStartPoint;
	private PointF touchPoint;
	private PointF userLabelPoint;
	private PointF greenLabelPoint;
	private Paint linePaint;
	private Paint teePaint;
	private Paint textPaint;
	private Paint bitmapPaint;
	private float userAngle = 0;
	private float displayAngle = 0;
	private List disableMoveAreaList;
	private float offsetAngle = 0;
	private int realDistanceToGreen = 0;
	private OnGreenClickListener onGreenClickListener;
	private boolean hideDuringUpdating = false;
	private boolean touchMoved = false;
	private boolean draggingTee = false;
	private int imageWidth;
	private int imageHeight;
	
	public GpsImageView(Context context, AttributeSet attrs) {
		super(context,attrs);
		if (isInEditMode()) return;
		initPaints(context);
	}

	public float getOffsetAngle() {
		return offsetAngle;
	}

	public float getScale() {
		return scale;
	}

	public PointF getTeePoint() {
		return teePoint;
	}

	public boolean isUserPointInView() {
		return isInView(userPoint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (greenPoint!=null && !hideDuringUpdating) {
			drawLine(canvas);
			// Below 150, the pivot flag and labels are shown only while the finger is moving.
			if (realDistanceToGreen>=150 || touchMoved) {
				drawMidpointFlag(canvas);
				drawDistanceLabels(canvas);
			}
		}
		// Shows the draggable tee flag only when the user's location is off screen.
		if (fingerStartPoint!=null && !isUserPointInView() && !hideDuringUpdating) //If user cannot be seen, put a tee flag to indicate the starting hit point
			drawTee(canvas);
		// Turns the user angle one degree per frame and keeps redrawing until it is reached.
		boolean animating = animateAngle();
		if (animating) {
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				touchMoved = true;
				if (draggingTee) {
					// Drags into a disabled area are ignored and leave the tee where it is.
					if (isInDisableArea(event)) break;
					// Keeps the dragged tee 20dp inside the screen edges horizontally and at least
					// 40dp from the top; the tee sits 50dp above the finger so it stays visible.
					if (event.getX()<AppUtils.dpToPx(context, 20))
						fingerStartPoint.x = AppUtils.dpToPx(context, 20);
					else if (event.getX()>(AppUtils.getScreenWidth(context)-AppUtils.dpToPx(context, 20)))
						fingerStartPoint.x = AppUtils.getScreenWidth(context)-AppUtils.dpToPx(context, 20);
					else
						fingerStartPoint.x = event.getX();
					if (event.getY()-AppUtils.dpToPx(getContext(), 50)<AppUtils.dpToPx(context, 40))
						fingerStartPoint.y = AppUtils.dpToPx(context, 40);
					else
						fingerStartPoint.y = event.getY()-AppUtils.dpToPx(getContext(), 50);
				} else {
					if (touchPoint == null) {
						touchPoint = new PointF();
					}
					touchPoint.x = event.getX();
					// The pivot sits 85dp above the finger so the finger does not cover it.
					touchPoint.y = event.getY()-AppUtils.dpToPx(getContext(), 85);
				}
				invalidate();
				break;
			case MotionEvent.ACTION_DOWN:
				// Whether a gesture drags the tee or moves the pivot is decided once, at touch
				// down.
				if (isTouchingTee(event)) draggingTee = true;
				else draggingTee = false;
				break;
			case MotionEvent.ACTION_UP:
				if (onGreenClickListener!=null) {
					if (isTouchingGreen(event)) {
						onGreenClickListener.onGreenClicked();
					}
				}
				// The pivot point is kept after lift, so the last pivot remains in use. The flags
				// are reset for the next gesture.
				touchMoved = false;
				draggingTee = false;
				invalidate();
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * Display the tee flag and the green flag
	 * @param teePoint  The real coordinates on the map of the tee to display
	 * @param greenPoint  The real coordinates on the map of the green to display
	 */
	public void setTeeAndGreenPoint(PointF teePoint, PointF greenPoint) {
		this.teePoint = teePoint;
		this.greenPoint = greenPoint;
		// Without a crop offset, a zero offset is assumed so the conversion below still works.
		if (cropXYLength==null) {
			cropXYLength = new float[2];
			cropXYLength[0] = 0;
			cropXYLength[1] = 0;
		}
		//Calculate the point shown on the display of imageView of the real teePoint on map.
		teePoint.x = teePoint.x*scale+cropXYLength[0];
		teePoint.y = teePoint.y*scale+cropXYLength[1];
		//Calculate the draggable start point from the tee point, kept inside the image bottom
		fingerStartPoint = new PointF();
		fingerStartPoint.x = teePoint.x;
		// Keeps the draggable tee at least 40dp above the bottom of the image.
		if (teePoint.y>(imageHeight-AppUtils.dpToPx(context, 40)))
			fingerStartPoint.y = imageHeight-AppUtils.dpToPx(context, 40);
		else
			fingerStartPoint.y = teePoint.y;
		//Calculate the point shown on the display of imageView of the real greenPoint on map.
		greenPoint.x = greenPoint.x*scale+cropXYLength[0];
		greenPoint.y = greenPoint.y*scale+cropXYLength[1];
	}

	/**
	 * Display the user location
	 * @param userPoint The real coordinate of the user on the map.
	 *                  If the point is not in the screen, then the tee flag will be displayed instead.
	 * @param newUserAngle    The angle of the user
     */
	public void setUserPointAndAngle(PointF userPoint, float newUserAngle) {
		// Updates nothing until a crop offset is set, so the point is never converted without one.
		if (userPoint!=null && cropXYLength!=null) {
			this.userPoint = userPoint;
			this.userAngle = newUserAngle;	
			//Calculate the point shown on the display of imageView of the real userPoint on map.
			userPoint.x = userPoint.x*scale+cropXYLength[0];
			userPoint.y = userPoint.y*scale+cropXYLength[1];
		}
	}

	public void setCropXYLength(float[] cropXYLength) {
		this.cropXYLength = cropXYLength;
	}
	
	public void setDisableMoveAreaList(List<DisableMoveArea> disableMoveAreaList) {
		this.disableMoveAreaList = disableMoveAreaList;
	}

	public void setGreen(PointF greenPoint) {
		this.greenPoint = greenPoint;
		//Calculate the point shown on the display of imageView of the real greenPoint on map.
		greenPoint.x = greenPoint.x*scale+cropXYLength[0];
		greenPoint.y = greenPoint.y*scale+cropXYLength[1];
	}
	
	public void setHideDuringUpdating(boolean b) {
		hideDuringUpdating = b;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Bitmap height bounds the tee start point; a null bitmap fails here.
		this.imageWidth = bm.getWidth();
		this.imageHeight = bm.getHeight();
	}

	public void setOffsetAngle(float offsetAngle) {
		this.offsetAngle = offsetAngle;
	}

	public void setOnClickGreenListener(OnGreenClickListener listener) {
		onGreenClickListener = listener;
	}

	public void setRealDistanceToGreen(int realDistanceToGreen) {
		this.realDistanceToGreen = realDistanceToGreen;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	/**
	 * Display user location
	 * @param userPoint   The real coordinate of the user on the map.
	 *                    If the point is not in the screen, then the tee flag will be displayed instead.
     */
	public void setUserPoint(PointF userPoint) {
		if (userPoint!=null && cropXYLength!=null) {
			this.userPoint = userPoint;
			//Calculate the point shown on the display of imageView of the real userPoint on map.
			userPoint.x = userPoint.x*scale+cropXYLength[0];
			userPoint.y = userPoint.y*scale+cropXYLength[1];
		}
	}


	private boolean animateAngle() {
		boolean needsRefresh = true;
		// Within 1 degree the angle snaps to the target and animation stops.
		if (Math.abs(userAngle-displayAngle)<1) {
			displayAngle = userAngle;
			needsRefresh = false;
		}
		else if (userAngle>displayAngle) {
			// Turns the shorter way round, wrapping through 0 and 360, one degree per frame.
			if (userAngle-displayAngle>=180) {
				displayAngle-=1;
				if (displayAngle<0)
					displayAngle=360f;
			}
			else if (userAngle-displayAngle>=1 && userAngle-displayAngle<180){
				displayAngle+=1;
			}
			else
				displayAngle = userAngle;
		}
		else if (userAngle<displayAngle) {
			if (displayAngle-userAngle>=180) {
				displayAngle+=1;
				if (displayAngle>360)
					displayAngle=0;
			}			
			else if (displayAngle-userAngle>=1 && displayAngle-userAngle<180){
				displayAngle-=1;
			}
			else
				displayAngle = userAngle;
		}
		else
			needsRefresh = false;
		return needsRefresh;
	}

	private void drawDistanceLabels(Canvas canvas) {

		//Draw the distance labels of the start point and of the green to the pivot
		if (userLabelPoint == null)
			userLabelPoint = new PointF();
		if (greenLabelPoint == null)
			greenLabelPoint = new PointF();
		PointF pivot = touchPoint;
		if (touchPoint==null) {
			if (isUserPointInView())
				pivot = midPoint(userPoint, greenPoint);
			else
				pivot = midPoint(fingerStartPoint, greenPoint);
		}
		float distanceInterval = AppUtils.dpToPx(context, 45);
		double userDis = 0;
		if (isUserPointInView()) {
			userDis = distance(userPoint, pivot);
			userLabelPoint = offsetPoint(pivot, userPoint, distanceInterval);
		}
		else {
			userDis = distance(fingerStartPoint, pivot);
			userLabelPoint = offsetPoint(pivot, fingerStartPoint, distanceInterval);
		}
		double greenDis = distance(greenPoint, pivot);
		greenLabelPoint = offsetPoint(pivot, greenPoint, distanceInterval);
		Bitmap myBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.gps_player_marker);
		double dis = getDistanceToGreen();
		// Converts view pixels to real units using the known real distance. If the pixel distance
		// is 0, this becomes infinite or NaN.
		double resolution = realDistanceToGreen/dis;
		int userDistance = (int) (userDis*resolution);
		int greenDistance = (int) (greenDis*resolution);
		Rect textBounds = new Rect();
		textPaint.getTextBounds(String.valueOf(userDistance), 0, String.valueOf(userDistance).length(), textBounds);
		// Labels under 30 units are not drawn. The text is centered vertically by its own bounds.
		if (userDistance>=30) {
			canvas.drawBitmap(myBitmap, userLabelPoint.x-myBitmap.getWidth()/2, userLabelPoint.y-myBitmap.getHeight()/2, bitmapPaint);
			canvas.drawText(String.valueOf(userDistance), userLabelPoint.x, userLabelPoint.y-textBounds.exactCenterY(), textPaint);
		}
		if (greenDistance>=30) {
			canvas.drawBitmap(myBitmap, greenLabelPoint.x-myBitmap.getWidth()/2, greenLabelPoint.y-myBitmap.getHeight()/2, bitmapPaint);
			canvas.drawText(String.valueOf(greenDistance), greenLabelPoint.x, greenLabelPoint.y-textBounds.exactCenterY(), textPaint);
		}
	}

	private void drawMidpointFlag(Canvas canvas) {
		Bitmap flagBitmap = null;
		if (touchMoved && !draggingTee)
			flagBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.gps_flag_front);
		else
			flagBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.gps_flag_back);
		PointF pivot = touchPoint;
		if (touchPoint==null) {
			if (isUserPointInView())
				pivot = midPoint(userPoint, greenPoint);
			else
				pivot = midPoint(fingerStartPoint, greenPoint);
		}
		canvas.drawBitmap(flagBitmap, pivot.x-flagBitmap.getWidth()/2, pivot.y-flagBitmap.getHeight()/2, bitmapPaint);
	}

	private void drawTee(Canvas canvas) {
		Bitmap myBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.gps_target_marker);
		canvas.drawBitmap(myBitmap, fingerStartPoint.x-myBitmap.getWidth()/2, fingerStartPoint.y-myBitmap.getHeight()/2, teePaint);
	}

	private void drawLine(Canvas canvas) {
		PointF pivot = touchPoint;
		if (touchPoint==null) {
			if (isUserPointInView())
				pivot = midPoint(userPoint, greenPoint);
			else
				pivot = midPoint(fingerStartPoint, greenPoint);
		}
		Path linePath = new Path();
		//If user point is in the screen, draw line from user point, else draw line from tee point
		if (isUserPointInView())
			linePath.moveTo(userPoint.x, userPoint.y);
		else
			linePath.moveTo(fingerStartPoint.x, fingerStartPoint.y);
		if (realDistanceToGreen>=150 || touchMoved) //Draw the pivot line only if the distance is long enough or when swiping
			linePath.lineTo(pivot.x, pivot.y);
		linePath.lineTo(greenPoint.x, greenPoint.y);
		canvas.drawPath(linePath, linePaint);
	}

	/*
	 * Finds the point on the line from p1 towards p2 at distance d from p1
	 */
	private PointF offsetPoint(PointF p1, PointF p2, float d) {

		// When both points are the same there is no direction, so the first point is returned.
		if (p1.x == p2.x && p1.y==p2.y) return p1;

		PointF offsetPoint = new PointF();
		double baseAngle = angleBetween(p1,p2);

		offsetPoint.x = (float) (p1.x+d*Math.sin(baseAngle));
		// The angle is measured clockwise from screen up, matching angleBetween.
		offsetPoint.y = (float) (p1.y-d*Math.cos(baseAngle));
		
		return offsetPoint;
	}

	private PointF midPoint(PointF p1, PointF p2) {

		PointF midPoint = new PointF();
		float xdis = Math.abs(p1.x-p2.x);
		float ydis = Math.abs(p1.y-p2.y);
		midPoint.x = xdis/2+Math.min(p1.x, p2.x);
		midPoint.y  = ydis/2+Math.min(p1.y, p2.y);
		return midPoint;
	}

	/*
	 * Get distance from user to green
	 * @return double - distance
	 */
	private double getDistanceToGreen() {
		if (greenPoint==null) {
			return 0;
		}
		double dis = 0;
		if (isUserPointInView()) {
			if (userPoint==null) return 0;
			dis = distance(userPoint, greenPoint);
		}
		else {
			// Off screen, the fixed tee point is used rather than the dragged one as the distance
			// base.
			dis = distance(teePoint, greenPoint);
		}

		return dis;
	}

	/*
	 * @param p1 viewPoint
	 * @param p2 viewPoint
	 * @return the distance in viewPoint
	 */
	private double distance (PointF p1, PointF p2) {
		if (p1==null || p2==null) return 0;
		float xdis = Math.abs(p1.x-p2.x);
		float ydis = Math.abs(p1.y-p2.y);
		double dis = Math.sqrt(xdis*xdis+ydis*ydis);

		return dis;
	}

	/*
	 * Get the angle thge line from p1 to p2 makes with y-axis 
	 * @return the angle thge line makes with y-axis
	 */
	private double angleBetween(PointF p1, PointF p2) {
		double b = p2.x-p1.x;
		double a = p2.y-p1.y;
		double c = Math.sqrt(b*b+a*a);
		// The quadrant checks below turn this into a clockwise angle from up in [0, 2π); for
		// example, a point straight right gives π/2.
		double sinTheta = Math.abs(b)/c;

		if (b>=0 && a<=0)//0-90 deg.
			return Math.asin(sinTheta);
		else if (b>=0 && a>=0)//90-180 deg.
			return Math.PI-Math.asin(sinTheta);
		else if (b<=0 && a>=0)//180-270 deg.
			return Math.asin(sinTheta)+Math.PI;
		else//270-360 deg.
			return 2*Math.PI-Math.asin(sinTheta);

	}

	private void initPaints(Context context) {
		this.context = context;

		bitmapPaint = new Paint();

		linePaint = new Paint();
		linePaint.setColor(context.getResources().getColor(R.color.gps_line));
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(AppUtils.dpToPx(context, 1));

		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setTextSize(AppUtils.dpToPx(context, 16));

		teePaint = new Paint();
		teePaint.setColor(context.getResources().getColor(R.color.gps_line));
	}

	private boolean isInDisableArea(MotionEvent event) {
		// Uses the same 50dp lift as the dragged tee, so the tee position is what gets tested.
		PointF touchPoint = new PointF(event.getX(), event.getY()- AppUtils.dpToPx(context, 50));
		// Requires setDisableMoveAreaList to have been called before a tee drag, or this fails.
		Iterator areaIterator = disableMoveAreaList.iterator();
		while (areaIterator.hasNext()) {
			DisableMoveArea area = (DisableMoveArea) areaIterator.next();
			PointF origin = area.getOrigin();
			if (area.isRectangle()) {
				int width = area.getWidth();
				int height = area.getHeight();
				if (touchPoint.x>origin.x && touchPoint.x<origin.x+width && touchPoint.y>origin.y && touchPoint.y<origin.y+height)
					return true;
			}
			else {
				int radius = area.getRadius();
				if (distance(touchPoint, origin)<radius)
					return true;
			}
		}
		return false;
	}

	/*
 *	Get whether the finger is touching the tee.
 *
 *  @return	if finger is touching the tee
 */
	private boolean isTouchingTee(MotionEvent event) {

		boolean isTouchingTee = false;

		if (event!=null && fingerStartPoint!=null) {
			PointF touchPoint = new PointF(event.getX(), event.getY());

			double dis = distance(touchPoint, fingerStartPoint);

			Bitmap myBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.gps_target_marker);
			// The hit radius is the bitmap width plus 5dp, measured from the tee center.
			float judgedRadius = myBitmap.getWidth()+AppUtils.dpToPx(context, 5);

			isTouchingTee = dis<judgedRadius;
		}

		return isTouchingTee;
	}

	private boolean isTouchingGreen(MotionEvent event) {
		if (greenPoint==null) return false;
		if (event == null) return false;
		float judgedRadius = BitmapFactory
				.decodeResource(context.getResources(), R.drawable.gps_flag).getWidth()
				+AppUtils.dpToPx(context, 10);
		PointF touchPoint = new PointF(event.getX(), event.getY());
		if (distance(touchPoint, greenPoint)<judgedRadius)
			return true;
		return false;
	}

	private boolean isInView(PointF p) {
		if (p==null) return false;
		// Edges count as inside.
		return !(p.x<0) && !(p.y<0) && !(p.x>getWidth()) && !(p.y>getHeight());
	}

	public interface OnGreenClickListener {
		void onGreenClicked();
	}

}
