/*
 * Arranges visible children left to right, wrapping to a new row when the next child would
 * overflow the padded width. onMeasure measures each child, groups them into Line objects, and
 * sizes the view from the widest row and the summed row heights. It then publishes those rows in
 * rows, which onLayout walks for each row's height while placing children, so layout depends on a
 * prior measure pass.
 */
package tw.com.welnenix.android.infrastructure.component;

import app.golf.ui.AppUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import tw.com.welnenix.android.R;

public class RowLayout extends ViewGroup {
  private final int horizontalSpacing;
  private final int verticalSpacing;
  /**
   * Read-only view of measuredRows, published at the end of onMeasure and read by onLayout.
   */
  private List rows;
  private List<Line> measuredRows;

  // One row of children: accumulated width and height of its tallest child.
  private final class Line {
    private final int maxWidth;
    private int width;
    private final int widthMode;

    public int getHeight() {
      return height;
    }

    public int getWidth() {
      return width;
    }

    private int height;

    Line(int maxWidth, int widthMode) {
      this.maxWidth = maxWidth;
      this.widthMode = widthMode;
    }

    /**
     * Adds horizontalSpacing only between items: with width 100, spacing 10 and rowWidth 50 the
     * result is 160, while on an empty row it is 50.
     */
    private int widthAfterAdding(int rowWidth) {
      int total = (width != 0 ? width + horizontalSpacing : 0) + rowWidth;
      return total;
    }

    void addItem(int rowWidth, int rowHeight) {
      width = widthAfterAdding(rowWidth);
      height = java.lang.Math.max(height, rowHeight);
    }

    boolean needsWrap(int rowWidth) {
      // Never wraps when the width is UNSPECIFIED, so all children then share one row.
      return widthMode != MeasureSpec.UNSPECIFIED && widthAfterAdding(rowWidth) > maxWidth;
    }
  }

  public RowLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    rows = Collections.emptyList();
    measuredRows = new ArrayList<>();
    TypedArray attributes =
        context.obtainStyledAttributes(attrs, R.styleable.rowLayout);
    int defaultMargin = (int) AppUtils.dpToPx(context, 10.0F);
    horizontalSpacing =
        attributes.getDimensionPixelSize(R.styleable.rowLayout_rowHorizontalSpacing, defaultMargin);
    final double screenDensity = AppUtils.getDensity(context);
    // On screens with density below 2, rows get no vertical gap and the rowVerticalSpacing
    // attribute is ignored.
    if (screenDensity < 2) {
      verticalSpacing = 0;
    } else {
      verticalSpacing =
          attributes.getDimensionPixelSize(R.styleable.rowLayout_rowVerticalSpacing, defaultMargin);
    }
    attributes.recycle();
  }

  /**
   * MATCH_PARENT fills the available size exactly, WRAP_CONTENT is capped at it (or unbounded when
   * the parent is UNSPECIFIED), and an explicit size is used exactly.
   */
  private int makeChildMeasureSpec(int childDimension, int viewGroupSize, int mode) {
    int spec;
    if (childDimension == LayoutParams.MATCH_PARENT) {
      spec = MeasureSpec.makeMeasureSpec(viewGroupSize, MeasureSpec.EXACTLY);
    } else {
      if (childDimension == LayoutParams.WRAP_CONTENT) {
        spec = MeasureSpec.makeMeasureSpec(
            viewGroupSize,
            (mode == MeasureSpec.UNSPECIFIED)
                ? MeasureSpec.UNSPECIFIED
                : MeasureSpec.AT_MOST);
      } else {
        spec = MeasureSpec.makeMeasureSpec(childDimension, MeasureSpec.EXACTLY);
      }
    }
    return spec;
  }

  private int getHorizontalPadding() {
    return getPaddingLeft() + getPaddingRight();
  }

  /**
   * GONE children are skipped; measure and layout both walk this list, so their order matches.
   */
  private List<View> getLayoutChildren() {
    List<View> list = new ArrayList<>();
    for (int index = 0; index < getChildCount(); index++) {
      View view = getChildAt(index);
      if (view.getVisibility() != View.GONE) {
        list.add(view);
      }
    }
    return list;
  }

  private int getVerticalPadding() {
    return getPaddingTop() + getPaddingBottom();
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int right = getMeasuredWidth() - getPaddingRight();
    int xPos = getPaddingLeft();
    int yPos = getPaddingTop();
    Iterator rowIterator = rows.iterator();
    // After onMeasure, rows holds at least one Line, so this first next() has an element.
    Line currentRow = (Line) rowIterator.next();

    for (View view : getLayoutChildren()) {
      int measuredWidth = view.getMeasuredWidth();
      int measuredHeight = view.getMeasuredHeight();

      // Wrapping is recomputed from measured widths against the right padding edge; the Line only
      // supplies the height to advance by.
      if (xPos + measuredWidth > right) {
        xPos = getPaddingLeft();
        yPos += currentRow.getHeight() + verticalSpacing;
        if (rowIterator.hasNext()) {
          currentRow = (Line) rowIterator.next();
        }
      }
      view.layout(xPos, yPos, xPos + measuredWidth, yPos + measuredHeight);
      xPos += measuredWidth + horizontalSpacing;
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    // Padding is removed so rows are compared against the content width.
    int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getHorizontalPadding();
    int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getVerticalPadding();

    // Cleared rather than replaced, so rows, a view over this same list, reflects each new
    // measure.
    measuredRows.clear();

    // A first row always exists, even with no children.
    Line currentRow = new Line(widthSize, widthMode);
    measuredRows.add(currentRow);
    for (View view : getLayoutChildren()) {
      ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
      int measuredWidthSpec = makeChildMeasureSpec(layoutParams.width, widthSize, widthMode);
      int measuredHeightSpec = makeChildMeasureSpec(layoutParams.height, heightSize, heightMode);

      view.measure(measuredWidthSpec, measuredHeightSpec);

      int measuredWidth = view.getMeasuredWidth();
      int measuredHeight = view.getMeasuredHeight();

      // A new row is started before adding the child when the child would overflow the current
      // one.
      if (currentRow.needsWrap(measuredWidth)) {
        currentRow = new Line(widthSize, widthMode);
        measuredRows.add(currentRow);
      }
      currentRow.addItem(measuredWidth, measuredHeight);
    }

    int calculatedHeight = 0;
    int calculatedWidth = 0;

    for (int index = 0; index < measuredRows.size(); index++) {
      Line row = measuredRows.get(index);
      calculatedHeight += row.getHeight();

      // Spacing goes only between rows: heights 40 and 30 with spacing 10 give 80.
      if (index < measuredRows.size() - 1) {
        calculatedHeight += verticalSpacing;
      }

      calculatedWidth = java.lang.Math.max(calculatedWidth, row.getWidth());
    }

    // EXACTLY modes keep the parent's size; otherwise the content size plus padding is reported.
    setMeasuredDimension(
        (widthMode == MeasureSpec.EXACTLY)
            ? MeasureSpec.getSize(widthMeasureSpec)
            : getHorizontalPadding() + calculatedWidth,
        (heightMode == MeasureSpec.EXACTLY)
            ? MeasureSpec.getSize(heightMeasureSpec)
            : getVerticalPadding() + calculatedHeight);
    rows = Collections.unmodifiableList(measuredRows);
  }
}
