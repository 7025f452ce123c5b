/*
 * Feeds an asymmetric grid with image blocks. setItems swaps in the items and their share items.
 * Each bound block gets its colour, image, touch dimming and click reporting. pressedView tracks
 * the one dimmed block so that onDragStarted can restore it when a scroll begins.
 */
package adapters;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.felipecsl.asymmetricgridview.AGVRecyclerViewAdapter;
import com.felipecsl.asymmetricgridview.AsymmetricItem;

import java.util.ArrayList;
import java.util.List;

import tw.com.welnenix.android.infrastructure.dao.ADShareItems;
import tw.com.welnenix.android.infrastructure.dao.MemberActivityItem;

/**
 * The VIP zone grid: one image block per ad pixel on its block colour; a tap reports the block's
 * position, which is also its index in the share items.
 */
public class MemberActivityAdapter extends AGVRecyclerViewAdapter<MemberActivityAdapter.BlockHolder> {

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * setItems replaces this reference and sends no change notification, so the grid redraws only
     * when the caller notifies it.
     */
    private List<MemberActivityItem> items = new ArrayList<>();
    private ADShareItems shareItems;
    private OnItemClickListener onItemClickListener;
    /** The block under the finger, shown dimmed until the touch ends or turns into a scroll. */
    private View pressedView;

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setItems(List<MemberActivityItem> items, ADShareItems shareItems) {
        this.items = items;
        this.shareItems = shareItems;
    }

    public ADShareItems getShareItems() {
        return shareItems;
    }

    /**
     * Restores full opacity on the pressed block, if there is one, and forgets it. It also runs at
     * the end of every touch.
     */
    public void onDragStarted() {
        if (pressedView != null) {
            pressedView.setAlpha(1f);
            pressedView = null;
        }
    }

    @Override
    public AsymmetricItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public BlockHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BlockHolder(image);
    }

    @Override
    public void onBindViewHolder(@NonNull BlockHolder holder, int position) {
        MemberActivityItem item = items.get(position);
        ImageView image = (ImageView) holder.itemView;
        try {
            // Color.parseColor throws on an unparseable string. Catching RuntimeException sends
            // any bad colour value to the light grey fallback.
            image.setBackgroundColor(Color.parseColor(item.getBlockColor()));
        } catch (RuntimeException e) {
            image.setBackgroundColor(Color.LTGRAY);
        }
        if (item.getImageUrl() == null) {
            // Clears the image so a recycled block does not keep its previous picture.
            image.setImageDrawable(null);
        } else {
            Glide.with(image).load(item.getImageUrl()).into(image);
        }
        // Listeners are set again on each bind, so a click reports this item's own position field,
        // not the adapter position.
        image.setOnTouchListener(this::onBlockTouched);
        image.setOnClickListener(v -> {
            if (onItemClickListener != null) onItemClickListener.onItemClick(v, item.getPosition());
        });
    }

    private boolean onBlockTouched(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            pressedView = v;
            // Dims the touched block to 60% opacity while it is pressed.
            v.setAlpha(0.6f);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // the touch is over: the block shows as before
            onDragStarted();
        }
        // Returning false leaves the event to the view, so the click listener still fires after
        // the dimming.
        return false;
    }

    static class BlockHolder extends RecyclerView.ViewHolder {
        BlockHolder(View itemView) {
            super(itemView);
        }
    }
}
