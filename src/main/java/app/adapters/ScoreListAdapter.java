/*
 * Shows a numbered list of games. Each row lists four player names and, when the game has at least
 * two scorecards, each named player's combined total, colored by whether the two cards agree. A
 * title background is chosen from how many names are filled in and how many of them disagree.
 * setData wraps each GameSnapshot in a ScoreListItem that carries a 1-based number. The filter
 * narrows these wrappers by player name, starting from allItems. getView and the filter both read
 * players 0 to 3 of each game, so every game needs at least four players. items stays null until
 * setData is called, and getCount and getItem treat that as an empty list.
 */
package app.adapters;

import app.dto.GameSnapshot;
import app.dto.PlayerSnapshot;
import app.dto.ScorecardSnapshot;

import app.golf.ui.AppUtils;
import app.golf.ui.IconResolver;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ScoreListAdapter extends BaseAdapter implements Filterable {
    private List items;
    /**
     * Guards the copies into and out of allItems, shared between the filter's worker thread and
     * setData.
     */
    private final Object lock = new Object();
    /**
     * Full list of wrappers used as the base for filtering; setData sets it back to null.
     */
    private ArrayList allItems;
    private ItemFilter filter;
    private final Context context;

    /**
     * Pairs a game with the number shown in its row title.
     */
    public class ScoreListItem {
        private int position;
        private GameSnapshot data;

        public ScoreListItem() {
        }

        public GameSnapshot getData() {
            return this.data;
        }

        public int getPosition() {
            return this.position;
        }

        /**
         * 設置該欄的資料
         */
        public void setData(GameSnapshot data) {
            this.data = data;
        }

        /**
         * Stores idx + 1, so the first game shows 1. The number travels with the wrapper, so after
         * filtering the rows keep their original numbers, for example 2 and 5.
         */
        void setPosition(int idx) {
            this.position = idx + 1;
        }
    }

    private class ViewHolder {
        TextView titleView;
        TextView text1View;
        TextView text2View;
        TextView text3View;
        TextView text4View;
        TextView badge1View;
        TextView badge2View;
        TextView badge3View;
        TextView badge4View;

        ImageView icon1View;
        ImageView icon2View;
        ImageView icon3View;
        ImageView icon4View;

        /**
         * Captured from text1View when the row is inflated, and used to restore the name colors
         * when a recycled row shows a game with fewer than two scorecards.
         */
        ColorStateList defaultTextColors;
    }

    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults result = new FilterResults();

            // The full list is copied from items the first time a filter runs after setData. Every
            // later filter, including an empty one, starts from that copy rather than from the
            // currently filtered items.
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

                    ScoreListItem item = (ScoreListItem) value;
                    // Each game is searched through its first four players; a shorter player list
                    // makes get throw.
                    for (int i = 0; i < 4; i++) {
                        String valueText;
                        GameSnapshot snapshot = item.getData();
                        PlayerSnapshot playerSnapshot = snapshot.getPlayers().get(i);
                        // Linked players are matched by real name and the others by nickname, the
                        // same names getView shows.
                        if (!playerSnapshot.isLinked()) {
                            valueText = snapshot.getPlayers().get(i).getNickname();
                        } else {
                            valueText = playerSnapshot.getRealName();
                        }
                        if (valueText == null) {
                            continue;
                        } else {
                            valueText = valueText.toLowerCase();
                        }
                        //符合條件則加入到newValue
                        // A match anywhere in the name counts, ignoring case. The break adds the
                        // game only once even when several players match.
                        if (valueText.startsWith(prefixString) || valueText.contains(prefixString)) {
                            newValues.add(value);
                            break;
                        }
                    }
                }

                result.values = newValues;
                result.count = newValues.size();

            } else {
                // A null or empty constraint restores every wrapper from the copy.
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
            // Runs on the UI thread. Null results leave items unchanged; otherwise items becomes a
            // new list of only the ScoreListItem entries.
            List filteredList = (List) results.values;
            List l = new ArrayList();
            if (filteredList == null) {
                return;
            }
            for (Object o : filteredList) {
                if (o instanceof ScoreListItem)
                    l.add((ScoreListItem) o);
            }
            items = l;
            notifyDataSetChanged();
        }
    }

    /**
     * items stays null until setData.
     */
    public ScoreListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ScoreListItem getItem(int position) {
        // Without data there is no row to return; past the end, List.get throws.
        if (this.items == null) {
            return null;
        }
        return ((ScoreListItem) this.items.get(position));
    }

    @Override
    public int getCount() {
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ItemFilter();
        }
        return filter;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View view;

        if (convertView == null) {
            holder = new ViewHolder();
            //每一格的樣式 R.layout.score_list_item
            view = View.inflate(this.context, R.layout.score_list_item, null);
            holder.titleView = ((TextView) view.findViewById(R.id.score_list_item_title));

            holder.text1View = ((TextView) view.findViewById(R.id.score_list_item_contain_text_1));
            holder.text2View = ((TextView) view.findViewById(R.id.score_list_item_contain_text_2));
            holder.text3View = ((TextView) view.findViewById(R.id.score_list_item_contain_text_3));
            holder.text4View = ((TextView) view.findViewById(R.id.score_list_item_contain_text_4));
            holder.badge1View = ((TextView) view.findViewById(R.id.score_list_item_contain_badge_1));
            holder.badge2View = ((TextView) view.findViewById(R.id.score_list_item_contain_badge_2));
            holder.badge3View = ((TextView) view.findViewById(R.id.score_list_item_contain_badge_3));
            holder.badge4View = ((TextView) view.findViewById(R.id.score_list_item_contain_badge_4));
            holder.icon1View = ((ImageView) view.findViewById(R.id.score_list_item_contain_icon_1));
            holder.icon2View = ((ImageView) view.findViewById(R.id.score_list_item_contain_icon_2));
            holder.icon3View = ((ImageView) view.findViewById(R.id.score_list_item_contain_icon_3));
            holder.icon4View = ((ImageView) view.findViewById(R.id.score_list_item_contain_icon_4));
            holder.defaultTextColors = holder.text1View.getTextColors();

            view.setTag(holder);

        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        GameSnapshot gameSnapshot = ((ScoreListItem) items.get(position)).getData();
        // The row title shows the wrapper's 1-based number, not the current row position.
        holder.titleView.setText(String.valueOf(((ScoreListItem) items.get(position)).getPosition()));
        // Both counters are raised only in the two-scorecard branch and then go to IconResolver.
        int namedCount = 0; //有輸入幾個名字
        int differentCount = 0; //兩個計分卡不相同的數目
        PlayerSnapshot playerSnapshot11 = gameSnapshot.getPlayers().get(0);
        PlayerSnapshot playerSnapshot22 = gameSnapshot.getPlayers().get(1);
        PlayerSnapshot playerSnapshot33 = gameSnapshot.getPlayers().get(2);
        PlayerSnapshot playerSnapshot44 = gameSnapshot.getPlayers().get(3);
        // Each name cell shows the real name for a linked player and the nickname otherwise.
        if (!playerSnapshot11.isLinked()) {
            holder.text1View.setText(gameSnapshot.getPlayers().get(0).getNickname());
        } else {
            holder.text1View.setText(playerSnapshot11.getRealName());
        }
        if (!playerSnapshot22.isLinked()) {
            holder.text2View.setText(gameSnapshot.getPlayers().get(1).getNickname());
        } else {
            holder.text2View.setText(playerSnapshot22.getRealName());
        }
        if (!playerSnapshot33.isLinked()) {
            holder.text3View.setText(gameSnapshot.getPlayers().get(2).getNickname());
        } else {
            holder.text3View.setText(playerSnapshot33.getRealName());
        }
        if (!playerSnapshot44.isLinked()) {
            holder.text4View.setText(gameSnapshot.getPlayers().get(3).getNickname());
        } else {
            holder.text4View.setText(playerSnapshot44.getRealName());
        }

        // Each cell registers a one-shot layout check, because ellipsizing is known only after
        // layout.
        shrinkTextIfEllipsized(holder.text1View);
        shrinkTextIfEllipsized(holder.text2View);
        shrinkTextIfEllipsized(holder.text3View);
        shrinkTextIfEllipsized(holder.text4View);

        ScorecardSnapshot scorecardSnapshot1 = null, scorecardSnapshot2 = null;
        // Only the first two scorecards take part; any further scorecards are ignored.
        if (gameSnapshot.getScorecards().size() > 0) {
            scorecardSnapshot1 = gameSnapshot.getScorecards().get(0);
        }
        if (gameSnapshot.getScorecards().size() > 1) {
            scorecardSnapshot2 = gameSnapshot.getScorecards().get(1);
        }

        // With fewer than two scorecards, badges and icons are hidden, name colors are reset,
        // and namedCount and differentCount both stay 0.
        if (scorecardSnapshot1 == null || scorecardSnapshot2 == null) {
            //只有局資料
            holder.badge1View.setVisibility(View.INVISIBLE);
            holder.badge2View.setVisibility(View.INVISIBLE);
            holder.badge3View.setVisibility(View.INVISIBLE);
            holder.badge4View.setVisibility(View.INVISIBLE);
            holder.icon1View.setVisibility(View.INVISIBLE);
            holder.icon2View.setVisibility(View.INVISIBLE);
            holder.icon3View.setVisibility(View.INVISIBLE);
            holder.icon4View.setVisibility(View.INVISIBLE);
            holder.text1View.setTextColor(holder.defaultTextColors);
            holder.text2View.setTextColor(holder.defaultTextColors);
            holder.text3View.setTextColor(holder.defaultTextColors);
            holder.text4View.setTextColor(holder.defaultTextColors);

        } else {
            //兩份計分卡
            if (holder.text1View.getText().toString().isEmpty()) {
                holder.badge1View.setVisibility(View.INVISIBLE);
                holder.icon1View.setVisibility(View.INVISIBLE);
            } else {
                namedCount++;
                holder.badge1View.setVisibility(View.VISIBLE);
                int sum = (Integer) scorecardSnapshot1.getScoreSums().get(0) + (Integer) scorecardSnapshot2.getScoreSums().get(0);
                if (sum > 0) {
                    holder.badge1View.setText(String.valueOf(sum));
                    //判斷兩個計分卡是否相同
                    String[] score1Array = ((List<?>) scorecardSnapshot1.getScores().get(0)).toArray(new String[0]);
                    String[] score2Array = ((List<?>) scorecardSnapshot2.getScores().get(0)).toArray(new String[0]);

                    if (!AppUtils.sameScores(score1Array, score2Array)) {
                        holder.text1View.setTextColor(this.context.getResources().getColor(android.R.color.black));
                        holder.badge1View.setTextColor(this.context.getResources().getColor(android.R.color.black));
                        holder.icon1View.setVisibility(View.INVISIBLE);
                        differentCount++;
                    } else {
                        holder.text1View.setTextColor(this.context.getResources().getColor(R.color.light_green));
                        holder.badge1View.setTextColor(this.context.getResources().getColor(R.color.light_green));

                        holder.icon1View.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.badge1View.setText("--");
                    holder.text1View.setTextColor(this.context.getResources().getColor(R.color.light_green));
                    holder.badge1View.setTextColor(this.context.getResources().getColor(R.color.light_green));

                    holder.icon1View.setVisibility(View.INVISIBLE);
                }
            }
            // The same steps for player 2, reading index 1 of each card's sums and scores.
            if (holder.text2View.getText().toString().isEmpty()) {
                holder.badge2View.setVisibility(View.INVISIBLE);
                holder.icon2View.setVisibility(View.INVISIBLE);
            } else {
                namedCount++;
                holder.badge2View.setVisibility(View.VISIBLE);
                int sum = (Integer) scorecardSnapshot1.getScoreSums().get(1) + (Integer) scorecardSnapshot2.getScoreSums().get(1);
                if (sum > 0) {
                    holder.badge2View.setText(String.valueOf(sum));
                    String[] score1Array = ((List<?>) scorecardSnapshot1.getScores().get(1)).toArray(new String[0]);
                    String[] score2Array = ((List<?>) scorecardSnapshot2.getScores().get(1)).toArray(new String[0]);

                    if (AppUtils.sameScores(score1Array, score2Array)) {
                        holder.text2View.setTextColor(this.context.getResources().getColor(R.color.light_green));
                        holder.badge2View.setTextColor(this.context.getResources().getColor(R.color.light_green));
                        holder.icon2View.setVisibility(View.VISIBLE);
                    } else {
                        holder.text2View.setTextColor(this.context.getResources().getColor(android.R.color.black));
                        holder.badge2View.setTextColor(this.context.getResources().getColor(android.R.color.black));
                        holder.icon2View.setVisibility(View.INVISIBLE);
                        differentCount++;
                    }
                } else {
                    holder.badge2View.setText("--");
                    holder.text2View.setTextColor(this.context.getResources().getColor(R.color.light_green));
                    holder.badge2View.setTextColor(this.context.getResources().getColor(R.color.light_green));

                    holder.icon2View.setVisibility(View.INVISIBLE);
                }
            }
            // The same steps for player 3, at index 2.
            if (holder.text3View.getText().toString().isEmpty()) {
                holder.badge3View.setVisibility(View.INVISIBLE);
                holder.icon3View.setVisibility(View.INVISIBLE);
            } else {
                namedCount++;
                holder.badge3View.setVisibility(View.VISIBLE);
                int sum = (Integer) scorecardSnapshot1.getScoreSums().get(2) + (Integer) scorecardSnapshot2.getScoreSums().get(2);
                if (sum > 0) {
                    holder.badge3View.setText(String.valueOf(sum));

                    String[] score1Array = ((List<?>) scorecardSnapshot1.getScores().get(2)).toArray(new String[0]);
                    String[] score2Array = ((List<?>) scorecardSnapshot2.getScores().get(2)).toArray(new String[0]);

                    if (AppUtils.sameScores(score1Array, score2Array)) {
                        holder.text3View.setTextColor(this.context.getResources().getColor(R.color.light_green));
                        holder.badge3View.setTextColor(this.context.getResources().getColor(R.color.light_green));
                        holder.icon3View.setVisibility(View.VISIBLE);
                    } else {
                        holder.text3View.setTextColor(this.context.getResources().getColor(android.R.color.black));
                        holder.badge3View.setTextColor(this.context.getResources().getColor(android.R.color.black));
                        holder.icon3View.setVisibility(View.INVISIBLE);
                        differentCount++;
                    }
                } else {
                    holder.badge3View.setText("--");
                    holder.text3View.setTextColor(this.context.getResources().getColor(R.color.light_green));
                    holder.badge3View.setTextColor(this.context.getResources().getColor(R.color.light_green));

                    holder.icon3View.setVisibility(View.INVISIBLE);
                }
            }
            // The same steps for player 4, at index 3.
            if (holder.text4View.getText().toString().isEmpty()) {
                holder.badge4View.setVisibility(View.INVISIBLE);
                holder.icon4View.setVisibility(View.INVISIBLE);
            } else {
                namedCount++;
                holder.badge4View.setVisibility(View.VISIBLE);
                int sum = (Integer) scorecardSnapshot1.getScoreSums().get(3) + (Integer) scorecardSnapshot2.getScoreSums().get(3);
                if (sum > 0) {
                    holder.badge4View.setText(String.valueOf(sum));
                    String[] score1Array = ((List<?>) scorecardSnapshot1.getScores().get(3)).toArray(new String[0]);
                    String[] score2Array = ((List<?>) scorecardSnapshot2.getScores().get(3)).toArray(new String[0]);

                    if (AppUtils.sameScores(score1Array, score2Array)) {
                        holder.text4View.setTextColor(this.context.getResources().getColor(R.color.light_green));
                        holder.badge4View.setTextColor(this.context.getResources().getColor(R.color.light_green));
                        holder.icon4View.setVisibility(View.VISIBLE);
                    } else {
                        holder.text4View.setTextColor(this.context.getResources().getColor(android.R.color.black));
                        holder.badge4View.setTextColor(this.context.getResources().getColor(android.R.color.black));
                        holder.icon4View.setVisibility(View.INVISIBLE);
                        differentCount++;
                    }
                } else {
                    holder.badge4View.setText("--");
                    holder.text4View.setTextColor(this.context.getResources().getColor(R.color.light_green));
                    holder.badge4View.setTextColor(this.context.getResources().getColor(R.color.light_green));

                    holder.icon4View.setVisibility(View.INVISIBLE);
                }
            }
        }

        // For example, four named players with one mismatched pair gives getIconResId(4, 1); with
        // fewer than two scorecards it is always getIconResId(0, 0).
        int iconId = IconResolver.getIconResId(namedCount, differentCount);

        holder.titleView.setBackgroundResource(iconId);

        return view;
    }

    /**
     * After the next layout pass, if the last line is ellipsized, the text size drops to 14
     * (scaled pixels, the unit setTextSize uses). The listener removes itself after its first
     * callback, so each call checks only once.
     */
    private void shrinkTextIfEllipsized(final TextView textView) {
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Layout layout = textView.getLayout();
                if (layout != null) {
                    int lines = layout.getLineCount();
                    // Checks that the layout has lines before asking for the last one, since
                    // getEllipsisCount(lines - 1) would read line -1 on an empty layout.
                    if (lines > 0 && layout.getEllipsisCount(lines - 1) > 0) {
                        textView.setTextSize(14f);
                    }
                }
                textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Replaces the rows with a new wrapper for each GameSnapshot and numbers them by list index.
     * Every element must be a GameSnapshot, or the cast fails. The copy kept for filtering is
     * cleared here, so the next filter copies the new rows.
     */
    public void setData(List data) {
        // Cleared under the lock, so a filter running on the worker thread sees either the old
        // copy or null.
        synchronized (lock) {
            allItems = null;
        }
        // A new list replaces the old one rather than being cleared. No notifyDataSetChanged is
        // issued here.
        this.items = new ArrayList();
        for (int idx = 0; idx < data.size(); idx++) {
            GameSnapshot snapshot = (GameSnapshot) data.get(idx);
            ScoreListItem item = new ScoreListItem();
            item.setPosition(idx);
            item.setData(snapshot);
            this.items.add(item);
        }
    }
}
