/*
 * Stand-in for AbsListViewQuickReturnAttacher of the QuickReturn library
 * (com.felipecsl.quickreturn), which no registry serves. Written from the app's callers: it listens
 * to a list's scrolling to move the quick-return views, hands scroll events on to the listeners
 * added here, and reports item clicks by the wrapped adapter's positions (without the top row that
 * QuickReturnAdapter adds).
 */
package com.felipecsl.quickreturn.library.widget;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.felipecsl.quickreturn.library.QuickReturnAdapter;

import java.util.ArrayList;
import java.util.List;

public class AbsListViewQuickReturnAttacher extends QuickReturnAttacher
        implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private final AbsListView listView;
    private final List<AbsListView.OnScrollListener> scrollListeners = new ArrayList<>();
    private AdapterView.OnItemClickListener itemClickListener;
    private int lastFirstVisible = -1;
    private int lastTop;

    public AbsListViewQuickReturnAttacher(AbsListView listView) {
        this.listView = listView;
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void addTargetView(View view, int position, int animatedOffset) {
        super.addTargetView(view, position, animatedOffset);
        ListAdapter adapter = listView.getAdapter();
        if (position == POSITION_TOP && adapter instanceof QuickReturnAdapter) {
            ((QuickReturnAdapter) adapter).setTargetViewHeight(animatedOffset);
        }
    }

    public void addOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        for (AbsListView.OnScrollListener listener : scrollListeners) {
            listener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View first = view.getChildAt(0);
        if (first != null) {
            int top = first.getTop();
            // Distances are only known while the same row stays first; a change of row starts a
            // new reference.
            if (firstVisibleItem == lastFirstVisible) {
                onScrolledBy(lastTop - top);
            }
            lastFirstVisible = firstVisibleItem;
            lastTop = top;
        }
        for (AbsListView.OnScrollListener listener : scrollListeners) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (itemClickListener == null) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof QuickReturnAdapter) {
            int headers = ((QuickReturnAdapter) adapter).getHeaderCount();
            if (position < headers) {
                return;
            }
            position -= headers;
        }
        itemClickListener.onItemClick(parent, view, position, id);
    }
}
