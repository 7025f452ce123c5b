/*
 * Pairs a RecyclerView with a separate empty view, showing exactly one of the two. An
 * AdapterDataObserver registered in setAdapter calls updateEmptyState whenever the adapter reports
 * a full data change. The empty view must be set before the adapter for the first check in
 * setAdapter to see it.
 */
package tw.com.welnenix.android.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AttractionsRecyclerView extends RecyclerView {

    private View emptyView;
    private RecyclerView.AdapterDataObserver adapterDataObserver =new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            // Only full data-set changes reach this check; item-range notifications use the
            // observer's other callbacks, which are left at their no-op defaults.
            updateEmptyState();
        }
    };

    public AttractionsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void updateEmptyState() {
        // Does nothing until both an empty view and an adapter exist.
        if (emptyView != null && getAdapter() != null) {
            int itemCount = getAdapter().getItemCount();
            final boolean emptyViewVisible =
                    itemCount == 0 || (itemCount == 1 && getAdapter().getItemViewType(0) == 2);
            emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
            setVisibility(emptyViewVisible ? GONE : VISIBLE);
        }
    }

    public View getEmptyView() {
        return emptyView;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (getAdapter()!=null) {
            // getAdapter still returns the old adapter here because super.setAdapter has not run
            // yet.
            getAdapter().unregisterAdapterDataObserver(adapterDataObserver);
        }
        if (adapter!=null) {
            adapter.registerAdapterDataObserver(adapterDataObserver);
        }
        super.setAdapter(adapter);
        // Runs after super.setAdapter so getAdapter returns the new adapter.
        updateEmptyState();
    }

    public void setEmptyView(View v) {
        emptyView = v;
    }

    public void setOnEmptyListener(OnEmptyListener onEmptyListener) {
    }

    public interface OnEmptyListener {

    }
}
