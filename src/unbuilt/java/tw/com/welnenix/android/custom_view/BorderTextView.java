/*
 * Draws a text view with a 1dp stroke line along its top and bottom edges, painted in the
 * tournament_line_gray colour before the text itself.
 */
package tw.com.welnenix.android.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import tw.com.welnenix.android.R;

import util.AppUtils;

/**
 * 帶有border的Text View
 */
public class BorderTextView extends AppCompatTextView {
    private Paint paint;
    public BorderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }
    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is centred on the line, so at y 0 and at getHeight only about half of this
        // 1dp width lands inside the canvas.
        paint.setStrokeWidth(AppUtils.dpToPx(getContext(),1));
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.tournament_line_gray));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawLine(0, 0, this.getWidth(), 0, paint);
        canvas.drawLine(0, this.getHeight(), this.getWidth(), this.getHeight(), paint);
        // Called after the lines, so the text is drawn over them.
        super.onDraw(canvas);
    }
}
