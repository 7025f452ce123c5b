/*
 * Draws a hole's playing line over a course image. The line runs to the green from the player, or
 * from a draggable start marker when the player is off-screen, and bends through a finger-dragged
 * aim point, with distance tags on both legs. Setters rewrite the course points they receive in
 * place into view pixels using scale and the crop offsets, so setScale, setImageBitmap and
 * setCropXYLength come first. onTouchEvent moves either the start marker or the aim point and
 * invalidates. onDraw paints the line, finger, tags and start marker, then steps currentAngle one
 * degree per frame toward targetAngle.
 */
package tw.com.welnenix.android.custom_view.gps;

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

import java.util.List;

import tw.com.welnenix.android.R;

import util.AppUtils;
import util.DisableMoveArea;

public class GpsImageView extends androidx.appcompat.widget.AppCompatImageView {
	/**
	 * Callback fired when a touch is released within the green icon's reach.
	 */
	public interface OnClickGreenListener {
		void onGreenClick();
	}

	private Context context;
	private float targetAngle = 0;//0~360, 0 always on the north
	private float currentAngle = 0;//0~360
	private float scale;//ex. 1.25
	private float offsetAngle = 0;//use for pos correction
	private PointF teePoint, greenPoint, userPoint, fingerPoint, fingerStartPoint, distancePointA, distancePointB;
	/**
	 * Real distance from the line's origin to the green. drawDistances divides it by the matching
	 * pixel length to turn pixel lengths into real ones. Below 150, an untouched line is drawn
	 * straight.
	 */
	private int realDistanceToGreen = 0;//ex. modify 180 to 230 yard
	private int imageWidth;
	private int imageHeight;
	private float[] cropXYLength;
	/**
	 * touched is set on each move and cleared on ACTION_UP. draggingStart records whether the
	 * current gesture began on the start marker.
	 */
	private boolean hideDuringUpdating = false, touched = false, draggingStart = false;//dragging every time when down and drag
	private Paint linePaint, textPaint, startPointPaint, bitmapPaint;
	private OnClickGreenListener onClickGreenListener;
	/**
	 * Untyped list of DisableMoveArea; each element is cast when read.
	 */
	private List disableMoveAreas;


	public GpsImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (isInEditMode()) {
			return;
		}

