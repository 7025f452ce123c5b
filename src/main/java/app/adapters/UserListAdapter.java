/*
 * Binds player rows and filters them by name through a lazily created NameFilter. getView draws
 * each row from items, dimming players whose group number is above zero and showing a select
 * button only for other app users who are not favourites. NameFilter works in two stages: the
 * worker-thread step filters a copy of allItems, and the publishing step swaps the result into
 * items and notifies the view. replaceItems refills items and, once a filter has run, refreshes
 * allItems under the shared lock.
 */
package app.adapters;

import app.golf.ui.AppUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import app.model.PlayerItem2;

/**
 * Adapter for the player list; items is what is shown, and allItems is a snapshot of items taken
 * on the first filter run, refreshed by replaceItems, that every later filter starts from.
 */
public class UserListAdapter extends BaseAdapter implements Filterable {

    private final Context context;
    /**
     * getCount, getItem and getView read this list. publishResults swaps in a new list, and
     * replaceItems clears and refills whichever list is current.
     */
    private List<PlayerItem2> items;

    /**
     * Stays null until the first filter run; after that, replaceItems refreshes it so filtering
     * sees the new items.
     */
    private ArrayList<PlayerItem2> allItems;
    /**
     * Guards allItems, which performFiltering touches on Filter's worker thread while replaceItems
     * runs on the caller's thread.
     */
    private final Object lock = new Object();
    private NameFilter nameFilter;

    public UserListAdapter(Context context) {
        this.context = context;
        items = new ArrayList();
    }

    private class ViewHolder {
        public TextView nameView;
        public TextView detailView;
        TextView countView;
        ImageView avatarView;
        private ImageButton selectButton;
    }

