/*
 * A RelativeLayout that draws a 1 dp grey line across its full width along its bottom edge.
 */
package tw.com.welnenix.android.infrastructure.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import tw.com.welnenix.android.R;

import app.golf.ui.AppUtils;

public class UnderLineRelativeLayout extends RelativeLayout {
    private Paint underlinePaint;

    public UnderLineRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        // A background, even a transparent one, makes the layout call onDraw; a RelativeLayout
        // without one skips it by default.
        setBackgroundColor(Color.TRANSPARENT);
    }

    private void initPaint() {
        underlinePaint = new Paint();
        underlinePaint.setStyle(Paint.Style.STROKE);
        underlinePaint.setStrokeWidth(AppUtils.dpToPx(getContext(), 1));
        underlinePaint.setAntiAlias(true);
        underlinePaint.setColor(getResources().getColor(R.color.tournament_line_gray));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawLine(0,getHeight(),getWidth(),getHeight(),underlinePaint);
        super.onDraw(canvas);
    }
}
