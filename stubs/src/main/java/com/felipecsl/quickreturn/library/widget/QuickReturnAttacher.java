/*
 * Stand-in for QuickReturnAttacher of the QuickReturn library (com.felipecsl.quickreturn), which no
 * registry serves. Written from the app's callers: forView picks the attacher for a scrolling view,
 * and addTargetView registers a view that slides out while the content scrolls down and comes back
 * as soon as it scrolls up.
 */
package com.felipecsl.quickreturn.library.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

public abstract class QuickReturnAttacher {

    public static final int POSITION_TOP = 0;
    public static final int POSITION_BOTTOM = 1;

    /** A registered view with the side it sits on and how far it may slide. */
    static final class Target {
        final View view;
        final int position;
        final int animatedOffset;

        Target(View view, int position, int animatedOffset) {
            this.view = view;
            this.position = position;
            this.animatedOffset = animatedOffset;
        }
    }

    final List<Target> targets = new ArrayList<>();

    public static QuickReturnAttacher forView(ViewGroup viewGroup) {
        if (viewGroup instanceof AbsListView) {
            return new AbsListViewQuickReturnAttacher((AbsListView) viewGroup);
        }
        throw new UnsupportedOperationException("No quick return attacher for " + viewGroup.getClass().getName());
    }

    public void addTargetView(View view, int position, int animatedOffset) {
        targets.add(new Target(view, position, animatedOffset));
    }

    /**
     * Moves every target by the scrolled distance (positive when the content moves up), keeping
     * it between its resting place and its offset.
     */
    void onScrolledBy(int dy) {
        for (Target target : targets) {
            float y = target.view.getTranslationY();
            if (target.position == POSITION_TOP) {
                y = Math.max(-target.animatedOffset, Math.min(0, y - dy));
            } else {
                y = Math.min(target.animatedOffset, Math.max(0, y + dy));
            }
            target.view.setTranslationY(y);
        }
    }
}
