/*
 * Stand-in for QuickReturnAdapter of the QuickReturn library (com.felipecsl.quickreturn), which no
 * registry serves. Written from the app's callers: it wraps the list's own adapter and puts one
 * empty row on top, as tall as the quick-return view, so that view does not hide the first row.
 */
package com.felipecsl.quickreturn.library;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public class QuickReturnAdapter extends BaseAdapter {

    private final ListAdapter wrapped;
    private int targetViewHeight;

    public QuickReturnAdapter(ListAdapter wrapped) {
        this.wrapped = wrapped;
        wrapped.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    /** Rows in front of the wrapped adapter's first row. */
    public int getHeaderCount() {
        return 1;
    }

    public void setTargetViewHeight(int height) {
        targetViewHeight = height;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return wrapped.getCount() + getHeaderCount();
    }

    @Override
    public Object getItem(int position) {
        return position < getHeaderCount() ? null : wrapped.getItem(position - getHeaderCount());
    }

    @Override
    public long getItemId(int position) {
        return position < getHeaderCount() ? -1 : wrapped.getItemId(position - getHeaderCount());
    }

    @Override
    public int getViewTypeCount() {
        return wrapped.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return wrapped.getViewTypeCount();
        }
        return wrapped.getItemViewType(position - getHeaderCount());
    }

    @Override
    public boolean isEnabled(int position) {
        return position >= getHeaderCount() && wrapped.isEnabled(position - getHeaderCount());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < getHeaderCount()) {
            View spacer = convertView != null ? convertView : new View(parent.getContext());
            spacer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, targetViewHeight));
            return spacer;
        }
        return wrapped.getView(position - getHeaderCount(), convertView, parent);
    }
}
