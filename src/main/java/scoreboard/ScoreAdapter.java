/*
 * Backs a ListView leaderboard for one round of a Leaderboard, with one row per entry.
 * setScoreData and setRound copy that round's entries into items. getView fills each row's texts
 * and colors, and for the single selected row it shows a detail panel holding a two-page pager of
 * front-nine and back-nine hole scores. Tapping a row selects it and tapping the selected row
 * clears it; each change re-renders through notifyDataSetChanged and requests a smooth scroll. A
 * name filter narrows items by player text, searching a snapshot of the rows taken the first time
 * it runs.
 */
package scoreboard;

import app.golf.ui.AppUtils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cache.MemoryCache;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import model.Leaderboard;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.feature.score.PagerScrollStateListener;
import tw.com.welnenix.android.infrastructure.component.ScoreCardView;
import tw.com.welnenix.android.infrastructure.component.ScoreCardView2;

public class ScoreAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    /**
     * Rows currently shown. setScoreData and setRound clear and refill this list, and
     * publishResults replaces it with a new list.
     */
    private List items;
    /**
     * Copy of items taken on the first filtering pass; every later filter searches this copy, not
     * the current items.
     */
    private List filteredItems;
    private ScoreFilter filter;
    /**
     * Optional receiver of the detail pagers' scroll-state changes. It is read when a change
     * happens, so it may be set after rows are bound.
     */
    private PagerScrollStateListener listener;
    /**
     * Source leaderboard; null until setScoreData, and while it is null setRound only records the
     * round.
     */
    private Leaderboard scoreData;
    /**
     * Position of the expanded row, or -1 for none. setRound and publishResults reset it;
     * setScoreData leaves it as is.
     */
    private int selectedIndex = -1;
    /**
     * Set by every tap. It is consumed only when the selected row is next bound, which then
     * scrolls the list to that row once.
     */
    private boolean scrollPending = false;
    /**
     * Round index passed to the Leaderboard when rows are loaded; 0 until setRound changes it.
     */
    private int round = 0;
    /**
     * Guards the copies of filteredItems made on the filter's worker thread.
     */
    private final Object lock = new Object();
    /**
     * Name width for professional rows. It is computed without the discount, so it is the larger
     * of the two widths.
     */
    private final int narrowColumnWidth;
    /**
     * Name width for other rows. It is computed with the discount, so it is the smaller of the two
     * widths.
     */
    private final int wideColumnWidth;

    public ScoreAdapter(Context ctx) {
        this.context = ctx;
        // Both widths are computed once from the screen width here, so they do not follow later
        // size changes.
        this.narrowColumnWidth = this.computeColumnWidth(false);
        this.wideColumnWidth = this.computeColumnWidth(true);
        this.items = new ArrayList();
    }

    /**
     * Returns the screen width minus dpToPx(170), then minus dpToPx(60) when discount is set or
     * dpToPx(40) otherwise. At 3 px per unit on a 1080 px screen this is 1080-510-180 = 390 with
     * discount and 1080-510-120 = 450 without.
     */
    private int computeColumnWidth(boolean discount) {
        int screenW = AppUtils.getScreenWidth(context);
        int basePad = (int) AppUtils.dpToPx(context, 170.0F);
        int extra = (int) (discount ? AppUtils.dpToPx(context, 60.0F) : AppUtils.dpToPx(context, 40.0F));
        return screenW - basePad - extra;
    }

    @Override
    public int getCount() {
        // After filtering, this counts only the matching entries.
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent is cast to ListView because the selected row later asks it to scroll.
        ListView listView = (ListView) parent;
        View view;
        ViewHolder holder;
        // With no recycled view, the row is inflated and its views are cached in a ViewHolder tag.
        // A recycled view reuses its holder, which still carries another position's state, so
        // every text, color, visibility and listener below must be set again for each position.
        if (convertView == null) {
            view = View.inflate(this.context, R.layout.item_score_board, (ViewGroup) null);
            holder = new ViewHolder(
                    this.context,
                    (RelativeLayout) view.findViewById(R.id.score_board_row),
                    (TextView) view.findViewById(R.id.score_board_name_text),
                    (TextView) view.findViewById(R.id.score_board_score_text),
                    (TextView) view.findViewById(R.id.score_board_player_text),
                    (TextView) view.findViewById(R.id.score_board_badge_text),
                    (TextView) view.findViewById(R.id.score_board_count_text),
                    (TextView) view.findViewById(R.id.score_board_extra_text),
                    (TextView) view.findViewById(R.id.score_board_other_text),
                    (LinearLayout) view.findViewById(R.id.score_board_detail_panel),
                    (ViewPager) view.findViewById(R.id.score_board_pager),
                    (TabLayout) view.findViewById(R.id.score_board_tabs)
            );
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        if (this.items == null) return view;
        Leaderboard.Entry row = (Leaderboard.Entry) this.items.get(position);

        if (row == null) return view;
        // nameText shows the entry's rank.
        holder.nameText.setText(row.getRank());

        String scoreStr = row.getScore();
        holder.scoreText.setText(scoreStr);

        // Color rule, shared with the net score below: text longer than one character starting
        // with "-" is red, and starting with "+" uses score_board_score_text. Anything else is
        // white on the selected row and score_board_text elsewhere. A lone "-" has length 1, so it
        // gets the neutral color.
        if (scoreStr != null && scoreStr.length() > 1 && scoreStr.startsWith("-")) {
            holder.scoreText.setTextColor(Color.RED);
        } else if (scoreStr != null && scoreStr.length() > 1 && scoreStr.startsWith("+")) {
            holder.scoreText.setTextColor(this.context.getResources().getColor(R.color.score_board_score_text));
        } else if (this.selectedIndex == position) {
            holder.scoreText.setTextColor(Color.WHITE);
        } else {
            holder.scoreText.setTextColor(this.context.getResources().getColor(R.color.score_board_text));
        }

        String playerName = AppUtils.abridgeFullName(row.getPlayer());
        holder.playerText.setText(playerName);
        // The name is reset to unselected and single-line on each bind, because a recycled view
        // may have had these changed.
        holder.playerText.setSelected(false);
        holder.playerText.setSingleLine();

        int colWidth;
        // Professional players get the larger name width and an empty badge; all others get the
        // smaller width and the "(A)" badge.
        if (Leaderboard.isProfessional(row.getPlayerType())) {
            colWidth = this.narrowColumnWidth;
            holder.badgeText.setText("");
        } else {
            colWidth = this.wideColumnWidth;
            holder.badgeText.setText("(A)");
        }
        holder.playerText.setMaxWidth(colWidth);

        // Holes played in parentheses, so 12 shows as "(12)".
        String countStr = "(" + row.getHolesPlayed() + ")";
        holder.countText.setText(countStr);
        holder.extraText.setText(row.getTotal());

        String netStr = row.getNetScore();
        holder.otherText.setText(netStr);

        if (netStr != null && netStr.length() > 1 && netStr.startsWith("-")) {
            holder.otherText.setTextColor(Color.RED);
        } else if (netStr != null && netStr.length() > 1 && netStr.startsWith("+")) {
            holder.otherText.setTextColor(this.context.getResources().getColor(R.color.score_board_score_text));
        } else if (this.selectedIndex == position) {
            holder.otherText.setTextColor(Color.WHITE);
        } else {
            holder.otherText.setTextColor(this.context.getResources().getColor(R.color.score_board_text));
        }

        // Hole data is bound for every row, selected or not, so the panel is filled even while it
        // stays hidden.
        holder.bind(row);

        // The selected row gets the highlight background, white text and a visible detail panel,
        // and a tap on it clears the selection.
        if (this.selectedIndex == position) {
            view.setBackgroundColor(this.context.getResources().getColor(R.color.score_board_row_background));
            holder.playerText.setTextColor(Color.WHITE);
            holder.badgeText.setTextColor(Color.WHITE);
            holder.countText.setTextColor(Color.WHITE);
            holder.nameText.setTextColor(Color.WHITE);
            holder.extraText.setTextColor(Color.WHITE);
            // The fade restarts on every bind of the selected row, so each notifyDataSetChanged
            // replays it.
            Animation fadeIn = AnimationUtils.loadAnimation(this.context, android.R.anim.fade_in);
            holder.detailPanel.startAnimation(fadeIn);
            holder.detailPanel.setVisibility(View.VISIBLE);
            view.setOnClickListener(v -> this.clearSelection(v));
            // The scroll happens once per tap; the flag is cleared first so later rebinds do not
            // scroll again.
            if (this.scrollPending) {
                this.scrollPending = false;
                listView.smoothScrollToPosition(position);
            }
        } else {
            view.setBackgroundColor(Color.WHITE);
            holder.playerText.setTextColor(this.context.getResources().getColor(R.color.score_board_text));
            holder.badgeText.setTextColor(this.context.getResources().getColor(R.color.score_board_text));
            holder.countText.setTextColor(this.context.getResources().getColor(R.color.score_board_text));
            holder.nameText.setTextColor(this.context.getResources().getColor(R.color.score_board_text));
            holder.extraText.setTextColor(this.context.getResources().getColor(R.color.score_board_text));
            holder.detailPanel.setVisibility(View.GONE);
            // The lambda captures this bind's position. The listener is replaced on every bind, so
            // a recycled view never keeps an old position.
            view.setOnClickListener(v -> this.selectRow(position, v));
        }

        return view;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    public void cacheScoreData(String key, Leaderboard data) {
        // Stores the data in the shared MemoryCache map under key without changing what this
        // adapter shows.
        MemoryCache.getMap().put(key, data);
    }

    /**
     * Reloads items with the entries of the current round, indexes 0 to getPlayerCount(round) - 1,
     * then redraws. A null argument fails at getPlayerCount.
     */
    public void setScoreData(Leaderboard data) {
        this.scoreData = data;
        this.items.clear();
        int totalEntries = this.scoreData.getPlayerCount(this.round);

        for (int i = 0; i < totalEntries; i++) {
            Leaderboard.Entry entry = this.scoreData.getEntry(this.round, i);
            this.items.add(entry);
        }

        this.notifyDataSetChanged();
    }

    public void setListener(PagerScrollStateListener l) {
        this.listener = l;
    }

    /**
     * The round is stored even when no data is loaded yet, so a later setScoreData uses it. With
     * data present, the selection is collapsed and rows are reloaded for that round.
     */
    public void setRound(int round) {
        this.round = round;
        if (this.scoreData == null) return;
        this.selectedIndex = -1;
        this.items.clear();
        int totalEntries = this.scoreData.getPlayerCount(this.round);

        for (int i = 0; i < totalEntries; i++) {
            Leaderboard.Entry entry = this.scoreData.getEntry(this.round, i);
            this.items.add(entry);
        }

        this.notifyDataSetChanged();
    }

    /**
     * Collapses the expanded row. scrollPending stays set until a row is next selected and bound.
     */
    private void clearSelection(View v) {
        this.selectedIndex = -1;
        this.scrollPending = true;
        this.notifyDataSetChanged();
    }

    /**
     * Expands the row at position; the re-render that follows scrolls the list to it once.
     */
    private void selectRow(int position, View v) {
        this.selectedIndex = position;
        this.scrollPending = true;
        this.notifyDataSetChanged();
    }

    public int getRound() {
        return this.round;
    }

    @Override
    public Filter getFilter() {
        // One filter instance is created lazily and reused.
        if (this.filter == null) {
            this.filter = new ScoreFilter();
        }
        return this.filter;
    }

    /**
     * Matches rows by player name against the filteredItems snapshot, which the first pass copies
     * from items and later passes reuse.
     */
    private class ScoreFilter extends Filter {
        /**
         * Runs on the Filter's worker thread; publishResults later runs on the UI thread.
         */
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (ScoreAdapter.this.filteredItems == null) {
                synchronized (ScoreAdapter.this.lock) {
                    ScoreAdapter.this.filteredItems = new ArrayList(ScoreAdapter.this.items);
                }
            }

            // Lower-cased substring match on player name, and contains alone decides because it
            // covers startsWith. Entries with a null player are dropped. For example, pattern "AB"
            // becomes "ab" and keeps "Abc" and "xaby" but not "a-b".
            if (constraint != null && constraint.length() != 0) {
                String filterPattern = constraint.toString().toLowerCase();
                ArrayList values;
                synchronized (ScoreAdapter.this.lock) {
                    values = new ArrayList(ScoreAdapter.this.filteredItems);
                }

                ArrayList filtered = new ArrayList();
                Iterator iterator = values.iterator();

                while (iterator.hasNext()) {
                    Leaderboard.Entry value = (Leaderboard.Entry) iterator.next();
                    StringBuilder message = new StringBuilder();
                    message.append("value.getPlayer() = ");
                    message.append(value.getPlayer());
                    if (value.getPlayer() != null) {
                        String valueText = value.getPlayer().toLowerCase();
                        if (valueText.startsWith(filterPattern) || valueText.contains(filterPattern)) {
                            filtered.add(value);
                        }
                    }
                }

                results.values = filtered;
                results.count = filtered.size();
            } else {
                // A null or empty constraint returns a copy of the whole snapshot, restoring every
                // row.
                ArrayList values;
                synchronized (ScoreAdapter.this.lock) {
                    values = new ArrayList(ScoreAdapter.this.filteredItems);
                    results.values = values;
                    results.count = values.size();
                }
            }

            return results;
        }

        /**
         * A null values list leaves the adapter unchanged. Otherwise only Entry objects are kept,
         * they become items, and the selection is collapsed because positions no longer line up.
         */
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List values = (List) results.values;
            List<Leaderboard.Entry> result = new ArrayList();
            if (values == null) {
                return;
            }

            Iterator iterator = values.iterator();
            while (iterator.hasNext()) {
                Object object = iterator.next();
                if (object instanceof Leaderboard.Entry) {
                    result.add((Leaderboard.Entry) object);
                }
            }

            // items now refers to a new list, so a later setScoreData or setRound clears and
            // refills this list, not the snapshot.
            ScoreAdapter.this.items = result;
            ScoreAdapter.this.selectedIndex = -1;
            ScoreAdapter.this.notifyDataSetChanged();
        }
    }

    /**
     * Holds one row's views plus its detail pager. It is created once per inflated row and reused
     * when the row is recycled, so its score cards and adapter carry over between positions.
     */
    private class ViewHolder {
        final RelativeLayout row;
        private final Context context;
        final TextView nameText;
        final TextView scoreText;
        public final TextView playerText;
        final TextView badgeText;
        final TextView countText;
        final TextView extraText;
        final TextView otherText;
        final LinearLayout detailPanel;
        final ViewPager pager;
        TabLayout tabs;
        /**
         * Created on the first bind; later binds only notify it.
         */
        private HolePagerAdapter pagerAdapter;
        /**
         * Card for hole values 0-8 of each row; created by the first buildHoles call and refilled
         * afterwards.
         */
        private ScoreCardView2 frontNine;
        /**
         * Card for hole values 9-17 of each row; created by the first buildHoles call and refilled
         * afterwards.
         */
        private ScoreCardView2 backNine;

        ViewHolder(Context ctx, RelativeLayout row, TextView nameText, TextView scoreText, TextView playerText, TextView badgeText, TextView countText, TextView extraText, TextView otherText, LinearLayout detailPanel, ViewPager pager, TabLayout tabs) {
            this.context = ctx;
            this.row = row;
            this.nameText = nameText;
            this.scoreText = scoreText;
            this.playerText = playerText;
            this.badgeText = badgeText;
            this.countText = countText;
            this.extraText = extraText;
            this.otherText = otherText;
            this.detailPanel = detailPanel;
            this.pager = pager;
            this.tabs = tabs;
        }

        /**
         * The first call builds a two-page adapter over the front and back cards, forwards
         * scroll-state changes to the adapter's listener, links the tabs and sizes the pager.
         * Later calls only notify the adapter, so the pager height stays fixed by the hole count
         * seen at the first bind.
         */
        private void setupPager(int holeCount) {
            if (this.pagerAdapter == null) {
                ArrayList pages = new ArrayList();
                pages.add(this.frontNine);
                pages.add(this.backNine);
                this.pagerAdapter = new HolePagerAdapter(pages);
                this.pager.setAdapter(this.pagerAdapter);
                this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float offset, int offsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        if (ScoreAdapter.this.listener != null) {
                            ScoreAdapter.this.listener.onPagerScrollStateChange(state);
                        }
                    }
                });
                this.tabs.setupWithViewPager(this.pager);
                this.resizePager(holeCount);
            } else {
                this.pagerAdapter.notifyDataSetChanged();
            }

        }

        private void resizePager(int holeCount) {
            int cellHeight = ScoreCardView.calculateCellWidth(this.context);
            // One row per hole-list element, plus one more. Three elements with 40px cells give
            // 160px. The width matches the parent.
            int totalHeight = cellHeight * (holeCount + 1);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, totalHeight);
            this.pager.setLayoutParams(layoutParams);
        }

        /**
         * Writes the entry's front and back counts into the two cards, which buildHoles must
         * already have created.
         */
        void updateCounts(Leaderboard.Entry entry) {
            this.frontNine.setOutInCounts(entry.getFrontCounts());
            this.backNine.setOutInCounts(entry.getBackCounts());
        }

        /**
         * Order matters: buildHoles creates or refills the cards, updateCounts writes into them,
         * and setupPager wraps them in the adapter on the first call. getHoleScores must not
         * return null here.
         */
        void bind(Leaderboard.Entry entry) {
            this.buildHoles(entry.getHoleScores());
            this.updateCounts(entry);
            this.setupPager(entry.getHoleScores().size());
        }

        /**
         * Each element of holesList is one row of up to 18 strings, and each row yields one 9-slot
         * front array and one 9-slot back array.
         */
        void buildHoles(List holesList) {
            List frontNine = new ArrayList();
            List backNine = new ArrayList();

            // Split each row of 18 hole values into the first and second nine
            for (int i = 0; i < holesList.size(); ++i) {
                String[] front = new String[9];
                String[] back = new String[9];
                // A null row becomes nine "-" values on each side.
                if (holesList.get(i) == null) {
                    for (int j = 0; j < 18; ++j) {
                        if (j < 9) {
                            front[j] = "-";
                        } else {
                            back[j - 9] = "-";
                        }
                    }
                } else {
                    // Values 0-8 go to front and 9-17 go to back. A 12-value row fills front and
                    // back[0..2] and leaves back[3..8] null, while more than 18 values overrun
                    // back's 9 slots and throw.
                    int length = ((String[]) holesList.get(i)).length;

                    for (int j = 0; j < length; ++j) {
                        if (j < 9) {
                            front[j] = ((String[]) holesList.get(i))[j];
                        } else {
                            back[j - 9] = ((String[]) holesList.get(i))[j];
                        }
                    }
                }

                frontNine.add(front);
                backNine.add(back);
            }

            // Cards are created once per holder and refilled afterwards, so the pager keeps the
            // same two page views.
            if (this.frontNine == null) {
                this.frontNine = new ScoreCardView2(this.context, true, frontNine);
            } else {
                this.frontNine.setScoreInHoles(frontNine);
            }

            if (this.backNine == null) {
                this.backNine = new ScoreCardView2(this.context, false, backNine);
            } else {
                this.backNine.setScoreInHoles(backNine);
            }

        }

        /**
         * Serves the two fixed card views as pages. Each page object is the view itself, which
         * isViewFromObject checks by identity.
         */
        class HolePagerAdapter extends PagerAdapter {
            private final ArrayList pages;

            HolePagerAdapter(ArrayList pages) {
                this.pages = pages;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) this.pages.get(position));
            }

            @Override
            public int getCount() {
                return this.pages == null ? 0 : this.pages.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The existing card is added rather than a new view, so a page that is destroyed
                // and recreated is the same view with its current scores.
                container.addView((View) this.pages.get(position), 0);
                return this.pages.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        }
    }
}
