/*
 * RecyclerView that switches visibility with a separate empty view. setAdapter moves an
 * AdapterDataObserver from the old adapter to the new one and evaluates the state right away.
 * Later onChanged notifications go through onAdapterChanged to updateEmptyState. Only onChanged is
 * overridden, so item-range notifications do not re-evaluate emptiness.
 */
package tw.com.welnenix.android.infrastructure.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AttractionsRecyclerView extends RecyclerView {

    private final AdapterDataObserver adapterDataObserver =
            new AdapterDataObserver() {

                @Override
                public void onChanged() {
                    super.onChanged();

                    AttractionsRecyclerView.onAdapterChanged(AttractionsRecyclerView.this);
                }
            };

    private View emptyView;

    private void updateEmptyState() {
        // With no empty view or no adapter, neither view's visibility is touched.
        if (emptyView == null || getAdapter() == null) {
            return;
        }

        int itemCount = getAdapter().getItemCount();
        // For example, zero items count as empty, a single item of type 2 counts as empty, and two
        // items of type 2 do not.
        boolean maybeEmpty =
                itemCount == 0
                        || (itemCount == 1 && getAdapter().getItemViewType(0) == 2); // 唯一一項且 ViewType 為 2 時也視為空

        emptyView.setVisibility(maybeEmpty ? VISIBLE : GONE);

        // The list hides whenever the empty view shows, so exactly one of the two is visible after
        // each update.
        setVisibility(maybeEmpty ? GONE : VISIBLE);
    }

    public AttractionsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 取得空視圖 */
    public View getEmptyView() {
        return emptyView;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old adapter is unregistered before super replaces it, so it can no longer trigger
        // updates.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(adapterDataObserver);
        }
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterDataObserver);
        }
        super.setAdapter(adapter);

        // Evaluated immediately, because registering the observer does not fire onChanged.
        updateEmptyState();
    }

    public void setEmptyView(View emptyView) {
        // Does not recompute visibility; the new view takes effect on the next setAdapter or
        // onChanged.
        this.emptyView = emptyView;
    }

    static void onAdapterChanged(AttractionsRecyclerView view) {
        view.updateEmptyState();
    }

    public interface OnEmptyListener {
    }

    public void setOnEmptyListener(OnEmptyListener listener) {
    }
}
