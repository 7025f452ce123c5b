/*
 * Shows every item of an Android Adapter as a child view stacked inside this LinearLayout, with no
 * recycling or scrolling. setAdapter registers a DataSetObserver, and each onChanged rebuilds all
 * children through populateViews. Detaching from the window unregisters the observer and drops the
 * adapter, so a new setAdapter call is needed after reattaching.
 */
package tw.com.welnenix.android.custom_view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

public class AdapterLinearLayout extends LinearLayout {
    private Adapter adapter;
    private boolean registered;
    /**
     * Discards every existing child, then asks the adapter for a fresh view at each position with
     * no convertView, skipping nulls; with a null adapter the layout is simply left empty.
     */
    private void populateViews() {
        removeAllViews();

        if (adapter == null) {
            return;
        }

        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View view = adapter.getView(i, null, this);
            if (view != null) {
                addView(view);
            }
        }

        requestLayout();
    }

    public AdapterLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only acts while an observer is registered, so a view that never got an adapter detaches
        // without touching anything.
        if(adapter!=null && registered){
            adapter.unregisterDataSetObserver(dataSetObserver);
            registered = false;
            adapter = null;
        }

    }

    public void setAdapter(Adapter adapter) {
        new StringBuilder().append("adapter = ").append(adapter);
        new StringBuilder().append("this.adapter = ").append(this.adapter);
        // Passing null, or the adapter already set, leaves the layout and its observer
        // registration unchanged.
        if (this.adapter != adapter && adapter != null) {
            if (this.adapter != null && registered) {
                // Unregisters from the previous adapter before switching, so stale change events
                // cannot rebuild this layout from the old data.
                this.adapter.unregisterDataSetObserver(dataSetObserver);
            }
            this.adapter = adapter;
            adapter.registerDataSetObserver(dataSetObserver);
            registered = true;
            populateViews();
        }
    }

    /**
     * Shared by every adapter this layout registers with, which is why one instance can be
     * unregistered on switch or detach.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            populateViews();
        }
    };
}
