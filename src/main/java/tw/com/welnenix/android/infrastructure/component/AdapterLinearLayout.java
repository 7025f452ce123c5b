/*
 * LinearLayout that mirrors an android.widget.Adapter by rebuilding all of its children whenever
 * the adapter reports a change. setAdapter registers a DataSetObserver whose onChanged goes
 * through onDataChanged to refreshViews. refreshViews removes every child and asks the adapter for
 * a new view at each position, with no recycling. Detaching from the window unregisters the
 * observer and drops the adapter.
 */
package tw.com.welnenix.android.infrastructure.component;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

public class AdapterLinearLayout extends LinearLayout {
    private Adapter adapter;
    /**
     * Tracks whether dataSetObserver is currently registered, so it is unregistered at most once.
     */
    private boolean observerRegistered;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            onDataChanged(AdapterLinearLayout.this);
        }
    };

    private void refreshViews() {
        removeAllViews();
        if (adapter == null) {
            return;
        }

        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // A null convertView means each refresh creates fresh views; null views are skipped,
            // so the child count can be lower than the adapter count.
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

        // Clearing the adapter here lets the same adapter be set again after reattachment and
        // registered anew.
        if (adapter != null && observerRegistered) {
            adapter.unregisterDataSetObserver(dataSetObserver);
            observerRegistered = false;
            adapter = null;
        }
    }

    public void setAdapter(Adapter adapter) {
        // Setting the same instance again neither re-registers the observer nor rebuilds the
        // children.
        if (this.adapter == adapter) {
            return;
        }
        // A null adapter is ignored, so the current adapter stays attached and its children
        // remain.
        if (adapter == null) {
            return;
        } else {
            if (this.adapter != null && observerRegistered) {
                this.adapter.unregisterDataSetObserver(dataSetObserver);
            }
            this.adapter = adapter;
            adapter.registerDataSetObserver(dataSetObserver);
            observerRegistered = true;
            // The first build happens right after registration, since registering does not itself
            // trigger onChanged.
            refreshViews();
        }
    }

    static void onDataChanged(AdapterLinearLayout layout) {
        layout.refreshViews();
    }
}