    /**
     * A position at or past the end gives null instead of throwing.
     */
    @Override
    public PlayerItem2 getItem(int position) {
        if (position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Created once and then reused, so every caller shares one NameFilter.
     */
    @Override
    public Filter getFilter() {

        if (nameFilter == null) {
            nameFilter = new NameFilter();
        }

        return nameFilter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View vi = convertView;
        if (convertView == null) {
            holder = new ViewHolder();
            vi = View.inflate(context, R.layout.list_row_user, null);

            holder.nameView = vi.findViewById(R.id.name);
            holder.detailView = vi.findViewById(R.id.detail);
            holder.countView = vi.findViewById(R.id.count);
            holder.avatarView = vi.findViewById(R.id.avatar);
            holder.selectButton = vi.findViewById(R.id.imageButton_select);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        PlayerItem2 item = items.get(position);

        holder.nameView.setText(item.getName());
        boolean isFav = item.isFavorite();

        // Clearing any earlier Glide request on this recycled ImageView stops a late load from
        // overwriting the bitmap set below.
        Glide.with(context).clear(holder.avatarView);
        // Favourites always show the fav_profile image and ignore photoUrl. Other players get
        // their photo loaded through Glide with a circle crop, or the round silhouette when there
        // is no URL.
        if (isFav) {
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.fav_profile);
            bmp = AppUtils.toCircleBitmap(bmp);
            holder.avatarView.setImageBitmap(bmp);
        } else {
            String photoUrl = item.getPhotoUrl();
            if (photoUrl == null) {
                Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.silhouette);
                bmp = AppUtils.toCircleBitmap(bmp);
                holder.avatarView.setImageBitmap(bmp);

            } else {
                Glide.with(context)
                        .load(photoUrl)
                        .apply(new RequestOptions().circleCrop())
                        .into(holder.avatarView);
            }
        }


        // A group number above zero marks a player already in a game. The row then shows the
        // is_playing text with that number, hides the detail and the select button, and is dimmed.
        // Avatar alpha 80 out of 255 is about 0.31, close to the 0.3 text alpha.
        int gameCount = item.getGroupNumber();
        if (gameCount > 0) {
            holder.countView.setVisibility(View.VISIBLE);
            holder.countView.setText(String.format(context.getString(R.string.is_playing), String.valueOf(gameCount)));
            holder.detailView.setVisibility(View.INVISIBLE);
            holder.selectButton.setVisibility(View.GONE);

            vi.setBackgroundColor(0xffffffff);
            holder.nameView.setAlpha(0.3f);
            holder.countView.setAlpha(0.3f);
            holder.avatarView.setAlpha(80);
        } else {
            holder.countView.setVisibility(View.GONE);
            holder.detailView.setVisibility(View.VISIBLE);


            // The select button is hidden for favourites, non-app users and the user themself. For
            // other app users it is shown, selected while not added and unselected once added.
            if(item.isFavorite()) {
                holder.selectButton.setVisibility(View.GONE);
            } else if (item.isAppUser() && !item.isSelf()) {
                if (item.isAdded()) {
                    holder.selectButton.setSelected(false);
                    holder.selectButton.setVisibility(View.VISIBLE);
                } else {
                    holder.selectButton.setSelected(true);
                    holder.selectButton.setVisibility(View.VISIBLE);
                }
            } else {
                holder.selectButton.setVisibility(View.GONE);
            }

            // These resets undo a playing row's dimming when its view is recycled for an idle
            // player.
            vi.setBackgroundResource(R.drawable.round_rect_list_shape_selector);
            holder.nameView.setAlpha(1.0f);
            holder.avatarView.setAlpha(255);
        }

        // A focusable button inside a ListView row keeps the row itself from receiving item
        // clicks, so the button is made non-focusable.
        holder.selectButton.setFocusable(false);

        return vi;
    }

    /**
     * True only when the item is an app user and some listed app user with the same user id has a
     * group number above zero; a null item gives false.
     */
    public boolean isPlaying(PlayerItem2 item) {

        // Only an app-user item is compared, and the loop stops at the first match.
        boolean found = false;
        if (item != null && item.isAppUser()) {

            for (PlayerItem2 playerDto : items) {
                if (playerDto.getGroupNumber() > 0) {
                    if (playerDto.isAppUser()) {

                        if (playerDto.getUserId().equals(item.getUserId())) {
                            found = true;
                            break;
                        }

                    }
                }
            }
        }

        return found;
    }

    /**
     * <p>Keeps only the items whose name contains the given text, ignoring case.</p>
     */
    private class NameFilter extends Filter {

        /**
         * Runs on Filter's worker thread. Each run filters a copy of allItems made under the lock,
         * so replaceItems can replace allItems meanwhile without disturbing the loop.
         */
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            // Initiate our results object
            FilterResults results = new FilterResults();

            // On first use, keep a copy of the unfiltered items
            if (allItems == null) {
                synchronized (lock) {
                    allItems = new ArrayList<PlayerItem2>(items); // Save a copy of the original data
                }
            }

            // We perform filtering operation
            if (prefix == null || prefix.length() == 0) {

                synchronized (lock) {
                    ArrayList<PlayerItem2> list = new ArrayList<PlayerItem2>(allItems); // Use original
                    // data in case of no prefix
                    results.values = list;
                    results.count = list.size();
                }

            } else {
                // Both sides are lowercased, so prefix "AN" keeps "Brian" and "Anna". Since
                // contains also covers startsWith, contains alone decides. Items with a null name
                // are always dropped.
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<PlayerItem2> allItemsHolder;
                synchronized (lock) {
                    allItemsHolder = new ArrayList<PlayerItem2>(allItems);
                }

                final ArrayList<PlayerItem2> newItems = new ArrayList<PlayerItem2>();

                for (final PlayerItem2 value : allItemsHolder) {

                    if (value.getName() != null) {

                        final String valueText = value.getName().toLowerCase();

                        if (valueText.startsWith(prefixString) || valueText.contains(prefixString)) {
                            newItems.add(value);
                        }
                    }
                }

                // Set and return
                results.values = newItems;
                results.count = newItems.size();

            }

            return results;
        }

        /**
         * Runs on the UI thread. A null result leaves items unchanged; otherwise only the
         * PlayerItem2 entries go into a new list that replaces items before the view is notified.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults result) {

            //noinspection unchecked
            List<Object> filtered = (List<Object>) result.values;
            List<PlayerItem2> updateItems = new ArrayList<>();

            if (filtered == null) {
                return;
            }

            for (Object object : filtered) {
                if (object instanceof PlayerItem2) {
                    updateItems.add((PlayerItem2) object);
                }
            }

            items = updateItems;
            notifyDataSetChanged();
        }
    }

    /**
     * Contacts come first, then items2. The current list is cleared and refilled in place, and
     * nothing is notified here, so the view changes only when notifyDataSetChanged is called
     * elsewhere or a filter publishes.
     */
    public void replaceItems(List<PlayerItem2> itemsContacts, List<PlayerItem2> items2) {
        items.clear();
        items.addAll(itemsContacts);
        items.addAll(items2);
        // The copy is taken after both addAll calls, so the snapshot holds the merged list.
        synchronized (lock) {
            if (allItems != null) {
                allItems = new ArrayList<PlayerItem2>(items);
            }
        }
    }
}