		initPaints(context);
	}

	private void initPaints(Context context) {
		this.context = context;
		bitmapPaint = new Paint();
		linePaint = new Paint();
		linePaint.setColor(context.getResources().getColor(R.color.walkthrough_green_line));
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(AppUtils.dpToPx(context, 1));
		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setTextSize(AppUtils.dpToPx(context, 16));
		startPointPaint = new Paint();
		startPointPaint.setColor(context.getResources().getColor(R.color.walkthrough_green_line));
	}

	/**
	 * 如果要改line的開始&結束畫在哪個點，要一起改這裡以及drawFinger時要用的fingerPoint
	 */
	private void drawLines(Canvas canvas) {
		// The bend point is the dragged fingerPoint once it exists, otherwise the midpoint between
		// the line's origin and the green. drawFinger and drawDistances choose it the same way, so
		// all three must change together.
		PointF midPoint;
		if (fingerPoint != null) {
			midPoint = fingerPoint;
		} else {//如果沒有拖拉fingerPoint要放在灰雲
			if (isUserPointVisible()) {
				midPoint = midpoint(userPoint, greenPoint);
			} else {
				midPoint = midpoint(fingerStartPoint, greenPoint);
			}
		}

		Path path = new Path();
		// The line starts at the player when on screen, otherwise at the draggable start marker.
		if (isUserPointVisible()) {
			path.moveTo(userPoint.x, userPoint.y);
		} else {
			path.moveTo(fingerStartPoint.x, fingerStartPoint.y);
		}

		// Short holes that are not being touched get a straight line, and onDraw skips their
		// finger and tags too.
		if (realDistanceToGreen < 150 && !touched) {
			path.lineTo(greenPoint.x, greenPoint.y);
		} else {
			path.lineTo(midPoint.x, midPoint.y);
			path.lineTo(greenPoint.x, greenPoint.y);
		}
		canvas.drawPath(path, linePaint);
	}


	/**
	 * 畫拖拉用的手指標記，位置在fingerPoint或中點
	 */
	private void drawFinger(Canvas canvas) {
		Bitmap bmp;
		// The pressed-state finger shows while the user touches anywhere except the start marker.
		if (touched && !draggingStart) {
			bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.gps_finger_assign_point_down);
		} else {
			bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.gps_finger_assign_point);
		}
		PointF midPoint;
		if (fingerPoint != null) {
			midPoint = fingerPoint;
		} else {//如果沒有拖拉fingerPoint要放在灰雲
			if (isUserPointVisible()) {
				midPoint = midpoint(userPoint, greenPoint);
			} else {
				midPoint = midpoint(fingerStartPoint, greenPoint);
			}
		}
		canvas.drawBitmap(bmp, midPoint.x - bmp.getWidth() / 2, midPoint.y - bmp.getHeight() / 2, bitmapPaint);
	}

	//拖拉灰雲的起點 diamond

	/**
	 * 這是在之後走路routine的拖拉起點，不是tee box的那個起點
	 */
	private void drawStartPoint(Canvas canvas) {
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_finger_start_point);
		canvas.drawBitmap(bmp, fingerStartPoint.x - bmp.getWidth() / 2, fingerStartPoint.y - bmp.getHeight() / 2, startPointPaint);
	}

	/**
	 * 畫綠雲上的兩個距離
	 */
	private void drawDistances(Canvas canvas) {
		if (distancePointA == null) {
			distancePointA = new PointF();
		}
		if (distancePointB == null) {
			distancePointB = new PointF();
		}

		PointF midPoint;
		if (fingerPoint != null) {
			midPoint = fingerPoint;
		} else {//如果沒有拖拉fingerPoint要放在灰雲
			if (isUserPointVisible()) {
				midPoint = midpoint(userPoint, greenPoint);
			} else {
				midPoint = midpoint(fingerStartPoint, greenPoint);
			}
		}

		// Each tag sits 45 dp from the bend point along its own leg.
		float toMiddleLineLength = AppUtils.dpToPx(context, 45);
		double distanceToMiddlePoint;
		if (isUserPointVisible()) {
			distanceToMiddlePoint = distance(userPoint, midPoint);
			// Tag A lies toward the origin and tag B toward the green.
			distancePointA = extendPoint(midPoint, userPoint, toMiddleLineLength);
		} else {
			distanceToMiddlePoint = distance(fingerStartPoint, midPoint);
			distancePointA = extendPoint(midPoint, fingerStartPoint, toMiddleLineLength);
		}
		double toGreenDistance = distance(greenPoint, midPoint);
		distancePointB = extendPoint(midPoint, greenPoint, toMiddleLineLength);

		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.gps_tag_distant);

		double distance = getDistanceToGreen();
		// Converts pixels to real units in proportion. For example, realDistanceToGreen 200 over a
		// 400 px origin-to-green length gives 0.5, so a 250 px leg reads 125.
		double scale = realDistanceToGreen / (double) distance;
		int realDistanceToMiddlePoint = (int) (distanceToMiddlePoint * scale);
		int realToGreenDistance = (int) (toGreenDistance * scale);

		Rect bounds = new Rect();
		// The first label's bounds center both labels vertically. Subtracting exactCenterY moves
		// the baseline so the middle of the text sits on the tag center.
		textPaint.getTextBounds(String.valueOf(realDistanceToMiddlePoint), 0, String.valueOf(realDistanceToMiddlePoint).length(), bounds);

		// Legs shorter than 30 real units get no tag.
		if (realDistanceToMiddlePoint >= 30) {
			canvas.drawBitmap(bmp, distancePointA.x - bmp.getWidth() / 2, distancePointA.y - bmp.getHeight() / 2, bitmapPaint);
			canvas.drawText(String.valueOf(realDistanceToMiddlePoint), distancePointA.x, distancePointA.y - bounds.exactCenterY(), textPaint);
		}
		if (realToGreenDistance >= 30) {
			canvas.drawBitmap(bmp, distancePointB.x - bmp.getWidth() / 2, distancePointB.y - bmp.getHeight() / 2, bitmapPaint);
			canvas.drawText(String.valueOf(realToGreenDistance), distancePointB.x, distancePointB.y - bounds.exactCenterY(), textPaint);
		}
	}

	/**
	 * 從circle的中心點，向外延伸固定的distance length
	 */
	private PointF extendPoint(PointF circlePoint, PointF point, float length) {
		// Coincident points have no direction, and angleBetween would divide by their zero
		// distance, so the center itself is returned.
		if (circlePoint.x == point.x && circlePoint.y == point.y) {
			return circlePoint;
		}

		PointF extendedPoint = new PointF();
		// angleBetween gives a bearing clockwise from screen up, so sin gives the x step and minus
		// cos the y step. For example, a point due right yields pi/2 and moves length along +x.
		double radian = angleBetween(circlePoint, point);
		extendedPoint.x = (float) (circlePoint.x + length * (Math.sin(radian)));
		extendedPoint.y = (float) (circlePoint.y - length * (Math.cos(radian)));

		return extendedPoint;
	}

	private PointF midpoint(PointF a, PointF b) {
		PointF midPoint = new PointF();
		// Adding half the gap to the smaller coordinate equals (a + b) / 2.
		midPoint.x = (Math.abs(a.x - b.x)) / 2 + Math.min(a.x, b.x);
		midPoint.y = (Math.abs(a.y - b.y)) / 2 + Math.min(a.y, b.y);

		return midPoint;
	}

	public float getOffsetAngle() {
		return offsetAngle;
	}

	public float getScale() {
		return scale;
	}

	private double getDistanceToGreen() {
		if (greenPoint == null) {
			return 0;
		}
		if (isUserPointVisible()) {
			// Pixel length that the real distance is measured over: from the player when on
			// screen, otherwise from the tee.
			return userPoint == null ? 0 : distance(userPoint, greenPoint);
		} else {
			return distance(teePoint, greenPoint);
		}
	}

	public PointF getTeePoint() {
		return teePoint;
	}

	private double distance(PointF a, PointF b) {
		if (a == null || b == null) {
			return 0;
		}
		float x = Math.abs(a.x - b.x);
		float y = Math.abs(a.y - b.y);
		double result = Math.sqrt(x * x + y * y);
		return result;
	}

	private double angleBetween(PointF a, PointF b) {
		double differenceX = b.x - a.x;
		double differenceY = b.y - a.y;
		double radian = Math.sqrt(differenceX * differenceX + differenceY * differenceY);
		// main is the sine of the angle off the vertical axis. The quadrant checks turn it into a
		// full 0 to 2 pi bearing with y growing downward; for example, straight down (dx 0, dy 10)
		// gives pi - 0 = pi.
		double main = Math.abs(differenceX) / radian;

		//第一象限
		if (differenceX >= 0 && differenceY <= 0) {
			return Math.asin(main);
		}
		//第四象限
		if (differenceX >= 0 && differenceY >= 0) {
			return Math.PI - Math.asin(main);
		}
		//第三象限
		if (differenceX <= 0 && differenceY >= 0) {
			return Math.PI + Math.asin(main);
		}
		//第二象限
		return 2 * Math.PI - Math.asin(main);
	}

	private boolean stepAngle() {
		if (targetAngle > currentAngle) {//target is right of current
			// A gap of 180 or more is shorter going backward, so the angle steps down one degree
			// and wraps from below 0 to 360.
			if (targetAngle - currentAngle >= 180) {//move counter-clockwise
				currentAngle -= 1;
				if (currentAngle < 0) {
					currentAngle = 360;
				}
				return true;
			}
			// Gaps under one degree fall through, snap to the target and return false, so onDraw
			// stops posting frames.
			if (targetAngle - currentAngle >= 1 && targetAngle - currentAngle < 180) {//move clock-wise
				currentAngle += 1;
				return true;
			}
			currentAngle = targetAngle;
			return false;
		} else if (targetAngle < currentAngle) { //target is left of current
			if (currentAngle - targetAngle >= 180) {//move clock-wise
				currentAngle += 1;
				if (currentAngle > 360) {
					currentAngle = 0;
				}
				return true;
			}
			if (currentAngle - targetAngle >= 1 && currentAngle - targetAngle < 180) {//move counter-clock-wise
				currentAngle -= 1;
				return true;
			}
			currentAngle = targetAngle;
			return false;
		}

		return false;
	}

	public boolean isUserPointVisible() {
		// A point on the view's edge counts as inside; null counts as not visible.
		return isInsideView(userPoint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (greenPoint != null && !hideDuringUpdating) {
			drawLines(canvas);
			if (realDistanceToGreen >= 150 || touched) {
				drawFinger(canvas);
				drawDistances(canvas);
			}
		}

		// The start marker is drawn only when the player's point is off-screen or unset.
		if (fingerStartPoint != null && !isUserPointVisible() && !hideDuringUpdating) {
			drawStartPoint(canvas);
		}

		// Keeps scheduling frames until currentAngle reaches targetAngle.
		if (stepAngle()) {
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		StringBuilder builder = new StringBuilder();
		builder.append("event action = ").append(event.getAction());
		switch (event.getAction()) {
			// A gesture that starts near the start marker drags it; any other gesture moves the
			// aim point.
			case MotionEvent.ACTION_DOWN:
				if (isTouchingStart(event)) {
					draggingStart = true;
				} else {
					draggingStart = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				touched = true;
				if (draggingStart) {
					// A move whose point 50 dp above the finger falls in a blocked area is
					// consumed without moving the marker.
					if (isInDisableArea(event)) {
						return true;
					}
					//reset in boundary
					if (event.getX() < AppUtils.dpToPx(context, 20)) {
						fingerStartPoint.x = AppUtils.dpToPx(context, 20);
					} else if (event.getX() > AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 20)) {
						fingerStartPoint.x = AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 20);
					} else {
						fingerStartPoint.x = event.getX();
					}

					//reset out of boundary
					if (event.getY() - AppUtils.dpToPx(getContext(), 50) < AppUtils.dpToPx(context, 40)) {
						fingerStartPoint.y = AppUtils.dpToPx(context, 40);
					} else {
						fingerStartPoint.y = event.getY() - AppUtils.dpToPx(getContext(), 50);
					}

				} else {
					if (fingerPoint == null) {
						fingerPoint = new PointF();
					}
					fingerPoint.x = event.getX();
					// Shifting 85 dp up keeps the aim point visible above the finger.
					fingerPoint.y = event.getY() - AppUtils.dpToPx(getContext(), 85);//line的繪畫地方看起來在手指的上面(Y自動-85)
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				// A release near the green fires the callback whatever the gesture did before.
				if (onClickGreenListener != null) {
					if (isTouchingGreen(event)) {
						onClickGreenListener.onGreenClick();
					}
				}

				touched = false;
				draggingStart = false;
				invalidate();
				break;
			default:
				break;
		}
		// Every event is consumed, so this view receives the whole gesture.
		return true;
	}

	private boolean isInDisableArea(MotionEvent event) {
		PointF touchPoint = new PointF(event.getX(), event.getY() - AppUtils.dpToPx(context, 50));
		// setDisableMoveAreaList must run before the start marker is dragged, since the list is
		// read here with no null check.
		for (Object disableMoveObject : disableMoveAreas) {
			DisableMoveArea disableMoveArea = (DisableMoveArea) disableMoveObject;
			PointF origin = disableMoveArea.getOrigin();

			if (disableMoveArea.isRectangle()) {
				int width = disableMoveArea.getWidth();
				int height = disableMoveArea.getHeight();
				// Rectangles use strict bounds from the origin by width and height; circles
				// compare the distance from the origin with the radius.
				if (touchPoint.x > origin.x && touchPoint.x < origin.x + width
						&& touchPoint.y > origin.y && touchPoint.y < origin.y + height) {
					return true;
				}
			} else {
				int radius = disableMoveArea.getRadius();
				double distance = distance(touchPoint, origin);
				if (distance < radius) {
					return true;
				}
			}

		}
		return false;
	}

	private boolean isTouchingStart(MotionEvent event) {
		if (event == null || fingerStartPoint == null) {
			return false;
		}
		PointF touchPoint = new PointF(event.getX(), event.getY());
		double distance = distance(touchPoint, fingerStartPoint);
		StringBuilder builder = new StringBuilder();
		builder.append("touchPoint = ").append(touchPoint).append(" , fingerStartAssignPoint = ").append(fingerStartPoint);
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_finger_start_point);
		// The touch reach is the full bitmap width plus 5 dp, measured from the marker's center.
		float triggerRadius = bitmap.getWidth() + AppUtils.dpToPx(context, 5);
		if (distance < triggerRadius) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isTouchingGreen(MotionEvent event) {
		if (greenPoint == null) {
			return false;
		}
		if (event == null) {
			return false;
		}
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_green_hole);
		// The reach around the green is the icon width plus 10 dp.
		float triggerRadius = bitmap.getWidth() + AppUtils.dpToPx(context, 10);

		return distance(new PointF(event.getX(), event.getY()), greenPoint) < triggerRadius;
	}

	private boolean isInsideView(PointF p) {
		if (p == null) {
			return false;
		}
		if (p.x < 0)
			return false;
		if (p.y < 0)
			return false;
		if (p.x > getWidth())
			return false;
		if (p.y > getHeight())
			return false;
		return true;
	}

	/**
	 * 設定球場座標轉換到圖像座標時的位移
	 */
	public void setCropXYLength(float[] crop) {
		cropXYLength = crop;
		StringBuilder builder = new StringBuilder();
		builder.append("crop X length = ").append(crop[0]);
		builder.append("crop Y length = ").append(crop[1]);
	}

	public void setDisableMoveAreaList(List<DisableMoveArea> disableMoveAreas) {
		this.disableMoveAreas = disableMoveAreas;
	}

	public void setGreen(PointF pt) {
		// The caller's point object is stored and rewritten in place; cropXYLength must already be
		// set.
		greenPoint = pt;
		pt.x = pt.x * scale + cropXYLength[0];
		pt.y = pt.y * scale + cropXYLength[1];
	}

	public void setHideDuringUpdating(boolean hideDuringUpdating) {
		this.hideDuringUpdating = hideDuringUpdating;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Image height is kept so setTeeAndGreenPoints can clamp the start marker.
		imageWidth = bm.getWidth();
		imageHeight = bm.getHeight();
		StringBuilder builder = new StringBuilder();
		builder.append("setImageBitmap: width = ").append(imageWidth).append(" , height = ").append(imageHeight);
	}

	public void setOffsetAngle(float offsetAngle) {
		this.offsetAngle = offsetAngle;
	}

	public void setOnClickGreenListener(OnClickGreenListener e) {
		onClickGreenListener = e;
	}

	public void setRealDistanceToGreen(int distance) {
		realDistanceToGreen = distance;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}


	public void setTeeAndGreenPoints(PointF teePoint, PointF greenPoint) {
		this.teePoint = teePoint;
		this.greenPoint = greenPoint;
		// Without crop offsets, points are only scaled.
		if (cropXYLength == null) {
			cropXYLength = new float[2];
			cropXYLength[0] = 0.0F;
			cropXYLength[1] = 0.0F;
		}
		// Example: scale 1.25, crop {10, 20} and tee (100, 200) give (135, 270).
		teePoint.x = teePoint.x * scale + cropXYLength[0];
		teePoint.y = teePoint.y * scale + cropXYLength[1];
		fingerStartPoint = new PointF();
		fingerStartPoint.x = this.teePoint.x;
		// The start marker begins at the tee but is kept no lower than imageHeight minus 40 dp, so
		// setImageBitmap must run first.
		if (this.teePoint.y > imageHeight - AppUtils.dpToPx(context, 40)) {
			fingerStartPoint.y = imageHeight - AppUtils.dpToPx(context, 40);
		} else {
			fingerStartPoint.y = this.teePoint.y;
		}
		greenPoint.x = greenPoint.x * scale + cropXYLength[0];
		greenPoint.y = greenPoint.y * scale + cropXYLength[1];
	}

	public void setUserPoint(PointF pt) {
		// Ignored until crop offsets exist; otherwise the passed point is rewritten in place.
		if (pt == null || cropXYLength == null)
			return;
		userPoint = pt;
		pt.x = pt.x * scale + cropXYLength[0];
		pt.y = pt.y * scale + cropXYLength[1];
	}

	/**
	 * 設定使用者位置，並設定畫面要逐步轉向的角度
	 */
	public void setUserPointWithAngle(PointF pt, float displayAngle) {
		if (pt == null || cropXYLength == null)
			return;
		userPoint = pt;
		// onDraw then steps currentAngle toward this value one degree per frame.
		targetAngle = displayAngle;
		pt.x = pt.x * scale + cropXYLength[0];
		pt.y = pt.y * scale + cropXYLength[1];
	}
}
