/*
 * Draws the green bitmap centred on a point scaled from map coordinates. setGreenPoint stores the
 * scaled point but applies no crop offset and does not redraw; the flag appears on the next draw,
 * and nothing is drawn while no point is set.
 */
package tw.com.welnenix.android.infrastructure.component.gps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import tw.com.welnenix.android.R;

public class GreenImageView extends AppCompatImageView {

	private PointF greenPoint;
	private Paint paint;
	
	public GreenImageView(Context context, AttributeSet attrs) {
		super(context,attrs);
		initPaint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (greenPoint != null)
			drawGreen(canvas);
	}

	/**
	 * Draws the green flag
	 */
	private void drawGreen(Canvas canvas) {
		// The bitmap is decoded again on every draw.
		Bitmap myBitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.gps_green);
		canvas.drawBitmap(myBitmap, greenPoint.x-myBitmap.getWidth()/2, greenPoint.y-myBitmap.getHeight()/2, paint);
	}

	private void initPaint() {
		paint = new Paint();
	}

	public void setGreenPoint(PointF realGreen, float scale) {
		float realGreenX = realGreen.x;
		float realGreenY = realGreen.y;
		float greenX = realGreenX*scale;
		float greenY = realGreenY*scale;
		// A new point is built, so the caller's realGreen keeps its map coordinates. For example,
		// (100, 50) at scale 0.5 becomes (50, 25).
		greenPoint = new PointF(greenX,greenY);
	}
}
