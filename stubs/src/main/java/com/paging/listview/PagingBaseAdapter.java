/*
 * Stand-in for PagingBaseAdapter of the PagingListView library (com.paging.listview), which no
 * registry serves. Written from the app's callers: an adapter over a list that grows page by page.
 */
package com.paging.listview;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class PagingBaseAdapter<T> extends BaseAdapter {

    protected List<T> items = new ArrayList<>();

    /** Appends one loaded page; null adds nothing. */
    public void addMoreItems(List<T> newItems) {
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public void removeAllItems() {
        items.clear();
        notifyDataSetChanged();
    }
}
