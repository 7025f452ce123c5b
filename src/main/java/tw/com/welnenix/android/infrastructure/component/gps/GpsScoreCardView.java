/*
 * Draws one nine-hole block of a score card as a custom view: a hole-number row, a par row and a
 * taller score row, split into nine equal columns by eight vertical lines. Geometry and both text
 * paints are derived from the view size in onSizeChanged, and onDraw skips all text until then.
 * Callers pick the card and its nine-hole set with setGame, the focused hole with
 * setFocusHoleIndex, and putting mode with setIsPutting; each of these redraws. The focused hole's
 * column is highlighted in the score row. Outside putting mode, scores under or over par get
 * circle or square markers.
 */
package tw.com.welnenix.android.infrastructure.component.gps;

import app.golf.ui.Preferences;
import app.golf.ui.AppUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import tw.com.welnenix.android.infrastructure.parseobject.CourseZoneModel;
import tw.com.welnenix.android.infrastructure.parseobject.GameModel;
import tw.com.welnenix.android.infrastructure.parseobject.ScoreCardModel;

public class GpsScoreCardView extends View {

	/**
	 * Null until setGame supplies a card. Without one, hole numbers come from a stored preference
	 * and par and scores are not drawn.
	 */
	private ScoreCardModel scoreCard;
	/**
	 * Which nine this view shows. For focus, 1 maps the columns to holes 9–17, and any other value
	 * maps them to holes 0–8.
	 */
	private int holeSet;
	private Paint gridPaint;
	private Paint fillPaint;
	private Paint markerPaint;
	private Paint parPaint;
	private Paint scorePaint;
	private Paint highlightPaint;
	private float holeWidth;
	private float smallRowHeight;
	private float largeRowHeight;
	private float lineWidth;
	/**
	 * Zero-based hole index across the whole round, compared against column indices offset by
	 * holeSet.
	 */
	private int focusHole = 0;
	private boolean isPutting;

	/**
	 * Band colors from top to bottom: hole-number row, par row, score row.
	 */
	private static final int holeColors[] = {
			Color.argb(255, 128, 128, 128),
            Color.argb(255, 171, 204, 71),
            Color.argb(255, 242, 242, 242)
    };
	
	public GpsScoreCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	/**
	 * Draws eight white separators, each just right of a column. With holeWidth 99 and lineWidth 2
	 * they start at x 99, 200, 301 and so on.
	 */
	private void drawGridLines(Canvas canvas) {
		float bottom = getHeight();
		float left = 0;
		float right;
		for (int i = 0; i < 8; ++i) {
			right = left + holeWidth;
			canvas.drawRect(right, 0, right + lineWidth, bottom, gridPaint);
			left = right + lineWidth;
		}
	}

	private void drawFocusHighlight(Canvas canvas) {
		// The highlight covers only the score row, below the two small rows, and at most one
		// column. Nothing is drawn if the focused hole is not in this set.
		float top = smallRowHeight * 2;
		float left = 0;
		float right = holeWidth;
		float bottom = getHeight();
		for (int i = 0; i < 9; ++i) {
			if (focusHole == ((holeSet == 1)?(i + 9):i)) {
				canvas.drawRect(left, top, right, bottom, highlightPaint);
				break;
			}
			left += holeWidth + lineWidth;
			right += holeWidth + lineWidth;
		}
	}
	
	private void drawHoleNumbers(Canvas canvas) {
		float x = holeWidth / 2;
		// Baseline that vertically centers text in the first row; ascent is negative, so
		// subtracting half of ascent plus descent pushes the baseline down.
		float y = smallRowHeight / 2 - (parPaint.descent() + parPaint.ascent()) / 2;
		// Without a card, the set's order is read from a preference chosen by holeSet; with one,
		// it comes from the card's zone.
		int setOrder = (scoreCard == null)?Preferences.getInt((holeSet == 0)?"temp_gps_game_zone_order1":"temp_gps_game_zone_order2", 0):scoreCard.getZone().getOrder();
		// Order 1 labels the columns 10 to 18, and order 0 labels them 1 to 9.
		int startPos = setOrder * 9;
		for (int i = 1; i < 10; ++i) {
			canvas.drawText(Integer.toString(startPos + i), x, y, parPaint);
			x += holeWidth + lineWidth;
		}
	}

