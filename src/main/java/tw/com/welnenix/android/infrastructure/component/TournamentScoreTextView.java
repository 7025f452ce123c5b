/*
 * A text view that draws a light vertical line at its left edge and, by score style code, one or
 * two rings or squares centred on its text. setScoreStyle stores the code, creates the paints on
 * first use and asks for a redraw; onDraw draws nothing extra until that has happened. Codes 1000
 * and 1001 draw two circles or one, 1002 and 1003 one rectangle or two, and any other code draws
 * only the line.
 */
package tw.com.welnenix.android.infrastructure.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import tw.com.welnenix.android.R;

import app.golf.ui.AppUtils;

public class TournamentScoreTextView extends AppCompatTextView {
    private int     scoreStyle = 0;
    /**
     * Both paints are static and shared by every instance, so the first view to call setScoreStyle
     * fixes their 1 dp widths and colours for all of them.
     */
    private static Paint ringPaint;
    private static Paint linePaint;

    public TournamentScoreTextView(Context context, AttributeSet set) {
        super(context, set);
    }

    private void initPaints() {
        if (ringPaint == null) {
            ringPaint = new Paint();
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeWidth(AppUtils.dpToPx(getContext(), 1.0f));
            ringPaint.setAntiAlias(true);
            ringPaint.setColor(Color.BLACK);
        }

        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(AppUtils.dpToPx(getContext(), 1.0f));
            linePaint.setAntiAlias(true);
            linePaint.setColor(getResources().getColor(R.color.tournament_line_gray));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paints exist only after the first setScoreStyle call in the process, so until then
        // only the text is drawn.
        if(ringPaint == null || linePaint == null){
            return;
        }
        canvas.drawLine(0, 0, 0, getHeight(), linePaint);
        switch (scoreStyle) {

            case 1000:
                // The radii are 70% and 55% of half the height, so a 100 by 80 view gets circles
                // of radius 28 and 22 centred at (50, 40).
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, ((float) getHeight() / 2) * 0.70f, ringPaint);
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, ((float) getHeight() / 2) * 0.55f, ringPaint);
                break;
            case 1001:
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, ((float) getHeight() / 2) * 0.70f, ringPaint);
                break;
            case 1002:
                //calculate outer square size
                float outterWidth  = (((float) getWidth()  / 2)* 0.70f);
                float outterHeight = (((float) getHeight() / 2) * 0.70f);
                float outterStartX =   getWidth()/ 2 - outterWidth;
                float outterStartY =  getHeight() / 2 - outterHeight;
                // For a 100 by 80 view the half extents are 35 and 28, so the square spans (15,
                // 12) to (85, 68); getWidth() / 2 is integer division, so an odd width puts the
                // centre half a pixel to the left.
                canvas.drawRect(outterStartX, outterStartY, outterStartX+( outterWidth * 2), (outterStartY + (outterHeight*2 )), ringPaint);
                break;
            case 1003:
                float outterWidth2 = (((float) getWidth() / 2) * 0.70f);
                float outterHeight2 = (((float) getHeight() / 2) * 0.70f);
                float outterStartX2  =   getWidth() / 2 - outterWidth2;
                float outterStartY2  =  getHeight() / 2 - outterHeight2;
                canvas.drawRect(outterStartX2, outterStartY2, outterStartX2 + ( outterWidth2 * 2), (outterStartY2 + (outterHeight2 * 2)), ringPaint);

                // The inner square uses 55% of the half extents, so the same 100 by 80 view gives
                // (22.5, 18) to (77.5, 62).
                float innerWidth  = (((float) getWidth()  / 2) * 0.55f);
                float innerHeight = (((float) getHeight() / 2) * 0.55f);
                float innerStartX =  getWidth() / 2 - innerWidth;
                float innerStartY =  getHeight() / 2 - innerHeight;

                canvas.drawRect( innerStartX, innerStartY,  + innerStartX + (innerWidth * 2), (innerStartY +  (innerHeight * 2)), ringPaint);
                break;
            default:
        }
    }

    public void setScoreStyle(int  scoreStyle){
        this.scoreStyle = scoreStyle;
        // The paints must exist before invalidate, or onDraw would return early.
        initPaints();
        invalidate();
    }
}
