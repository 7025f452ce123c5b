/*
 * Backs a list of players in which each row shows a name, a photo and, for selected players, a
 * selection order number. addItem and toggleSelection select a player only while fewer than four
 * are counted, and they keep the orders of selected players numbered 1 to n. setItemLists loads
 * the regular players and then the pinned players, and addItem inserts manual entries just before
 * the pinned block. The nested filter narrows the rows by player name, starting from allItems, a
 * full copy taken lazily on the first filter run. selectedCount is shared by addItem and
 * toggleSelection, and getView renders from items.
 */
package app.adapters;

import app.golf.ui.AppUtils;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;

import app.model.PlayerItem2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 選手的清單會用到
 */
public class PlayerListAdapter extends BaseAdapter implements Filterable {
    //All item options
    private List items;
    //The number of currently selected elements
    private int selectedCount = 0;
    //The bottom of the list of all elements in a frozen position
    private List pinnedItems;
    /**
     * Guards every copy into or out of allItems, because performFiltering runs on the Filter's
     * worker thread while setItemLists runs on the caller's thread.
     */
    private final Object lock = new Object();
    /**
     * Unfiltered copy of the rows; stays null until the first performFiltering call, and
     * setItemLists refreshes it only once it exists.
     */
    private ArrayList allItems;
    private ItemFilter filter;
    private final Context context;

