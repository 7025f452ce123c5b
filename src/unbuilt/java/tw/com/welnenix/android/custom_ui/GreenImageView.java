/*
 * Draws a flag bitmap centered on a hole point over the normal image, with the point scaled from
 * source coordinates by a width ratio. Nothing extra is drawn until setHolePoint has been called.
 */
package tw.com.welnenix.android.custom_ui;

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

    private PointF holePoint;
    private Paint paint;

    public GreenImageView(Context context) {
        super(context);
        init();
    }

    public GreenImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(holePoint != null)
            drawGreen(canvas);
    }

    public void setHolePoint(final PointF source, final float widthRatio){
        // Both axes use the width ratio, so (100, 50) with ratio 0.5 becomes (50, 25). The view is
        // not invalidated, so the flag shows on the next draw.
        holePoint = new PointF(source.x * widthRatio,source.y * widthRatio);
    }

    private void drawGreen(Canvas canvas) {
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(),R.drawable.icon_hole_flag);
        // Half the bitmap's size is subtracted so the flag's center lands on the point; the bitmap
        // is decoded again on each draw.
        canvas.drawBitmap(bitmap, holePoint.x - bitmap.getWidth()/2, holePoint.y - bitmap.getHeight()/2, paint);
    }
}