	private void drawPar(Canvas canvas) {
		if (!(scoreCard != null && scoreCard.getZone() != null && scoreCard.getZone().getZoneInfo() != null)) {
			return;
		}
		// Only the first nine par entries are drawn, one per column.
		String []arrPar = scoreCard.getZone().getZoneInfo().getPar();
		float x = holeWidth / 2;
		// Same centering as the hole numbers, shifted down one small row.
		float y = smallRowHeight + ((smallRowHeight / 2 - (parPaint.descent() + parPaint.ascent()) / 2));
		for (int i = 0; i < 9; ++i) {
			canvas.drawText(arrPar[i], x, y, parPaint);
			x += holeWidth + lineWidth;
		}
	}
	
	private void drawBackgroundBands(Canvas canvas) {
		float left = 0;
		float right = getWidth();
		float top = 0;
		float bottom = 0;
        // Each band runs from the previous band's lower edge (held in bottom) down to the new edge
        // (held in top). The heights are two small rows, then the large row.
        for (int i = 0; i < holeColors.length; ++i) {
            fillPaint.setColor(holeColors[i]);
            top += (i == 2) ? largeRowHeight : smallRowHeight;
            canvas.drawRect(left, bottom, right, top, fillPaint);
            bottom += (i == 2) ? largeRowHeight : smallRowHeight;
        }		
	}

	private void drawScores(Canvas canvas) {
		if (!(scoreCard != null && scoreCard.getScore() != null && scoreCard.getZone() != null && scoreCard.getZone().getZoneInfo() != null)) {
			return;
		}
		ScoreCardModel.ScoreInfo scoreInfo = null;
		CourseZoneModel.ZoneInfo zoneInfo = scoreCard.getZone().getZoneInfo();
		// Putting mode reads the putting entries, creating default ones on the card first if none
		// exist.
		if (isPutting) {
			scoreInfo = scoreCard.getPutting();
			if (scoreInfo == null) {
				scoreCard.setDefaultPutting();
				scoreInfo = scoreCard.getPutting();
			}
		} else {
			scoreInfo = scoreCard.getScore();
		}

		String[] arrPar = zoneInfo.getPar();
		String []arrInfo = null;
		// Only player 0's entries are drawn.
		arrInfo = scoreInfo.getInfoForPlayer(0);

		float x = holeWidth / 2;
		float y = smallRowHeight * 2 + ((largeRowHeight / 2 - (scorePaint.descent() + scorePaint.ascent()) / 2));
		for (int i = 0; i < 9; ++i) {
			if (focusHole == ((holeSet == 1)?(i + 9):i)) {
				// The focused column sits on the highlight, so its text and markers switch to
				// white.
				scorePaint.setColor(Color.WHITE);
				markerPaint.setColor(Color.WHITE);
			} else {
				scorePaint.setColor(Color.BLACK);
				markerPaint.setColor(Color.BLACK);
			}
			
			// A dash entry is drawn as empty text, leaving the cell blank.
			if (arrInfo[i].equals("-"))
			{
				canvas.drawText("", x, y, scorePaint);
			}
			else
			{
				canvas.drawText(arrInfo[i], x, y, scorePaint);
			}
	
			int parScore = AppUtils.parseInteger(arrPar[i]);
			int playerScore = AppUtils.parseInteger(arrInfo[i]);
			// Markers need both par and score to parse to nonzero values, and are never drawn for
			// putting entries.
			if (parScore != 0 && playerScore != 0 && !isPutting) {
				// circles mark scores under par, squares scores over par
				float markCenterY = smallRowHeight * 2 + largeRowHeight / 2;
				float markLeft = x - largeRowHeight / 3;
				float markTop = smallRowHeight * 2 + largeRowHeight / 2 - largeRowHeight / 3;
				float markRight = x + largeRowHeight / 3;
				float markBottom = smallRowHeight * 2 + largeRowHeight / 2 + largeRowHeight / 3;
				// The marks nest. Par 4 with score 2 gives diff -2 and two circles 2 dp apart;
				// score 6 gives +2 and two squares; a diff of 0 draws nothing.
				int diff = playerScore - parScore;
				if (diff <= -1) {
					canvas.drawCircle(x, markCenterY, largeRowHeight / 3, markerPaint);
				}
				if (diff <= -2) {
					float gap = AppUtils.dpToPx(getContext(), 2);
					canvas.drawCircle(x, markCenterY, largeRowHeight / 3 + gap, markerPaint);
				}
				if (diff >= 1) {
					canvas.drawRect(markLeft, markTop, markRight, markBottom, markerPaint);
				}
				if (diff >= 2) {
					canvas.drawRect(markLeft - AppUtils.dpToPx(getContext(), 2), markTop - AppUtils.dpToPx(getContext(), 2), markRight + AppUtils.dpToPx(getContext(), 2), markBottom + AppUtils.dpToPx(getContext(), 2), markerPaint);
				}			
			}
			x += holeWidth + lineWidth;
		}
	}