    /**
     * Caches a row's subviews and is stored as the row's tag, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        public TextView title;
        public TextView subtitle;
        TextView count;
        ImageView image;

        private ImageButton button;

        private ViewHolder() {
        }
    }

    private class ItemFilter extends Filter {

        /**
         * A name is kept when its lower-cased form contains the lower-cased constraint anywhere;
         * for example, the constraint "An" becomes "an" and matches "Dan". Players with a null
         * name are skipped.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults result = new FilterResults();

            if (allItems == null) {
                synchronized (lock) {
                    allItems = new ArrayList(items);
                }
            }

            if (constraint != null && constraint.length() != 0) {

                String prefixString = constraint.toString().toLowerCase();

                ArrayList values;
                synchronized (lock) {
                    values = new ArrayList(allItems);
                }

                ArrayList newValues = new ArrayList();

                for (Object value : values) {
                    PlayerItem2 item = (PlayerItem2) value;

                    String valueText = item.getName();
                    if (valueText == null) {
                        continue;
                    } else {
                        valueText = valueText.toLowerCase();
                    }

                    if (valueText.startsWith(prefixString) || valueText.contains(prefixString)) {
                        newValues.add(item);
                    }
                }

                result.values = newValues;
                result.count = newValues.size();

            } else {
                // A null or empty constraint restores the whole copied list.
                synchronized (lock) {
                    ArrayList list = new ArrayList(allItems);
                    result.values = list;
                    result.count = list.size();
                }

            }

            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Runs on the UI thread and replaces items with a fresh list that holds only the
            // PlayerItem2 results; null results leave items untouched.
            List filteredList = (List) results.values;
            List l = new ArrayList();
            if (filteredList == null) {
                return;
            }
            for (Object o : filteredList) {
                if (o instanceof PlayerItem2)
                    l.add((PlayerItem2) o);
            }
            items = l;
            notifyDataSetChanged();
        }
    }

    /**
     * pinnedItems and allItems stay null here; setItemLists sets pinnedItems, and the first filter
     * run creates allItems.
     */
    public PlayerListAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList();
    }

    private void setSelectedCount(int count) {
        this.selectedCount = count;
    }

    /**
     * 將新增的人加上去
     */
    public PlayerItem2 addItem(String strName) {
        // A null name becomes "". The new player is selected only while fewer than four are
        // selected, and it takes the new count as its order, so with 2 selected it gets order 3.
        // Both pinnedItems and allItems are dereferenced below.
        PlayerItem2 item = new PlayerItem2();

        if (strName == null) {
            item.setName("");
        } else {
            item.setName(strName);
        }
        item.setAddedManually(true);
        int i = this.selectedCount;
        if (i < 4) {
            this.selectedCount = i + 1;
            item.setSelected(true);
            item.setOrder(this.selectedCount);
        }
        // Inserts just ahead of the pinned block: with 10 items of which 2 are pinned, the index
        // is 8.
        int size = this.items.size() - this.pinnedItems.size();
        this.items.add(size, item);
        this.allItems.add(size, item);
        notifyDataSetChanged();
        // Returns null when the player was added but not selected because four were already
        // selected.
        if (item.isSelected()) {
            return item;
        }
        return null;
    }

    /**
     * 將該欄的選取狀態反向
     */
    public PlayerItem2 toggleSelection(int position) {
        PlayerItem2 item = getItem(position);
        // Players with pending entries can't be toggled, and null signals that nothing changed.
        if (item.getPendingCount() > 0) {
            return null;
        }
        int count = getSelectedCount();
        if (item.isSelected()) {
            if (count > 0) {
                item.setSelected(false);
                count--;
                setSelectedCount(count);
                // Closes the gap left in the order numbers: with orders 1, 2 and 3, deselecting 2
                // turns 3 into 2.
                for (int i = 0; i < getCount(); i++) {
                    PlayerItem2 item2 = getItem(i);
                    if (item2.isSelected() && item2.getOrder() > item.getOrder()) {
                        item2.setOrder(item2.getOrder() - 1);
                    }
                }
                // Reset only after the loop, because the loop compares other orders against this
                // item's old order.
                item.setOrder(0);
            }
        } else if (count < 4) {
            item.setSelected(true);
            count++;
            setSelectedCount(count);
            item.setOrder(count);
        } else {
            // Already four selected, so the item stays unselected and null is returned.
            return null;
        }
        notifyDataSetChanged();
        return item;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Filter getFilter() {
        if (this.filter == null) {
            this.filter = new ItemFilter();
        }
        return this.filter;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View view;

        //讀取現有的view
        if (convertView == null) {
            holder = new ViewHolder();
            //設定這些view的樣式
            view = View.inflate(this.context, R.layout.player_list_item, null);
            holder.title = (TextView) view.findViewById(R.id.player_list_item_title);
            holder.subtitle = (TextView) view.findViewById(R.id.player_list_item_subtitle);
            holder.count = (TextView) view.findViewById(R.id.player_list_item_count);
            holder.image = (ImageView) view.findViewById(R.id.player_list_item_image);
            holder.button = (ImageButton) view.findViewById(R.id.button);

            view.setTag(holder);

        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        PlayerItem2 item = (PlayerItem2) this.items.get(position);

        holder.title.setText(item.getName());
        if (item.isSelected()) {
            // 帶打順 變灰底
            holder.subtitle.setBackgroundResource(R.drawable.player_list_item_gray_circle);
            holder.subtitle.setText(String.valueOf(item.getOrder()));
        } else {
            holder.subtitle.setBackgroundResource(R.drawable.player_list_item_transparent_circle);
            holder.subtitle.setText("");
        }

        // Cancels any pending Glide load on the recycled ImageView, so an earlier row's photo
        // can't arrive after this row sets its image.
        Glide.with(this.context).clear(holder.image);
        if (item.isGuest()) {
            Bitmap src = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_player);
            Bitmap bitmap = AppUtils.toCircleBitmap(src);

            holder.image.setImageBitmap(bitmap);
        } else {
            String photoUrl = item.getPhotoUrl();
            if (photoUrl != null) {
                Glide.with(this.context)
                        .load(photoUrl).apply(new RequestOptions().circleCrop()).into(holder.image);
            } else {
                Bitmap src = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_placeholder);
                Bitmap bitmap = AppUtils.toCircleBitmap(src);
                holder.image.setImageBitmap(bitmap);
            }
        }

        // Pending rows are dimmed: title and count go to alpha 0.3, and the image alpha goes to 80
        // on the 0–255 scale. The order badge and the button are hidden, and the count hint is
        // shown.
        if (((PlayerItem2) this.items.get(position)).getPendingCount() > 0) {//灰階顯示
            holder.subtitle.setVisibility(View.INVISIBLE);

            holder.count.setText(String.format(this.context.getString(R.string.player_list_count_hint),
                    String.valueOf(item.getPendingCount())));
            holder.count.setVisibility(View.VISIBLE);

            holder.button.setVisibility(View.GONE);

            view.setBackgroundColor(Color.WHITE);

            holder.title.setAlpha(0.3f);
            holder.count.setAlpha(0.3f);
            holder.image.setAlpha(80);
        } else {
            holder.subtitle.setVisibility(View.VISIBLE);

            holder.count.setVisibility(View.GONE);

            if (((PlayerItem2) this.items.get(position)).isGuest()) {//隱藏訪客
                holder.button.setVisibility(View.GONE);
            } else {
                // The button is shown only for editable players who are not following; its
                // selected state is the inverse of isExcluded.
                if (item.isEditable() && !item.isFollowing()) {
                    //有編輯權
                    if (item.isExcluded()) {//不在有選file 裡面
                        holder.button.setSelected(false);
                        holder.button.setVisibility(View.VISIBLE);
                    } else {//在選擇列表中
                        holder.button.setSelected(true);
                        holder.button.setVisibility(View.VISIBLE);
                    }
                } else {//跟隨計分卡訂閱的狀況 訪客
                    holder.button.setVisibility(View.GONE);
                }
            }

            if (item.getOrder() > 0) {
                view.setBackgroundColor(this.context.getResources().getColor(R.color.graylight));
            } else {
                view.setBackgroundResource(R.drawable.row_selected_background);
            }

            // Restores full opacity, because a recycled view may last have shown a dimmed pending
            // row.
            holder.title.setAlpha(1.0f);
            holder.image.setAlpha(255);
        }
        // Keeps the button from taking focus, so the ListView row itself still receives item
        // clicks.
        holder.button.setFocusable(false);
        return view;
    }

    public int getSelectedCount() {
        return this.selectedCount;
    }

    @Override
    public PlayerItem2 getItem(int position) {
        // Returns null past the end; a negative position still reaches List.get.
        if (position < this.items.size()) {
            return (PlayerItem2) this.items.get(position);
        }
        return null;
    }

    public List getItems() {
        // Returns the live list, so changes by the caller act on what the adapter shows.
        return this.items;
    }

    public int getPinnedCount() {
        return this.pinnedItems.size();
    }

    /**
     * 設定所有選手列表
     */
    public void setItemLists(List lists, List pinnedList) {
        // items becomes lists followed by pinnedList, and pinnedItems keeps the caller's list
        // itself. selectedCount is not recomputed, and no notifyDataSetChanged is issued here.
        this.items.clear();
        this.pinnedItems = pinnedList;
        this.items.addAll(lists);
        this.items.addAll(pinnedList);
        if (this.allItems != null) {
            synchronized (lock) {
                this.allItems = new ArrayList(this.items);
            }
        }
    }
}
