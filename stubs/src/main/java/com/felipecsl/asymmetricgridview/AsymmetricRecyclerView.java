/*
 * Stand-in for AsymmetricRecyclerView of AsymmetricGridView (com.felipecsl.asymmetricgridview),
 * whose served version (2.0.1) lacks the RecyclerView classes. Written from the app's callers: a
 * vertical grid of a requested number of columns in which each item takes the columns and rows
 * (square cells, fractions allowed) that its item reports, at the highest, then leftmost, free
 * place, in adapter order.
 */
package com.felipecsl.asymmetricgridview;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Places each item, in adapter order, at the highest and then leftmost free spot where its spans
 * fit. A span of zero or less counts as one, and a span wider than the grid is cut to the column
 * count. On every layout pass it binds and lays out all items, visible or not, and moves them
 * together when scrolled, whereas common RecyclerView layout managers create views only for the
 * rows on screen.
 */
public class AsymmetricRecyclerView extends RecyclerView {

    private static final float EPSILON = 0.001f;

    private int requestedColumnCount = 2;
    private int requestedHorizontalSpacing;
    private boolean debugging;
    private AsymmetricRecyclerViewAdapter<?> gridAdapter;

    public AsymmetricRecyclerView(Context context) {
        this(context, null);
    }

    public AsymmetricRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new SpanLayoutManager());
    }

    public void setRequestedColumnCount(int requestedColumnCount) {
        this.requestedColumnCount = Math.max(1, requestedColumnCount);
        requestLayout();
    }

    public void setRequestedHorizontalSpacing(int requestedHorizontalSpacing) {
        this.requestedHorizontalSpacing = requestedHorizontalSpacing;
        requestLayout();
    }

    public void setDebugging(boolean debugging) {
        this.debugging = debugging;
    }

    public void setAdapter(AsymmetricRecyclerViewAdapter<?> adapter) {
        gridAdapter = adapter;
        super.setAdapter(adapter);
    }

    /** The cell (in columns and rows) of each item, placed one after another. */
    List<RectF> placeItems(int count) {
        List<RectF> placed = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            AsymmetricItem item = gridAdapter.getItem(i);
            float width = Math.min(item.getColumnSpan() > 0 ? item.getColumnSpan() : 1, requestedColumnCount);
            float height = item.getRowSpan() > 0 ? item.getRowSpan() : 1;
            placed.add(freePlace(placed, width, height));
        }
        return placed;
    }

    private RectF freePlace(List<RectF> placed, float width, float height) {
        List<Float> xs = new ArrayList<>();
        List<Float> ys = new ArrayList<>();
        xs.add(0f);
        ys.add(0f);
        for (RectF r : placed) {
            xs.add(r.right);
            ys.add(r.bottom);
        }
        RectF best = null;
        for (float y : ys) {
            for (float x : xs) {
                if (x + width > requestedColumnCount + EPSILON) continue;
                RectF candidate = new RectF(x, y, x + width, y + height);
                if (overlaps(placed, candidate)) continue;
                if (best == null || y < best.top - EPSILON || (Math.abs(y - best.top) <= EPSILON && x < best.left)) {
                    best = candidate;
                }
            }
        }
        return best;
    }

    private static boolean overlaps(List<RectF> placed, RectF candidate) {
        for (RectF r : placed) {
            if (candidate.left < r.right - EPSILON && r.left < candidate.right - EPSILON
                    && candidate.top < r.bottom - EPSILON && r.top < candidate.bottom - EPSILON) {
                return true;
            }
        }
        return false;
    }

    /** Lays every item out at its place; scrolls the whole grid vertically. */
    private final class SpanLayoutManager extends LayoutManager {
        private int scrollOffset;
        private int contentHeight;

        @Override
        public LayoutParams generateDefaultLayoutParams() {
            return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public boolean canScrollVertically() {
            return true;
        }

        @Override
        public void onLayoutChildren(Recycler recycler, State state) {
            detachAndScrapAttachedViews(recycler);
            if (gridAdapter == null || getWidth() == 0) return;
            int spacing = requestedHorizontalSpacing;
            float cell = (getWidth() - getPaddingLeft() - getPaddingRight() - spacing * (requestedColumnCount - 1))
                    / (float) requestedColumnCount;
            List<RectF> places = placeItems(state.getItemCount());
            contentHeight = 0;
            for (int i = 0; i < places.size(); i++) {
                RectF place = places.get(i);
                int left = getPaddingLeft() + Math.round(place.left * (cell + spacing));
                int right = getPaddingLeft() + Math.round(place.right * (cell + spacing) - spacing);
                int top = getPaddingTop() + Math.round(place.top * (cell + spacing));
                int bottom = getPaddingTop() + Math.round(place.bottom * (cell + spacing) - spacing);
                if (debugging) Log.d("AsymmetricRecyclerView", "item " + i + " at " + place);
                View child = recycler.getViewForPosition(i);
                addView(child);
                child.measure(View.MeasureSpec.makeMeasureSpec(right - left, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(bottom - top, View.MeasureSpec.EXACTLY));
                layoutDecorated(child, left, top - scrollOffset, right, bottom - scrollOffset);
                contentHeight = Math.max(contentHeight, bottom + getPaddingBottom());
            }
            scrollOffset = Math.min(scrollOffset, Math.max(0, contentHeight - getHeight()));
        }

        @Override
        public int scrollVerticallyBy(int dy, Recycler recycler, State state) {
            int offset = Math.max(0, Math.min(scrollOffset + dy, contentHeight - getHeight()));
            int consumed = offset - scrollOffset;
            scrollOffset = offset;
            offsetChildrenVertical(-consumed);
            return consumed;
        }
    }
}