	private Paint createTextPaint(boolean isLarge) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);			
		paint.setTextSize(100);
		paint.setTextScaleX(1.f);
		paint.setTypeface(Typeface.create("Roboto-Thin", Typeface.BOLD));
		
		Rect bounds = new Rect();
		String text = "8888";
		// Measures the first three digits of the sample at size 100, then scales the size so digit
		// height fills 40% of the score row or 50% of a small row. A measured height of 72 with a
		// score row of 50 gives a size of about 27.8. It reads the row heights, so it must run
		// after they are set.
		paint.getTextBounds(text, 0, 3, bounds);
        int height = bounds.bottom - bounds.top;
		if (isLarge) {
			paint.setColor(Color.BLACK);
			paint.setTextSize(((largeRowHeight * 0.4f) / height) * 100);
		} else {
			paint.setColor(Color.WHITE);
			paint.setTextSize(((smallRowHeight * 0.5f) / height) * 100);
		}
		
		return paint;
	}
	
	private void initPaints() {
		setLayerToHW(this);

		markerPaint = new Paint();
		markerPaint.setColor(Color.BLACK);
		markerPaint.setAntiAlias(true);
		// Stroke width 0 draws hairline outlines.
		markerPaint.setStrokeWidth(0);
		markerPaint.setStyle(Paint.Style.STROKE);

		gridPaint = new Paint();
		gridPaint.setAntiAlias(true);
		gridPaint.setColor(Color.WHITE);

		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);

		highlightPaint = new Paint();
		highlightPaint.setStyle(Paint.Style.FILL);
		// Highlight color for non-putting mode; setIsPutting swaps it.
		highlightPaint.setColor(0xFF97CCE4);
	}
	
	private void setLayerToHW(View v) {
        if (!v.isInEditMode()) {
        	setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    @SuppressWarnings("unused")
	private void setLayerToSW(View v) {
        if (!v.isInEditMode()) {
        	setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

	/**
	 * A null game keeps the previous card but still redraws. The order serves both as the card
	 * index and as the nine-hole set.
	 */
	public void setGame(GameModel game, int order) {
		if (game != null) {
			scoreCard = game.getScorecard(order);
			setScoreCardOrder(order);
		}
		invalidate();
	}

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackgroundBands(canvas);
        drawGridLines(canvas);
        drawFocusHighlight(canvas);
        // Paints stay null until the first onSizeChanged, so any earlier draw shows only bands,
        // lines and highlight.
        if (parPaint != null) {
        	drawHoleNumbers(canvas);
        	drawPar(canvas);
        }
        if (scorePaint != null) {
			drawScores(canvas);
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the size the parent offers, falling back to the suggested minimum only when a spec
        // is unspecified.
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
		lineWidth = AppUtils.dpToPx(getContext(), 1);
        // Nine columns share the width left after eight separators: 908 px wide with 2 px lines
        // gives (908 − 16) / 9 ≈ 99.1.
        holeWidth = (getWidth() - lineWidth * 8) / 9;
        // Height is split 3:3:5 between the three rows, with the int height divided first; 110 px
        // gives rows of 30, 30 and 50.
        smallRowHeight = getHeight() / 11 * 3;
        largeRowHeight =  getHeight() / 11 * 5;
        
        // The paints are rebuilt here because their text size depends on the row heights just
        // computed.
        scorePaint = createTextPaint(true);
        parPaint = createTextPaint(false);
    }
    
	public void setFocusHoleIndex(int focusHole) {
		// -1 selects the first hole of the round.
		if (focusHole == -1) {
			this.focusHole = 0;
		} else {
			this.focusHole = focusHole;
		}
		invalidate();
	}
	
	/**
	 * Switches both the score source and the highlight color, then redraws.
	 */
	public void setIsPutting(boolean isPutting) {
		this.isPutting = isPutting;
		if (isPutting) { 
			highlightPaint.setColor(0xFF8CD182);
		} else {
			highlightPaint.setColor(0xFF97CCE4);
		}
		invalidate();
	}

	/**
	 * Does not redraw on its own; setGame calls it before invalidating.
	 */
	public void setScoreCardOrder(int order) {
		holeSet = order;
	}
}
