/*
 * Draws an 18-hole golf score card as a custom view: six rows (hole numbers, par, four players) by
 * a name column, a total column and eighteen hole columns, filled from a front-nine and a
 * back-nine score card plus the game's players. onSizeChanged records the usable height, and
 * updateMetrics then derives the column widths and the score text size. Cell positions come from
 * cellBounds, so drawing before the first size change puts everything at zero size. onDraw paints
 * the grid and hole numbers, then each player's scores, putts, par marks and totals. DEMO_MODE
 * substitutes built-in par and score data; EDIT_MODE adds add-player prompts and sends touches to
 * a gesture detector.
 */
package tw.com.welnenix.android.infrastructure.component;

import app.golf.ui.AppUtils;

import androidx.core.view.GestureDetectorCompat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.parseobject.CourseZoneModel;
import tw.com.welnenix.android.infrastructure.parseobject.GameModel;
import tw.com.welnenix.android.infrastructure.parseobject.ScoreCardModel;
import tw.com.welnenix.android.infrastructure.parseobject.UserModel;

public class SumPuttingEnterCardView extends View implements
		GestureDetector.OnGestureListener {

	/**
	 * One background color per row: hole numbers, par, then four player rows. rowHeight's division
	 * by 8 assumes exactly these six rows.
	 */
	private final static int[] ROW_COLORS = new int[] { 0xFFE6E6E6, 0xFFB4E6AF,
			0xFFF1F1F0, 0xFFF1F1F0, 0xFFF1F1F0, 0xFFF1F1F0, };

	private final Paint fillPaint = new Paint();
	private final Paint separatorPaint = new Paint();

	private final Paint dashPaint = new Paint();

	private final Paint markPaint = new Paint();

	private final TextPaint scorePaint = new TextPaint();

	private final TextPaint labelPaint = new TextPaint();

	private final int rowCount = ROW_COLORS.length;

	/**
	 * Pixels between rows; rowHeight subtracts it rowCount - 1 times.
	 */
	private final float rowGap = 4.0f;

	/**
	 * Pixel gap before each hole column. The 18 gaps make up the 90 px that updateMetrics
	 * reserves, and separatorRect paints them white.
	 */
	private final int columnGap = 5;

	/**
	 * Reusable bounds for drawTextInCell, allocated in initPaints.
	 */
	private Rect scratchRect;

	/**
	 * View height inside the vertical padding, set in onSizeChanged; every row height derives from
	 * it.
	 */
	private float availableHeight;
	
	private float labelWidth;

	private float holeWidth;
	private float sumWidth; 
	/**
	 * Created only when setViewMode switches to EDIT_MODE, and onTouchEvent reads it only in that
	 * mode, so it is non-null whenever it is read.
	 */
	private GestureDetectorCompat editor = null;

	/**
	 * Nine index used for hole numbers when a card has no zone, and to pick demo par and score
	 * data.
	 */
	private int frontIndex;
	private int backIndex;
	
	private ViewMode viewMode;
	
	private CardStyle cardStyle = CardStyle.NORMAL;

	private GameModel game;
	
	/**
	 * Front card fills hole columns 2-10; back card fills columns 11-19.
	 */
	private ScoreCardModel frontCard;
	private ScoreCardModel backCard;

	
	
	public enum CardStyle {
		NORMAL, TEAM_TOURNAMENT, TEAM_TOURNAMENT_GROUP
	}

	public enum ViewMode {
		EDIT_MODE, VIEW_MODE, DEMO_MODE
	}
	

	public SumPuttingEnterCardView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initPaints();
	}

	private void updateMetrics() {

		// find a text size to fit within 40% of the square's height
		scorePaint.setTextSize(100);
		scorePaint.setTextScaleX(1f); // be sure to test with only a scale of 1,
										// not the reported value
		Rect testTextBounds = new Rect();
		// Only the first three characters are measured, and only their height is used.
		scorePaint.getTextBounds("8888", 0, 3, testTextBounds);
		float testTextHeight = testTextBounds.bottom - testTextBounds.top;
		// Only this cell's height is used, so the call is valid before the widths below are set,
		// but it needs availableHeight.
		float desiredSize = .4f * cellBounds(1, 1, testTextBounds).height();
		// Text height scales linearly with size. Example: a measured height of 70 at size 100 and
		// a row height of 50 give a desired 20 and a size of 20 / 70 * 100 ≈ 28.6.
		float scoreTextSize = desiredSize / testTextHeight * 100;
		scorePaint.setTextSize(scoreTextSize);

		// The 90 px taken off is the eighteen 5 px column gaps.
		float availableWidth = this.getWidth() - 90 - getPaddingLeft() - getPaddingRight();
		// The remainder is split into 22.5 units: 3 for the name, 1.5 for the total and 1 per hole
		// (3 + 1.5 + 18). Example: 910 px gives about 121.3, 60.7 and 40.4.
		labelWidth = 1.5f * 2 * availableWidth / 22.5f;
		holeWidth = 1.f * availableWidth / 22.5f;
		sumWidth = 1.5f * availableWidth / 22.5f;
	}

	/**
	 * Draws putts text low in a hole cell, with the baseline from textBaseline(top = true);
	 * columns below 2 and header rows are skipped.
	 */
	private void drawLabel(String text, Canvas canvas, int column, int row) {
		if (column >= 2 && row >= 2) {
			Rect cellBounds = new Rect();
			cellBounds(column, row, cellBounds);
			float x = cellBounds.left + cellBounds.width() / 2.f;
			float y = cellBounds.top + textBaseline(labelPaint, row, true);

			canvas.drawText(text, x, y, labelPaint);
		}
	}

	/**
	 * Paints each row's band, then white separators after columns 1 to 18 between the total and
	 * hole columns, then a dashed white line across the hole columns of each player row.
	 */
	private void drawGrid(Canvas canvas) {
		float y = getPaddingTop();
		float x = getPaddingLeft();
		// Despite its name, this is the right edge of the drawable area, used as each band's right
		// coordinate.
		float availableWidth = getWidth() - getPaddingRight();
		float cellHeight;
		for (int i = 0; i < rowCount; i++) {
			cellHeight = rowHeight(i);
			fillPaint.setColor(ROW_COLORS[i]);
			canvas.drawRect(x, y, availableWidth, y + cellHeight, fillPaint);
			// Advancing by height plus rowGap keeps the bands aligned with the row tops in
			// cellBounds.
			y += cellHeight + rowGap;
		}

		// draw separator
		for (int i = 1; i < 19; i++) {
			canvas.drawRect(separatorRect(i), separatorPaint);
		}
		
		// draw dash row
		for (int i = 2; i < 6; i++) {
			Rect rect = underlineRect(i);
			
			Path p = new Path();
			p.moveTo(rect.left, rect.top);
			p.lineTo(rect.right, rect.top);

			canvas.drawPath(p, dashPaint);
		}
	}

	/**
	 * Centers a score so its vertical middle sits one third down the cell, the point drawParMark
	 * draws around. Only hole cells in player rows are drawn.
	 */
	private void drawScore(String text, Canvas canvas, int column, int row, int color) {
		if (column >= 2 && row >= 2) {
			Rect cellBounds = new Rect();
			cellBounds(column, row, cellBounds);
			float x = cellBounds.left + cellBounds.width() / 2.f;
			float y = cellBounds.top + textBaseline(scorePaint, row, false);

			scorePaint.setTextAlign(Align.CENTER);
			scorePaint.setColor(color);
			canvas.drawText(text, x, y, scorePaint);
		}
	}
	
	/**
	 * A negative difference draws circles, a positive one draws squares, and zero draws nothing. A
	 * difference of exactly one gives a single outline pushed out by strokeWidth; a larger one
	 * gives two concentric outlines strokeWidth apart.
	 */
	private void drawParMark(int compareToPar, Canvas canvas, int column, int row) {
		Rect cellBounds = new Rect();
		cellBounds(column, row, cellBounds);
		
		// Example: a 75 px cell gives radius 25. A birdie then circles at 25 / 1.5 + stroke ≈ 16.7
		// + stroke, and a double bogey gets squares with half-sides 12.5 + stroke and 12.5 + 2 ×
		// stroke.
		float radius = cellBounds.height()/3.0f;
		
		float core_x = cellBounds.centerX();
		// The center is one third down the cell, matching the score text's middle.
		float core_y = cellBounds.top + radius;
		
		// Spacing between nested outlines; markPaint itself draws hairlines (stroke width 0).
		float strokeWidth = AppUtils.dpToPx(this.getContext(), 3);

		if (compareToPar < 0) {
			//draw circle
			radius = radius/1.5f;
			float radius_x = radius;

			if (compareToPar == -1) {
				radius_x += strokeWidth;
				canvas.drawCircle(core_x, core_y, radius_x, markPaint);
			} else {
				canvas.drawCircle(core_x, core_y, radius_x, markPaint);
				radius_x += strokeWidth;
				canvas.drawCircle(core_x, core_y, radius_x, markPaint);
			}
		} else if (compareToPar == 0){
			//draw normal score
		} else {
			//draw square
			radius = radius/2.0f;

			float left_top_x = core_x - radius - strokeWidth;
			float left_top_y = core_y - radius - strokeWidth;
			float right_bottom_x = core_x + radius + strokeWidth;
			float right_bottom_y = core_y + radius + strokeWidth;

			if (compareToPar == 1) {
				left_top_x -= strokeWidth;
				left_top_y -= strokeWidth;
				right_bottom_x += strokeWidth;
				right_bottom_y += strokeWidth;
				canvas.drawRect(left_top_x, left_top_y, right_bottom_x, right_bottom_y, markPaint);
			} else {
				canvas.drawRect(left_top_x, left_top_y, right_bottom_x, right_bottom_y, markPaint);
				left_top_x -= strokeWidth;
				left_top_y -= strokeWidth;
				right_bottom_x += strokeWidth;
				right_bottom_y += strokeWidth;
				canvas.drawRect(left_top_x, left_top_y, right_bottom_x, right_bottom_y, markPaint);
			}
		}
	}

	private void drawText(String text, Canvas canvas, TextPaint paint,
			int column, int row, int color) {
		drawTextInCell(text, false, canvas, paint, column, row, color);
	}
	
	private void drawTextInCell(String text, boolean hasIcon, Canvas canvas, TextPaint paint,
			int column, int row, int color) {
		float x, y;
		cellBounds(column, row, scratchRect);
		// Vertical placement always uses scorePaint's metrics, whatever paint is passed.
		y = scratchRect.top + centeredBaseline(scorePaint, row);
		// Name-column text is left aligned 10 px inside the cell; other columns are centered.
		if (column == 0) {
			paint.setTextAlign(Align.LEFT);
			x = scratchRect.left + 10;
		} else {
			paint.setTextAlign(Align.CENTER);
			x = scratchRect.left + scratchRect.width() / 2.f;
		}
		
		// The header row is always black, whatever color is requested.
		if (row == 0) {
			paint.setColor(Color.BLACK);
		}
		else {
			paint.setColor(color);
		}

		// Text longer than the cell width is cut with a trailing ellipsis.
		canvas.drawText((String) TextUtils.ellipsize(text, paint,
				scratchRect.width(), TextUtils.TruncateAt.END), x, y, paint);

		
		// show an icon next to the names of registered players
		if (cardStyle == CardStyle.NORMAL && hasIcon) {
			// Decoded on every call. The icon's bottom sits at the text baseline, and its x is the
			// cell width plus 10.
			Bitmap b = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_player);
			float xPos = scratchRect.width() + 10;
			float yPos = y - b.getHeight();
			
			canvas.drawBitmap(b, xPos, yPos, fillPaint);
		}
	}

	private void drawHoleNumbers(Canvas canvas) {
		drawText("Hole", canvas, scorePaint, 0, 0, Color.BLACK);
		

		// Hole numbers are zone order × 9 + 1..9, so order 1 labels columns 2-10 as 10 to 18.
		// Without a zone, frontIndex or backIndex takes the order's place.
		if (frontCard != null && frontCard.getZone() != null) {
			int offset = frontCard.getZone().getOrder();
			for (int i = 1; i < 10; i++) {
				drawText(Integer.toString(offset * 9 + i), canvas, scorePaint, i + 1, 0, Color.BLACK);
			}
		} else {
			for (int i = 1; i < 10; i++) {
				drawText(Integer.toString(frontIndex * 9 + i), canvas, scorePaint, i + 1, 0, Color.BLACK);
			}
		}

		if (backCard != null && backCard.getZone() != null) {
			int offset = backCard.getZone().getOrder();
			for (int i = 1; i < 10; i++) {
				drawText(Integer.toString(offset * 9 + i), canvas, scorePaint, i + 10, 0, Color.BLACK);
			}
		} else {
			for (int i = 1; i < 10; i++) {
				drawText(Integer.toString(backIndex * 9 + i), canvas, scorePaint, i + 10, 0, Color.BLACK);	
			}
		}
		
		drawText("Par", canvas, scorePaint, 0, 1, Color.BLACK);
	}
	
	private void drawScoreCard(Canvas canvas) {
		ScoreCardModel.ScoreInfo score = null;
		ScoreCardModel.ScoreInfo stroke = null;
		ScoreCardModel.ScoreInfo score2 = null;
		ScoreCardModel.ScoreInfo stroke2 = null;
		String[] coursePar = null;
		String[] coursePar2 = null;

		// Outside demo mode nothing is drawn, not even par, without the front card's zone info.
		if (viewMode != ViewMode.DEMO_MODE && (frontCard == null || frontCard.getZone() == null || frontCard.getZone().getZoneInfo() == null)) {
			return;
		}

		if (viewMode != ViewMode.DEMO_MODE) {
			CourseZoneModel.ZoneInfo info = frontCard.getZone().getZoneInfo();
			CourseZoneModel.ZoneInfo info2 = backCard.getZone().getZoneInfo();
			
			coursePar = info.getPar();
			coursePar2 = info2.getPar();
			
			score = frontCard.getScore();
			score2 = backCard.getScore();

			stroke = frontCard.getPutting();
			stroke2 = backCard.getPutting();
		} else {
			// Demo par lists hold nine holes plus the nine's total.
			if (frontIndex == 0) {
				coursePar = new String[] { "4", "3", "4", "3", "3", "5", "5",
						"4", "5", "36" };
			} else {
				coursePar = new String[] { "4", "3", "4", "4", "5", "4", "4",
						"3", "5", "36" };	
			}

			if (backIndex == 0) {
				coursePar2 = new String[] { "4", "3", "4", "3", "3", "5", "5",
						"4", "5", "36" };
			} else {
				coursePar2 = new String[] { "4", "3", "4", "4", "5", "4", "4",
						"3", "5", "36" };	
			}
		}

		
		// Only the first nine entries are drawn, so a trailing total is not shown.
		for (int i = 0; i < 9; i++) {
			drawText(coursePar[i], canvas, scorePaint, i + 2, 1, Color.BLACK);
			drawText(coursePar2[i], canvas, scorePaint, i + 11, 1, Color.BLACK);
		}
		
		// Outside demo mode, player rows need the game and both cards.
		if ((viewMode != ViewMode.DEMO_MODE) & (game == null || frontCard == null || backCard == null)) {
			return ;
		}
		
		String playerName = null;
		String[] frontScores = null;
		String[] frontStrokes = null;
		String[] backScores = null;
		String[] backStrokes = null;
		
		// Player j occupies row 2 + j.
		for (int j = 0; j < 4; j++) {
			if (viewMode != ViewMode.DEMO_MODE && game != null) {
				UserModel player = game.getPlayer(j);
				
				// The real name is shown only for a player object when AppUtils.showRealName
				// allows it; otherwise the game's nickname.
				if (player != null && AppUtils.showRealName()) {
					playerName = player.getRealName();
				} else {
					playerName = game.getPlayerNickname(j);
				}
			} else {
				playerName = GameModel.getDemoPlayerNickname(j);
			}

			
			if (playerName != null && !playerName.isEmpty()) {
				boolean hasPlayer = false;
				// The registered-player icon is shown only when the game holds a player object for
				// this slot.
				if (game != null && game.getPlayer(j) != null) {
					hasPlayer = true;
				}
				drawTextInCell(playerName, hasPlayer, canvas, scorePaint, 0, 2 + j, Color.BLACK);
				
				if (viewMode != ViewMode.DEMO_MODE && score != null) {
					frontScores = score.getInfoForPlayer(j);
					backScores = score2.getInfoForPlayer(j);
				} else {
					frontScores = ScoreCardModel.ScoreInfo.getDemoScoreInfoForPlayer(j, frontIndex);
					backScores = ScoreCardModel.ScoreInfo.getDemoScoreInfoForPlayer(j, backIndex);
				}
				
				if (stroke != null) {
					frontStrokes = stroke.getInfoForPlayer(j);
				}
				
				if (stroke2 != null) {
					backStrokes = stroke2.getInfoForPlayer(j);
				}
				
				// par and strokeNumber are reset to 0 for every hole, so a hole whose par or score
				// is zero gets no mark.
				for (int i = 0, par = 0, strokeNumber = 0; i < 18; i++, par = 0, strokeNumber = 0) {


					if (i < 9) {
						par = AppUtils.parseInteger(coursePar[i]);
						strokeNumber = AppUtils.parseInteger(frontScores[i]);
						// A score of 1 (hole in one) is drawn in dark red.
						drawScore(frontScores[i], canvas, i + 2, 2 + j, strokeNumber == 1 ? this.getResources().getColor(android.R.color.holo_red_dark) : Color.BLACK);						
						if (frontStrokes != null) {
							drawLabel(frontStrokes[i], canvas, i + 2, 2 + j);
						}
					} else {
						par = AppUtils.parseInteger(coursePar2[i - 9]);
						strokeNumber = AppUtils.parseInteger(backScores[i - 9]);
						drawScore(backScores[i - 9], canvas, i + 2, 2 + j, strokeNumber == 1 ? this.getResources().getColor(android.R.color.holo_red_dark) : Color.BLACK);
						if (backStrokes != null) {
							drawLabel(backStrokes[i - 9], canvas, i + 2, 2 + j);
						}
					}
					
					// Example: par 4 and score 3 give -1, one circle; score 6 gives +2, two
					// squares.
					if (par != 0 && strokeNumber != 0 && i < 18) {
						//find different between par and scoring state.
						drawParMark(strokeNumber - par, canvas, i + 2, 2 + j);
					}
				}
				
				// The total adds both cards' getSumOfScore for player j; zero leaves the total
				// cell empty.
				int pSum = (frontCard != null ? frontCard.getSumOfScore(j) : 0)
						+ (backCard != null ? backCard.getSumOfScore(j) : 0);
				
				if (pSum != 0) {
					Locale locale = Locale.getDefault();
					String displayLanguage = locale.getDisplayLanguage();
					// English or Japanese display languages show the bare number; others wrap it
					// in the ToParValue format string.
					String text = displayLanguage.equals(Locale.ENGLISH.getDisplayLanguage()) ||
								  displayLanguage.equals(Locale.JAPANESE.getDisplayLanguage()) ? 
								  Integer.toString(pSum) :
								  String.format(this.getContext().getString(R.string.ToParValue), Integer.toString(pSum));
					drawText(text, canvas, scorePaint, 1, 2 + j, Color.BLACK);
				}
				
			} else {
				if (viewMode == ViewMode.EDIT_MODE) {

					String text = "+ " + this.getContext().getString(R.string.text_add_player);

					// NORMAL prompts in every empty row. TEAM_TOURNAMENT_GROUP prompts only in the
					// first free row, whose index equals the nickname count, while that count is
					// below four. TEAM_TOURNAMENT shows none.
					switch (cardStyle) {
					case NORMAL:
						drawText(text, canvas, scorePaint, 0, 2 + j, Color.LTGRAY);
						break;
					case TEAM_TOURNAMENT_GROUP:
						int playerCount = game.getPlayerNickNameCount();
						
						if (playerCount < 4) {
							if (j == playerCount) {
								drawText(text, canvas, scorePaint, 0, 2 + j, Color.LTGRAY);
							}
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * Fills and returns the given Rect. Example: with no padding, label 120, total 60 and hole 40,
	 * column 4 has left 120 + 60 + 5 + 2 × 45 = 275 and right 315. With 50 px short rows and 75 px
	 * tall rows, row 3 has top 2 × 50 + 75 + 3 × 4 = 187.
	 */
	private Rect cellBounds(int column, int row, Rect cellBounds) {
		int left, top, right, bottom;
		float sum1 = 0, sum2 = 0;
		if (column == 0) {
			left = (int) (sum1 + getPaddingLeft());
			sum2 += labelWidth;
		} else if (column == 1) {
			left = (int) (sum1 + getPaddingLeft() + labelWidth);
			sum2 += sumWidth;
		} else {
			left = (int) ((int) (sum1 + getPaddingLeft() + labelWidth + sumWidth + columnGap) + (column - 2) * (columnGap + holeWidth));
			sum2 += holeWidth;
		}
		
		right = (int) (left + sum2);
		
		if (row < 2) {
			top = (int) (sum1 + getPaddingTop() + rowHeight(0) * row + rowGap
					* row);
		} else {
			top = (int) (sum1 + getPaddingTop() + rowHeight(0) *2 + rowHeight(row) * (row - 2)
					+ rowGap * row);
		}
		bottom = (int) (top + rowHeight(row));

		cellBounds.set(left, top, right, bottom);
		return cellBounds;
	}

	/**
	 * r is scratch for both cellBounds calls. Java evaluates the row 0 right edge before the row 5
	 * call overwrites r, and both rows share the column's horizontal extent.
	 */
	private Rect separatorRect(int column) {
		Rect r = new Rect();

		int top = getPaddingTop();
		Rect cellBounds = cellBounds(column, 0, r);

		r.set(cellBounds.right, top, cellBounds.right + columnGap,
				cellBounds(column, 5, r).bottom);

		return r;
	}

	/**
	 * Height minus five gaps is split into 8 units: rows 0 and 1 take one unit each, and the four
	 * player rows take 1.5 each (2 + 6). Example: 420 px gives (420 - 20) / 8 = 50, so 50 px
	 * header rows and 75 px player rows.
	 */
	private float rowHeight(int row) {
		return (availableHeight - (rowCount - 1) * rowGap)
				/ 8
				* (row < 2 ? 1 : 1.5f);
	}

	/**
	 * The offset is from the cell top and uses column 0, whose height matches every column in the
	 * row. top = true puts the baseline margin / 4 above the bottom for putts; false puts the
	 * text's middle one third down.
	 */
	private int textBaseline(TextPaint paint, int row, boolean top) {
		Rect cellBounds = new Rect();
		cellBounds(0, row, cellBounds);
		float margin = cellBounds.height() / 3.0f;
		if (top) {
			return (int) (cellBounds.height() - margin / 4);
		} else {
			return (int) (margin - (paint.descent() + paint.ascent()) / 2);
		}
	}

	/**
	 * Spans from the first hole column to the right edge, starting two thirds down the row between
	 * score and putts; drawGrid uses only its top edge.
	 */
	private Rect underlineRect(int row) {
		Rect cellBounds = new Rect();
		Rect r = new Rect();
		int left = cellBounds(2, 0, cellBounds).left;
		int right = getWidth() - getPaddingRight();
		cellBounds(0, row, cellBounds);
		int top = (int) (cellBounds.top + rowHeight(row) / 3 * 2);
		int bottom = top + 4;

		r.set(left, top, right, bottom);
		return r;
	}
	
	/**
	 * Baseline offset that centers the paint's ascent-to-descent span vertically in the row, since
	 * ascent is negative.
	 */
	private int centeredBaseline(TextPaint paint, int row) {
		Rect cellBounds = new Rect();
		cellBounds(0, row, cellBounds);
		return (int) (cellBounds.height() / 2.0f - (paint.descent() + paint
				.ascent()) / 2);
	}

	/**
	 * Must run before any drawing because it allocates scratchRect; the view mode starts as
	 * VIEW_MODE.
	 */
	private void initPaints() {
		viewMode = ViewMode.VIEW_MODE;

		setLayerToHW(this);
		setBackgroundColor(Color.WHITE);

		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Style.FILL);

		separatorPaint.setColor(Color.WHITE);
		separatorPaint.setAntiAlias(true);
		separatorPaint.setStyle(Style.FILL);
		
		dashPaint.setColor(Color.WHITE);
		dashPaint.setAntiAlias(true);
		dashPaint.setStyle(Style.STROKE);
		dashPaint.setStrokeWidth(3);
		
        // 20 px dashes with 20 px gaps, phase 1.
        DashPathEffect pathEffect = new DashPathEffect(new float[]{ 20, 20, 20, 20 }, 1);
        dashPaint.setPathEffect(pathEffect);
		
		scorePaint.setStyle(Style.FILL);
		scorePaint.setAntiAlias(true);

		Typeface tf = Typeface.create("Roboto-Thin", Typeface.NORMAL);
		scorePaint.setTypeface(tf);

		labelPaint.setStyle(Style.FILL);
		labelPaint.setAntiAlias(true);
		labelPaint.setTypeface(tf);
		labelPaint.setTextAlign(Align.CENTER);
		// Label size is a fixed 15 dp, unlike scorePaint, which updateMetrics sizes from row
		// height.
		float labelTextSize = AppUtils.dpToPx(getContext(), 15);
		labelPaint.setTextSize(labelTextSize);

		scratchRect = new Rect();

		markPaint.setColor(Color.BLACK);
		markPaint.setAntiAlias(true);
		markPaint.setStrokeWidth(0);
		markPaint.setStyle(Style.STROKE);
	}

	/**
	 * Only isInEditMode is read from v; the layer type is set on this view and skipped in the
	 * layout editor preview.
	 */
	private void setLayerToHW(View v) {
		if (!v.isInEditMode()) {
			setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
	}

	/**
	 * Same as setLayerToHW but selects a software layer.
	 */
	private void setLayerToSW(View v) {
		if (!v.isInEditMode()) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	/**
	 * Bottom-center of the second player's name cell, in view coordinates; meaningful only after
	 * onSizeChanged.
	 */
	public Point getPlayerNamePoint() {
		Rect tmpRect = new Rect();
		
		cellBounds(0, 3, tmpRect);
		Point returnPt = new Point();
		returnPt.set(tmpRect.centerX(), tmpRect.bottom);
		return returnPt;
	}
	
	/**
	 * Bottom-center of the second player's cell for the second front-nine hole (column 3).
	 */
	public Point getScorePoint() {
		Rect tmpRect = new Rect();
		
		cellBounds(3, 3, tmpRect);
		Point returnPt = new Point();
		returnPt.set(tmpRect.centerX(), tmpRect.bottom);
		return returnPt;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawGrid(canvas);
		drawHoleNumbers(canvas);

		// The grid and hole numbers appear even with no data; player data needs a front card
		// unless in demo mode.
		if (viewMode != ViewMode.DEMO_MODE && frontCard == null) {
			return ;
		}
		
		
		drawScoreCard(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize returns the spec size unless the spec is UNSPECIFIED, where the suggested
		// minimum applies.
		heightMeasureSpec = getDefaultSize(getSuggestedMinimumHeight(),
				heightMeasureSpec);
		int widthSize = getDefaultSize(getSuggestedMinimumWidth(),
				widthMeasureSpec);
		setMeasuredDimension(widthSize, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Must be set before updateMetrics, which reads cell heights through rowHeight.
		availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();

		updateMetrics();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true lets the detector go on to report the rest of the gesture; the other
		// callbacks consume nothing.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	

	public void setCardStyle(CardStyle style) {
		cardStyle = style;
	}

	
	public void setEditorListener(EditorListener listener) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// In EDIT_MODE the base view still handles the event, but the detector's result decides
		// whether it is consumed.
		if (viewMode == ViewMode.EDIT_MODE) {
			super.onTouchEvent(event);
			return editor.onTouchEvent(event);
		} else {
			return super.onTouchEvent(event);
		}
	}
	
	public interface EditorListener {
	}

	public void setViewMode(ViewMode mode) {
		viewMode = mode;
		// Leaving EDIT_MODE keeps the old detector, which is ignored outside that mode.
		if (viewMode == ViewMode.EDIT_MODE) {
			editor = new GestureDetectorCompat(getContext(), this);
		}
	}

}
