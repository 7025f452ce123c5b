/*
 * Shows up to four recent players as rows, with a separate name search over a larger player pool.
 * getCount, getView and getItem read only recentItems, which addRecentItem fills up to a cap of
 * four. replaceItems supplies the pool. SuggestionFilter copies it into filteredItems on its first
 * run, matches names by substring, and publishResults replaces items with the matches. Filtering
 * therefore changes what indexOfItem searches but not the rows getView draws. replaceItems must be
 * called before the first filter run or indexOfItem, because both read items directly.
 */
package app.adapters;

import app.golf.ui.AppUtils;
import com.bumptech.glide.request.RequestOptions;
import app.model.PlayerItem2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import tw.com.welnenix.android.R;

public class SuggestionAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private List<PlayerItem2> items;
    private List<PlayerItem2> filteredItems;
    private List<PlayerItem2> recentItems;
    private SuggestionFilter filter;
    private final Object lock = new Object();

    public SuggestionAdapter(Context context) {
        this.context = context;
        this.recentItems = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return recentItems.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new SuggestionFilter();
        }
        return filter;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RowHolder holder;
        View rowview = convertView;

        if (rowview == null) {
            holder = new RowHolder();
            rowview = View.inflate(context, R.layout.card_swipe_item, null);
            holder.nameView = (TextView) rowview.findViewById(R.id.swipe_name);
            holder.avatarView = (ImageView) rowview.findViewById(R.id.card_avatar);
            holder.countView = (TextView) rowview.findViewById(R.id.scoreCountTextView);
            rowview.setTag(holder);
        } else {
            holder = (RowHolder) rowview.getTag();
        }

        // calculate proper width for name label, from 4 items at the screen
        float width = AppUtils.getScreenWidth(context) - (AppUtils.dpToPx(context, 10.0f) * 2.0f);
        width = width / 4;

        // set the width. and change the alignment to bottom
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) width, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.BELOW, holder.avatarView.getId());
        holder.nameView.setLayoutParams(lp);

        // set name and score
        PlayerItem2 item = recentItems.get(position);
        holder.nameView.setText(item.getName());
        // The count label shows the player's order value, converted to text.
        holder.countView.setText(String.valueOf(item.getOrder()));

        // Cancels any pending Glide load on a recycled avatar, so a late image cannot overwrite
        // this row.
        Glide.with(context).clear(holder.avatarView);
        // if place holder, show the box card
        if (item.isGuest()) {
            Bitmap originalBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_box_card);
            holder.avatarView.setImageBitmap(AppUtils.toCircleBitmap(originalBitmap));
        } else {
            // check if an user has profile pic first
            String iconUrl = item.getPhotoUrl();
            if (iconUrl != null) {

                // add circle transform so it show it look like cirlce
                Glide.with(context).load(iconUrl).apply(new RequestOptions().circleCrop()).into(holder.avatarView);
            }
            else {
                Bitmap originalBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_user_profile);
                holder.avatarView.setImageBitmap(AppUtils.toCircleBitmap(originalBitmap));
            }
        }

        return rowview;
    }

    @Override
    public PlayerItem2 getItem(int position) {
        // An out-of-range position returns null instead of throwing.
        if (position < recentItems.size()) {
            return recentItems.get(position);
        }

        return null;
    }

    /**
     * Compares by reference, not equals, and searches items, which after a filter pass holds only
     * the matches. Returns -1 when the item is absent.
     */
    public int indexOfItem(PlayerItem2 item) {
        int index = 0;
        for (PlayerItem2 cur : items) {
            if (cur == item) {
                return index;
            }

            index++;
        }

        return -1;
    }

    public void replaceItems(List<PlayerItem2> items) {
        // Stored by reference only. Once filteredItems exists, the filter keeps searching that
        // earlier copy instead of this new list.
        this.items = items;
    }

    public void addRecentItem(PlayerItem2 item) {
        // Capped at four entries, matching the quarter-width layout; any further additions are
        // ignored without notice.
        if (recentItems.size() < 4) {
            recentItems.add(item);
            notifyDataSetChanged();
        }
    }

    public void removeRecentItem(PlayerItem2 item) {
        // Removal uses equals, and the view is refreshed even when no entry was removed.
        if (recentItems.size() > 0) {
            recentItems.remove(item);
            notifyDataSetChanged();
        }
    }

    public void insertItem(int index, PlayerItem2 item) {
        // Does nothing until the filter has run once, because filteredItems is still null before
        // then. The same index is applied to both lists.
        if (filteredItems != null && item != null) {
            synchronized (lock) {
                items.add(index, item);
                filteredItems.add(index, item);
            }
            notifyDataSetChanged();
        }
    }

    private class SuggestionFilter extends Filter
    {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();

            // The pool is copied only on the first run, and later runs reuse that copy.
            if (filteredItems == null) {
                synchronized (lock) {
                    filteredItems = new ArrayList<>(items);
                }
            }

            // An empty query returns every player from the copied pool.
            if (constraint == null || constraint.length() == 0) {
                synchronized (lock) {
                    ArrayList<PlayerItem2> list = new ArrayList<PlayerItem2>(filteredItems);
                    result.values = list;
                    result.count = list.size();
                }
            } else {
                String searchString = constraint.toString().toLowerCase();

                ArrayList<PlayerItem2> values = null;

                synchronized (lock) {
                    values = new ArrayList<PlayerItem2>(filteredItems);
                }


                ArrayList<PlayerItem2> newValues = new ArrayList<>();
                for (PlayerItem2 item : values) {
                    // Players without a name can never match a non-empty query.
                    if (item.getName() == null) {
                        continue;
                    }

                    String value = item.getName().toLowerCase();

                    if (value.startsWith(searchString) || value.contains(searchString)) {
                        newValues.add(item);
                    }
                }

                result.values = newValues;
                result.count = newValues.size();
            }

            return result;
        }


        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results)
        {
            List<Object> valueList = (List<Object>) results.values;

            // first check
            List<PlayerItem2> validResults = new ArrayList<>();
            if (valueList == null) {
                return;
            }

            // Keeps only PlayerItem2 entries and drops anything else in the untyped result list.
            for (Object value : valueList) {
                if (value instanceof PlayerItem2) {
                    validResults.add((PlayerItem2) value);
                }
            }

            // Replaces items with the matches. getCount depends only on recentItems, so the
            // visible rows stay the same.
            items = validResults;
            notifyDataSetChanged();
        }
    }

    private class RowHolder {
        TextView nameView;
        ImageView avatarView;
        TextView countView;
    }
}
