/*
 * Feeds a list with one row per recorded round, each row showing four players' names and avatars,
 * plus an optional trailing "add" row and an edit mode with per-row edit and delete buttons.
 * Rounds come in through replaceItems, which wraps each GameSnapshot in a ResultItem numbered from
 * 1 in the given order, and getView binds those items into recycled row views. The ResultFilter
 * narrows the rows by player name: on its first run it copies the current items into backupItems
 * as the full source, and publishResults then swaps items for the matches. replaceItems drops that
 * backup, so the next filter starts from the new data. Taps go out through GroupActionListener as
 * adapter positions, which index the filtered list while a filter is applied.
 */
package app.adapters;

import app.dto.GameSnapshot;
import app.dto.PlayerSnapshot;

import app.golf.R;
import app.golf.ui.AppUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends BaseAdapter implements Filterable {

    private final Context context;
    /**
     * Holds ResultItem entries; replaceItems refills this list in place, while publishResults
     * replaces it with a new list of matches.
     */
    private List items;
    /**
     * Set only in the constructor; when true, getCount reserves one extra position at the end for
     * the add row.
     */
    private boolean showAddButton;
    private boolean editMode = false;
    /**
     * While true, the add row is hidden, the same way it is in edit mode.
     */
    private boolean loadingMore = false;

    /**
     * Every callback receives the adapter position; onItemClick fires for the empty placeholder,
     * for the add row, and for nothing else bound here.
     */
    public interface GroupActionListener {
        void onItemClick(int position);
        void onEdit(int position);
        void onDelete(int position);
    }

    private GroupActionListener listener;

    public GroupListAdapter(Context context, boolean showAddButton) {
        this.context = context;
        this.showAddButton = showAddButton;
        items = new ArrayList();
    }

    /**
     * Bound only on the placeholder row shown when the add button is on and there are no items, so
     * the position it reports is 0.
     */
    private void onContentClick(int position, View v) {
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    /**
     * Reports the same onItemClick as the placeholder, so a listener can tell the add row apart
     * only by its position being equal to the item count.
     */
    private void onAddClick(int position, View v) {
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    private void onEditClick(int position, View v) {
        if (listener != null) {
            listener.onEdit(position);
        }
    }

    private void onDeleteClick(int position, View v) {
        if (listener != null) {
            listener.onDelete(position);
        }
    }

    private void layoutRows(RowHolder holder) {
        // Splits the screen width minus 64dp into four columns, one per player, e.g. a 1080px
        // screen at density 3 gives (1080 - 192) / 4 = 222px per name label.
        int width = (int) (AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 64.0F)) / 4;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Each name label is placed below its own avatar, so the image ids must be set in the
        // inflated layout for the rule to resolve.
        lp.addRule(RelativeLayout.BELOW, holder.image1.getId());
        holder.text1.setLayoutParams(lp);

        lp = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, holder.image2.getId());
        holder.text2.setLayoutParams(lp);

        lp = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, holder.image3.getId());
        holder.text3.setLayoutParams(lp);

        lp = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, holder.image4.getId());
        holder.text4.setLayoutParams(lp);

        holder.text1.setGravity(Gravity.CENTER);
        holder.text2.setGravity(Gravity.CENTER);
        holder.text3.setGravity(Gravity.CENTER);
        holder.text4.setGravity(Gravity.CENTER);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so with the add button on the count is 1, and that single
        // position becomes the placeholder or add row.
        if (showAddButton) {
            if (items == null) {
                return 0 + 1;
            }
            return items.size() + 1;
        } else {
            if (items == null) {
                return 0;
            }
            return items.size();
        }
    }

    @Override
    public Filter getFilter() {
        // The filter is created once and then reused, so the backup list it keeps survives across
        // queries.
        if (filter == null)
            filter = new ResultFilter();

        return filter;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        RowHolder holder;
        // Inflates the row once and caches its subviews in the tag; a recycled view keeps whatever
        // visibility, listeners and images it had, which is why every branch below sets them
        // again.
        if (convertView == null) {
            holder = new RowHolder();
            view = View.inflate(context, R.layout.list_item_group, null);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.contentRow = (RelativeLayout) view.findViewById(R.id.contentRow);
            holder.emptyText = (TextView) view.findViewById(R.id.emptyText);
            holder.filledRow = (RelativeLayout) view.findViewById(R.id.filledRow);
            holder.text1 = (TextView) view.findViewById(R.id.text1);
            holder.text2 = (TextView) view.findViewById(R.id.text2);
            holder.text3 = (TextView) view.findViewById(R.id.text3);
            holder.text4 = (TextView) view.findViewById(R.id.text4);
            holder.image1 = (ImageView) view.findViewById(R.id.image1);
            holder.image2 = (ImageView) view.findViewById(R.id.image2);
            holder.image3 = (ImageView) view.findViewById(R.id.image3);
            holder.image4 = (ImageView) view.findViewById(R.id.image4);
            holder.editBar = (LinearLayout) view.findViewById(R.id.editBar);
            holder.editButton = (ImageButton) view.findViewById(R.id.editButton);
            holder.deleteButton = (ImageButton) view.findViewById(R.id.deleteButton);
            holder.addImage = (ImageView) view.findViewById(R.id.addImage);
            holder.checkMark = (ImageView) view.findViewById(R.id.checkMark);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (RowHolder) view.getTag();
        }

        String titleText;
        // Real rows show the round number stored at replaceItems time, which stays fixed after
        // filtering; the add row shows position + 1, e.g. with 3 items it is titled as round 4.
        if (position < items.size()) {
            titleText = String.format(context.getString(R.string.Round_Format), String.valueOf(((ResultItem) items.get(position)).getPosition()));
        }else {
            titleText = String.format(context.getString(R.string.Round_Format), String.valueOf(position+1));
        }

        holder.title.setText(titleText);

        if (showAddButton) {
            // With no items, position 0 is the only row and shows the empty text and add image
            // instead of player columns.
            if (items == null || items.size() == 0) {
                holder.emptyText.setVisibility(View.VISIBLE);
                holder.addImage.setVisibility(View.VISIBLE);
                holder.filledRow.setVisibility(View.GONE);
                holder.contentRow.setOnClickListener(v -> onContentClick(position, v));
            }
        }

        if (items != null && items.size() > 0) {
            holder.emptyText.setVisibility(View.GONE);
            // With the add button on, the last position is the add row; its click handler is bound
            // only outside edit mode, and in edit mode the row is hidden further down.
            if (showAddButton && position == getCount() - 1) {
                holder.filledRow.setVisibility(View.GONE);
                if (!editMode) {
                    holder.addImage.setVisibility(View.VISIBLE);
                    holder.contentRow.setOnClickListener(v -> onAddClick(position, v));
                }
            } else {

                // Positions below the item count always land here, so this lookup stays within the
                // list.
                GameSnapshot game = ((ResultItem) items.get(position)).getResult();

                view.setVisibility(View.VISIBLE);
                holder.filledRow.setVisibility(View.VISIBLE);
                holder.addImage.setVisibility(View.GONE);
                // Clears any add-row handler left on a recycled view so tapping a filled round
                // does not report onItemClick.
                holder.contentRow.setOnClickListener(null);

                // Each round must hold at least four players; a shorter player list throws an
                // IndexOutOfBoundsException here.
                PlayerSnapshot player1 = game.getPlayers().get(0);
                PlayerSnapshot player2 = game.getPlayers().get(1);
                PlayerSnapshot player3 = game.getPlayers().get(2);
                PlayerSnapshot player4 = game.getPlayers().get(3);

                String player1Name;
                // Unlinked players are shown by nickname and linked players by real name; a null
                // or empty name clears the label and hides that avatar, leaving the column blank.
                if (!player1.isLinked()) {
                    player1Name = player1.getNickname();
                } else {
                    player1Name = player1.getRealName();
                }
                if (player1Name != null && !player1Name.equals("")) {
                    holder.text1.setText(player1Name);
                    holder.image1.setVisibility(View.VISIBLE);
                } else {
                    holder.text1.setText("");
                    holder.image1.setVisibility(View.GONE);
                }

                String player2Name;
                if (!player2.isLinked()) {
                    player2Name = player2.getNickname();
                } else {
                    player2Name = player2.getRealName();
                }
                if (player2Name != null && !player2Name.equals("")) {
                    holder.text2.setText(player2Name);
                    holder.image2.setVisibility(View.VISIBLE);
                } else {
                    holder.text2.setText("");
                    holder.image2.setVisibility(View.GONE);
                }

                String player3Name;
                if (!player3.isLinked()) {
                    player3Name = player3.getNickname();
                } else {
                    player3Name = player3.getRealName();
                }
                if (player3Name != null && !player3Name.equals("")) {
                    holder.text3.setText(player3Name);
                    holder.image3.setVisibility(View.VISIBLE);
                } else {
                    holder.text3.setText("");
                    holder.image3.setVisibility(View.GONE);
                }

                String player4Name;
                if (!player4.isLinked()) {
                    player4Name = player4.getNickname();
                } else {
                    player4Name = player4.getRealName();
                }
                if (player4Name != null && !player4Name.equals("")) {
                    holder.text4.setText(player4Name);
                    holder.image4.setVisibility(View.VISIBLE);
                } else {
                    holder.text4.setText("");
                    holder.image4.setVisibility(View.GONE);
                }

                // Both placeholders are decoded and cropped to a circle on each bind: the first is
                // used for unlinked players, the second for linked players with no picture URL.
                Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.profile_placeholder);
                Bitmap circularBitmap = AppUtils.toCircleBitmap(bm);
                Bitmap bm2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.profile_empty);
                Bitmap circularBitmap2 = AppUtils.toCircleBitmap(bm2);

                // Cancels any Glide load still pending for this recycled ImageView so that a late
                // image from the row it showed before cannot overwrite the bitmap set below.
                Glide.with(context).clear(holder.image1);
                if (!player1.isLinked()) {
                    holder.image1.setImageBitmap(circularBitmap);
                } else {
                    String imageUrl = player1.getProfilePictureUrl();
                    if (imageUrl != null) {
                        // Remote pictures are only fit-centered here and are not passed through
                        // the circle crop used for the local placeholders.
                        Glide.with(context).load(imageUrl).apply(new RequestOptions().fitCenter()).into(holder.image1);
                    } else {
                        holder.image1.setImageBitmap(circularBitmap2);
                    }
                }

                Glide.with(context).clear(holder.image2);
                if (!player2.isLinked()) {
                    holder.image2.setImageBitmap(circularBitmap);
                } else {
                    String imageUrl = player2.getProfilePictureUrl();
                    if (imageUrl != null) {
                        Glide.with(context).load(imageUrl).apply(new RequestOptions().fitCenter()).into(holder.image2);
                    } else {
                        holder.image2.setImageBitmap(circularBitmap2);
                    }
                }

                Glide.with(context).clear(holder.image3);
                if (!player3.isLinked()) {
                    holder.image3.setImageBitmap(circularBitmap);
                } else {
                    String imageUrl = player3.getProfilePictureUrl();
                    if (imageUrl != null) {
                        Glide.with(context).load(imageUrl).apply(new RequestOptions().fitCenter()).into(holder.image3);
                    } else {
                        holder.image3.setImageBitmap(circularBitmap2);
                    }
                }

                Glide.with(context).clear(holder.image4);
                if (!player4.isLinked()) {
                    holder.image4.setImageBitmap(circularBitmap);
                } else {
                    String imageUrl = player4.getProfilePictureUrl();
                    if (imageUrl != null) {
                        Glide.with(context).load(imageUrl).apply(new RequestOptions().fitCenter()).into(holder.image4);
                    } else {
                        holder.image4.setImageBitmap(circularBitmap2);
                    }
                }
            }
        }

        if (editMode) {
            // Handlers are rebound on every bind so that they capture the position this recycled
            // view now shows.
            holder.editButton.setOnClickListener(v -> onEditClick(position, v));
            holder.deleteButton.setOnClickListener(v -> onDeleteClick(position, v));
            holder.editBar.setVisibility(View.VISIBLE);
            // Transparent removes the board background while editing.
            holder.contentRow.setBackgroundColor(Color.TRANSPARENT);
            holder.checkMark.setVisibility(View.VISIBLE);
        } else {
            holder.editBar.setVisibility(View.GONE);
            // Restores the board background that edit mode removed, because a recycled view may
            // come from a row bound in edit mode.
            holder.contentRow.setBackgroundResource(R.drawable.bac_board);
            holder.checkMark.setVisibility(View.GONE);
        }

        // The add row is hidden while editing or loading more
        if (showAddButton && (editMode || loadingMore) && position == getCount() - 1) {
            view.setVisibility(View.GONE);
        } else {
            // Needed because a recycled view hidden as the add row may be reused for a filled
            // round.
            view.setVisibility(View.VISIBLE);
        }

        // Runs on every bind, so the column widths follow the current screen width returned by
        // AppUtils.
        layoutRows(holder);

        view.setClickable(false);

        return view;
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public GameSnapshot getItem(int i) {
        if (items == null) {
            return null;
        }

        return ((ResultItem) items.get(i)).result;
    }

    /**
     * A null argument is ignored and leaves the current rows as they are; the method does not call
     * notifyDataSetChanged itself, so the rows redraw on the next change notice, such as one from
     * setEditMode or setLoadingMore.
     */
    public void replaceItems(List results) {
        if (results == null) {
            return;
        }

        // Runs under the same lock as the filter's copies, so a background filter never copies the
        // list halfway through this refill.
        synchronized (lock) {
            items.clear();

            for (int i = 0; i < results.size(); i++) {
                ResultItem item = new ResultItem();
                item.setResult((GameSnapshot) results.get(i));
                // Rounds are numbered 1, 2, 3 in the order given, and this number is what the row
                // title shows even after filtering.
                item.setPosition(i + 1);
                items.add(item);
            }

            // Dropping the backup makes the next filter copy the new items rather than the rounds
            // from before.
            backupItems = null;
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // The redraw shows or hides the edit bar, the check marks and the add row.
        notifyDataSetChanged();
    }

    public void setListener(GroupActionListener listener) {
        this.listener = listener;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
        // The redraw hides or shows the trailing add row.
        notifyDataSetChanged();
    }

    /**
     * Pairs a snapshot with its 1-based round number, so a filtered row keeps the title of its
     * place in the full list.
     */
    private static class ResultItem {

        private GameSnapshot result;
        private int position;

        GameSnapshot getResult() {
            return result;
        }

        int getPosition() {
            return position;
        }

        void setResult(GameSnapshot result) {
            this.result = result;
        }

        void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Caches one row's subviews so that getView skips findViewById when a view is recycled.
     */
    private class RowHolder {
        TextView title;
        RelativeLayout contentRow;
        TextView emptyText;
        RelativeLayout filledRow;
        TextView text1, text2, text3, text4;
        ImageView image1, image2, image3, image4;
        LinearLayout editBar;
        ImageButton editButton;
        ImageButton deleteButton;
        ImageView addImage;
        ImageView checkMark;
    }

    /**
     * performFiltering runs on the Filter's worker thread and publishResults runs on the UI
     * thread; lock guards backupItems and the copies made from it.
     */
    private class ResultFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filteredResults = new FilterResults();
            ArrayList backup;
            synchronized (lock) {
                // The first query copies the current items as the unfiltered source, and later
                // queries reuse that copy, so both widening and narrowing a query search every
                // round.
                if (backupItems == null) {
                    backupItems = new ArrayList(items);
                }
                backup = backupItems;
            }

            // An empty or null query restores a copy of the full list.
            if (constraint == null || constraint.length() == 0) {
                synchronized (lock) {
                    ArrayList originalList = new ArrayList<>(backup);
                    filteredResults.values = originalList;
                    filteredResults.count = originalList.size();
                }

            } else {
                // Matching ignores case, and a round matches when any player's shown name contains
                // the query anywhere, e.g. "an" matches both "Anna" and "Dana".
                String prefixString = constraint.toString().toLowerCase();
                ArrayList results;
                synchronized (lock) {
                    results = new ArrayList(backup);
                }

                ArrayList<ResultItem> itemsList = new ArrayList<>();
                for (ResultItem item : (ArrayList<ResultItem>) results) {
                    // Checks only the first four players, the same ones a row shows, and break
                    // stops at the first match so each round is added at most once.
                    for (int i = 0; i < 4; i++) {
                        PlayerSnapshot player = item.getResult().getPlayers().get(i);
                        String playerName;
                        if (!player.isLinked()) {
                            playerName = player.getNickname();
                        } else {
                            playerName = player.getRealName();
                        }
                        // Players with a null name are skipped and cannot match.
                        if (playerName != null) {
                            String valueText = playerName.toLowerCase();

                            if (valueText.startsWith(prefixString)) {
                                itemsList.add(item);
                                break;
                            } else if (valueText.contains(prefixString)) {
                                itemsList.add(item);
                                break;
                            }
                        }
                    }
                }
                filteredResults.values = itemsList;
                filteredResults.count = itemsList.size();
            }
            return filteredResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // A null result leaves the current rows as they are; only ResultItem entries are kept
            // from the result list.
            List value = (List) results.values;
            List<ResultItem> fitems = new ArrayList<ResultItem>();
            if(value == null) {
                return;
            }
            for (Object object : value) {
                if (object instanceof ResultItem) {
                    fitems.add((ResultItem) object);
                }
            }
            // From here on, positions passed to the listener and to getItem index this filtered
            // list until replaceItems or an empty query restores the full set.
            items = fitems;
            notifyDataSetChanged();
        }
    }

    private Filter filter;
    /**
     * Full unfiltered copy taken on the first filter run; it is null until then and again after
     * each replaceItems.
     */
    private ArrayList backupItems;
    /**
     * Shared by replaceItems and the filter thread so that neither reads the item lists while the
     * other is changing them.
     */
    private final Object lock = new Object();
}
