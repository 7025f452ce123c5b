/*
 * TextView that draws a 1 dp horizontal line in the border_text_border color along its top and
 * bottom edges, underneath the text.
 */
package tw.com.welnenix.android.infrastructure.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.golf.ui.AppUtils;

import tw.com.welnenix.android.R;

public class BorderTextView extends AppCompatTextView {

    private Paint borderPaint;

    public BorderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        // One Paint is built here and reused on every draw; the stroke is 1 dp converted to pixels
        // by AppUtils.dpToPx.
        borderPaint.setStrokeWidth(AppUtils.dpToPx(getContext(), 1));
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(getResources().getColor(R.color.border_text_border));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制上边框
        canvas.drawLine(0, 0, getWidth(), 0, borderPaint);
        // 绘制下边框
        canvas.drawLine(0, getHeight(), getWidth(), getHeight(), borderPaint);

        // The lines are drawn first, so the text paints over them; each stroke is centered on its
        // y, so about half of it falls outside the view's bounds.
        super.onDraw(canvas);
    }
}
