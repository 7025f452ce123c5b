/*
 * Stand-in for PagingListView of the PagingListView library (com.paging.listview), which no
 * registry serves. Written from the app's callers: when the list is scrolled to its last row while
 * more items are expected and no page is loading, it asks its Pagingable for the next page;
 * onFinishLoading hands that page to a PagingBaseAdapter and says whether more may follow.
 */
package com.paging.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

public class PagingListView extends ListView {

    /** Told when the next page should be loaded. */
    public interface Pagingable {
        void onLoadMoreItems();
    }

    private boolean loading;
    private boolean hasMoreItems;
    private Pagingable pagingableListener;
    private AbsListView.OnScrollListener onScrollListener;

    public PagingListView(Context context) {
        super(context);
        init();
    }

    public PagingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && !loading && hasMoreItems && pagingableListener != null) {
                    loading = true;
                    pagingableListener.onLoadMoreItems();
                }
            }
        });
    }

    /** The list keeps its own scroll listener for paging and passes every event on to this one. */
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setPagingableListener(Pagingable pagingableListener) {
        this.pagingableListener = pagingableListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        this.hasMoreItems = hasMoreItems;
    }

    public boolean hasMoreItems() {
        return hasMoreItems;
    }

    /** Ends the running load: adds the page to a PagingBaseAdapter and records whether more follow. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onFinishLoading(boolean hasMoreItems, List newItems) {
        this.hasMoreItems = hasMoreItems;
        loading = false;
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof PagingBaseAdapter) {
            ((PagingBaseAdapter) adapter).addMoreItems(newItems);
        }
    }
}
