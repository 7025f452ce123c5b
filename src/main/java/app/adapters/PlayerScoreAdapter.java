/*
 * Shows a list of players' tournament scores, one row per PlayerScore, and lets the user tap a row
 * to expand it into a two-page score card for the front and back nine. getView fills each recycled
 * row through a ViewHolder, which keeps its own ScoreCardView2 pair and pager adapter and updates
 * their contents on every bind. Selection lives in selectedPosition and scrollPending: a tap
 * changes them and calls notifyDataSetChanged, and the next getView for the selected row expands
 * it and scrolls to it once. NameFilter narrows items by name on the filter thread, copying from a
 * snapshot that setItems refreshes under lock.
 */
package app.adapters;

import app.golf.ui.AppUtils;
import model.PlayerScore;
import analytics.Analytics;

import android.app.Application;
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

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.feature.score.PagerScrollStateListener;
import tw.com.welnenix.android.infrastructure.component.ScoreCardView;
import tw.com.welnenix.android.infrastructure.component.ScoreCardView2;

public class PlayerScoreAdapter extends BaseAdapter implements Filterable {
    /**
     * The rows currently shown. It starts as an empty list and is replaced by setItems or by each
     * published filter result, so it can be a subset of the snapshot.
     */
    private List items;
    /**
     * Set whenever the selection changes and cleared by the first getView that draws the selected
     * row, so smoothScrollToPosition runs once per selection. After clearSelection no row matches,
     * so the flag stays set until the next selection is drawn.
     */
    private boolean scrollPending = false;
    /**
     * Guards copies of filteredList, which setItems writes on the caller's thread while
     * performFiltering reads it on the filter thread.
     */
    private final Object lock = new Object();
    /**
     * Snapshot of items taken on the first filter pass and refreshed by setItems. An empty
     * constraint restores this snapshot.
     */
    private ArrayList filteredList;
    private NameFilter filter;
    private final Context context;
    private final Application application;
    /**
     * Fixed at construction. True shows the to-par column and hides the out and in columns; false
     * does the reverse.
     */
    private final boolean showRelativeToPar;

    /**
     * Read each time a score pager changes scroll state, so a listener set after rows are bound
     * still receives events.
     */
    private PagerScrollStateListener scoreListener;

    public void setScrollListener(PagerScrollStateListener listener) {
        this.scoreListener = listener;
    }

    /**
     * Index into items of the expanded row, or -1 for none. A published filter result resets it
     * because positions shift.
     */
    private int selectedPosition = -1;

    public PlayerScoreAdapter(Context context, Application application, boolean showRelativeToPar) {
        this.context = context;
        this.application = application;
        items = new ArrayList<PlayerScore>();
        this.showRelativeToPar = showRelativeToPar;
    }

    /**
     * Tapping the expanded row collapses it. The view argument is not used.
     */
    private void clearSelection(View v) {
        selectedPosition = -1;
        scrollPending = true;
        notifyDataSetChanged();
    }

    /**
     * Logs an analytics event and expands the tapped row. Any other expanded row collapses, since
     * only one index is stored.
     */
    private void selectPosition(int position, View v) {
        Analytics.logEvent(application, "Check Player 18 Hole Score in Golf Team Tournament");
        selectedPosition = position;
        scrollPending = true;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // items is null only after setItems(null), and the list then reports no rows.
        if (items == null)
            return 0;
        return items.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null)
            filter = new NameFilter();

        return filter;
    }

    @Override
    public PlayerScore getItem(int i) {
        // Throws on an index outside items, so callers must use positions below getCount.
        return (PlayerScore) items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        View rowView;
        // The cast requires this adapter to be attached to a ListView; any other parent throws
        // ClassCastException. The list is needed for the scroll below.
        ListView listView = (ListView) viewGroup;
        // A new row inflates the layout and caches its child views in a ViewHolder tag. A recycled
        // row reuses that holder, so every field set below must be set on every path to clear what
        // the previous item left.
        if (view == null) {
            viewHolder = new ViewHolder(context);
            rowView = View.inflate(context, R.layout.item_team_scoreboard, null);
            viewHolder.nameView = (TextView) rowView.findViewById(R.id.name);
            viewHolder.totalView = (TextView) rowView.findViewById(R.id.total);
            viewHolder.outView = (TextView) rowView.findViewById(R.id.out);
            viewHolder.strokesView = (TextView) rowView.findViewById(R.id.strokes);
            viewHolder.inView = (TextView) rowView.findViewById(R.id.in_score);
            viewHolder.toParView = (TextView) rowView.findViewById(R.id.to_par);
            viewHolder.detailLayout = (LinearLayout) rowView.findViewById(R.id.detail_layout);
            viewHolder.pager = (ViewPager) rowView.findViewById(R.id.viewpager);
            viewHolder.tabs = (TabLayout) rowView.findViewById(R.id.tabs);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
            rowView = view;
        }

        PlayerScore playerScore = (PlayerScore) items.get(position);
        // Refreshes the front- and back-nine cards before the text fields are set.
        viewHolder.bind(playerScore);

        if(playerScore.hasDisplayName()) {
            viewHolder.nameView.setText(playerScore.getDisplayName());
        }else{
            viewHolder.nameView.setText("-");
        }
        // totalView carries getName, which is also the text the filter matches.
        viewHolder.totalView.setText(playerScore.getName());

        viewHolder.strokesView.setText(String.valueOf(playerScore.getTotal()));

        // totalView spans from the right of the name to the left of whichever column comes next.
        // That is the strokes column in to-par mode and the out column otherwise.
        RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
        params.addRule( RelativeLayout.RIGHT_OF , viewHolder.nameView.getId() );

        if(showRelativeToPar) {

            viewHolder.outView.setVisibility(View.GONE);
            viewHolder.inView.setVisibility(View.GONE);
            viewHolder.toParView.setVisibility(View.VISIBLE);
            params.addRule( RelativeLayout.LEFT_OF , viewHolder.strokesView.getId() );

        }else {

            viewHolder.outView.setVisibility(View.VISIBLE);
            viewHolder.inView.setVisibility(View.VISIBLE);
            viewHolder.toParView.setVisibility(View.GONE);
            params.addRule( RelativeLayout.LEFT_OF , viewHolder.outView.getId() );
        }
        viewHolder.totalView.setLayoutParams(params);

        if(showRelativeToPar) {
            // With no strokes yet, the to-par column shows a dash. Otherwise the string from
            // getRelativeToPar is parsed. "3" shows "+3" in a red colour resource and "-2" shows
            // "-2" in Color.RED. "0", or an unparseable value (printed and read as 0), shows "E"
            // in the total's current colour.
            if (playerScore.getTotal()>0) {

                int relative=0;
                try{
                    relative = Integer.parseInt(playerScore.getRelativeToPar());
                }catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (relative>0) {
                    String relativeToPar = "+" + playerScore.getRelativeToPar();
                    viewHolder.toParView.setText(relativeToPar);
                    viewHolder.toParView.setTextColor(context.getResources().getColor(R.color.welnenix_red));
                } else if (relative<0) {
                    viewHolder.toParView.setText(playerScore.getRelativeToPar());
                    viewHolder.toParView.setTextColor(Color.RED);
                } else {
                    viewHolder.toParView.setText("E");
                    viewHolder.toParView.setTextColor(viewHolder.totalView.getCurrentTextColor());
                }

            } else {
                viewHolder.toParView.setText("-");
                viewHolder.toParView.setTextColor(viewHolder.totalView.getCurrentTextColor());
            }
        } else {
            String note = playerScore.getNote();
            // The out column shows the note only when AppUtils.isNumeric accepts it, and a dash
            // otherwise. The in column shows putts, falling back to the total when putts is null.
            if (note != null && AppUtils.isNumeric(note)) {
                viewHolder.outView.setText(note);
            } else {
                viewHolder.outView.setText("-");
            }
            Integer putts = playerScore.getPutts();
            if (putts != null) {
                viewHolder.inView.setText(String.valueOf(putts));
            } else {
                viewHolder.inView.setText(String.valueOf(playerScore.getTotal()));
            }
        }


        // The selected row fades in its detail pager, takes a green colour resource as background
        // and turns all text white. Its click listener collapses it.
        if (selectedPosition == position) {


            Animation fadeInAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
            viewHolder.detailLayout.startAnimation(fadeInAnimation);
            viewHolder.detailLayout.setVisibility(View.VISIBLE);

            rowView.setBackgroundColor(context.getResources().getColor(R.color.welnenix_green));
            viewHolder.nameView.setTextColor(Color.WHITE);
            viewHolder.toParView.setTextColor(Color.WHITE);
            viewHolder.outView.setTextColor(Color.WHITE);
            viewHolder.inView.setTextColor(Color.WHITE);
            viewHolder.totalView.setTextColor(Color.WHITE);
            viewHolder.strokesView.setTextColor(Color.WHITE);
            rowView.setOnClickListener(clicked -> clearSelection(clicked));

            // Scrolls only on the first draw after a selection change. Later rebinds of the same
            // row, from scrolling or another notifyDataSetChanged, must not scroll again.
            if (scrollPending) {
                scrollPending = false;
                listView.smoothScrollToPosition(position);

            }

        } else {

            // Unselected rows hide their details, restore a white background and the text colour
            // resource, and get a listener that selects this position. Resetting all of these
            // matters because a recycled row may have been the expanded one.
            viewHolder.detailLayout.setVisibility(View.GONE);
            rowView.setBackgroundColor(Color.WHITE);
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.welnenix_text_bg));
            viewHolder.toParView.setTextColor(context.getResources().getColor(R.color.welnenix_text_bg));
            viewHolder.outView.setTextColor(context.getResources().getColor(R.color.welnenix_text_bg));
            viewHolder.inView.setTextColor(context.getResources().getColor(R.color.welnenix_text_bg));
            viewHolder.totalView.setTextColor(context.getResources().getColor(R.color.welnenix_text_bg));
            viewHolder.strokesView.setTextColor(context.getResources().getColor(R.color.welnenix_text_bg));

            rowView.setOnClickListener(clicked -> selectPosition(position, clicked));

        }


        return rowView;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the list. The filter snapshot
     * is replaced with a copy of the new items.
     */
    public void setItems(List items) {
        // Holding lock keeps performFiltering from copying a half-updated snapshot.
        synchronized (lock) {
            this.items = items;
            filteredList = items != null ? new ArrayList<>(items) : null;
        }
    }

    /**
     * Caches one row's child views plus its own front and back ScoreCardView2 and pager adapter.
     * These are created on the first bind and then updated in place on each rebind.
     */
    private class ViewHolder {
        TextView nameView;
        public TextView totalView;
        public TextView outView;
        TextView strokesView;
        TextView inView;
        TextView toParView;
        LinearLayout detailLayout;

        ViewPager pager;
        TabLayout tabs;

        private final Context context;

        ViewHolder(Context context) {
            this.context = context;
        }


        /**
         * The order matters. applyScores creates or refreshes frontNine and backNine, bindTotals
         * writes their totals, and updatePager hands them to the pager on its first call. The
         * player's two score arrays go in as two rows.
         */
        public void bind(PlayerScore score) {
            List<String[]> scores = new ArrayList<>();
            scores.add(score.getFrontScores());
            scores.add(score.getBackScores());

            applyScores(scores);
            bindTotals(score);

            int tabCount = 2;
            updatePager(tabCount);
        }

        private ScoreCardView2 frontNine;
        private ScoreCardView2 backNine;

        /**
         * Splits each source array across the two cards: entries 0 to 8 go to the front card, and
         * entries from 9 on go to the back card at index j - 9. For example, entry 12 lands in
         * back slot 3. A null source fills both cards with dashes. A shorter array leaves trailing
         * slots null, and one longer than 18 throws ArrayIndexOutOfBoundsException. Row i of each
         * card comes from source i.
         */
        private void applyScores(List<String[]> cards) {
            List<String[]> newFront = new ArrayList<>();
            List<String[]> newBack = new ArrayList<>();

            for (int i = 0; i < cards.size(); i++) {
                String[] viewCardOne = new String[9];
                String[] viewCardTwo = new String[9];

                if (cards.get(i) == null) {
                    for (int j = 0; j < 18; j++) {
                        if (j < 9) {
                            viewCardOne[j] = "-";
                        } else {
                            viewCardTwo[j - 9] = "-";
                        }
                    }
                } else {
                    for (int j = 0; j < cards.get(i).length; j++) {
                        if (j < 9) {
                            viewCardOne[j] = cards.get(i)[j];
                        } else {
                            viewCardTwo[j - 9] = cards.get(i)[j];
                        }
                    }
                }
                newFront.add(viewCardOne);
                newBack.add(viewCardTwo);
            }

            // Cards are built once per holder, the front with flag true and the back with false.
            // Later binds only replace their hole scores, so the pager keeps the same view
            // objects.
            if (frontNine == null) {
                frontNine = new ScoreCardView2(context, true, newFront);
            } else {
                frontNine.setScoreInHoles(newFront);
            }

            if (backNine == null) {
                backNine = new ScoreCardView2(context, false, newBack);
            } else {
                backNine.setScoreInHoles(newBack);
            }
        }

        /**
         * Created on the first updatePager call and kept for the holder's life.
         */
        private HolePagerAdapter pagerAdapter;

        private void updatePager(int count) {

            // On the first bind this wraps the two cards in a pager adapter, forwards scroll-state
            // changes to scoreListener, links the tabs and sizes the pager. Later binds only
            // notify the existing adapter, since the cards were updated in place.
            if (pagerAdapter == null) {
                ArrayList<ScoreCardView2> cards = new ArrayList<>();

                cards.add(frontNine);
                cards.add(backNine);

                pagerAdapter = new HolePagerAdapter(cards);
                pager.setAdapter(pagerAdapter);

                pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float offset, int offsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        if (scoreListener != null) {
                            scoreListener.onPagerScrollStateChange(state);
                        }
                    }
                });

                tabs.setupWithViewPager(pager);

                updatePagerHeight(count);

            } else {
                pagerAdapter.notifyDataSetChanged();
            }
        }


        /**
         * The argument is a row count. bind passes 2, so the pager is cellWidth times 3 tall; for
         * example, a 40 px cell gives 120 px.
         */
        private void updatePagerHeight(int height) {

            final int cellWidth = ScoreCardView.calculateCellWidth(context);

            LinearLayout.LayoutParams pagerHeight = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, cellWidth * (height+1) );
            pager.setLayoutParams(pagerHeight);
        }

        /**
         * Pages are the prebuilt card views themselves. So isViewFromObject compares identity, and
         * destroyItem removes the same view it added.
         */
        class HolePagerAdapter extends PagerAdapter {

            private final ArrayList views;

            HolePagerAdapter(ArrayList views) {
                this.views = views;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                // The card is added at index 0 and must have no parent at this point. destroyItem
                // ensures this by removing it when the page leaves.
                View v = (View) views.get(position);
                container.addView(v, 0);
                return v;
            }


            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) views.get(position));
            }

            @Override
            public int getCount() {
                if (views == null)
                    return 0;
                else
                    return views.size();
            }

            @Override
            public boolean isViewFromObject(View v, Object o) {
                return v == o;
            }
        }

        /**
         * Both loops read the front-scores array, so it needs at least 18 entries. Entries 0 to 8
         * sum to the out total and 9 to 17 to the in total; nine "4" entries give 36. Entries that
         * fail to parse, such as "-" or null, print a stack trace and add nothing. The front card
         * also gets total minus par, e.g. 80 - 72 = 8, and the back card gets par.
         */
        void bindTotals(PlayerScore score) {

            List<String> outScores = new ArrayList<>();

            final String[] scores = score.getFrontScores();
            int out = 0;
            for (int i = 0; i < 9; i++) {
                try {
                    int strike = Integer.parseInt(scores[i]);
                    out += strike;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            outScores.add(String.valueOf(out));

            int par = score.getPar();
            int total = score.getTotal();
            int toPar = total - par;
            outScores.add(String.valueOf(toPar));
            setFrontTotals(outScores);


            List<String> inScores = new ArrayList<>();

            int in = 0;
            for (int i = 9; i < 18; i++) {
                try {
                    int strike = Integer.parseInt(scores[i]);
                    in += strike;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            inScores.add(String.valueOf(in));
            inScores.add(String.valueOf(par));
            setBackTotals(inScores);
        }

        /**
         * frontNine and backNine exist here because bind runs applyScores first.
         */
        private void setFrontTotals(List<String> scores) {
            frontNine.setOutInCounts(scores);
        }

        private void setBackTotals(List<String> scores) {
            backNine.setOutInCounts(scores);
        }

    }

    /**
     * Filtering only reads the snapshot through copies taken under lock. Publishing replaces items
     * but leaves the snapshot intact, so a later, wider constraint still starts from the full
     * list.
     */
    private class NameFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            final FilterResults ret = new FilterResults();
            // We implement here the filter logic
            if (filteredList == null) {
                // We need to store the initial values for restoring them
                // after performing a filtering operation
                synchronized (lock) {
                    filteredList = new ArrayList<>(items);
                }
            }
            // An empty or null constraint returns a copy of the whole snapshot.
            if (constraint == null || constraint.length() == 0) {

                synchronized (lock) {
                    final ArrayList<PlayerScore> list = new ArrayList<>(filteredList);
                    ret.values = list;
                    ret.count = list.size();
                }
            } else {
                // We perform filtering operation
                final String prefixString = constraint.toString().toLowerCase();
                ArrayList<PlayerScore> values;
                synchronized (lock) {
                    values = new ArrayList<>(filteredList);
                }
                final ArrayList<PlayerScore> resultsArray = new ArrayList<>();
                for (PlayerScore value : values) {
                    if (value.getName() == null) {
                        continue;
                    }
                    // Matching is a case-insensitive substring test, so the constraint "LI" keeps
                    // "Oliver". Rows with a null name never match.
                    String valueText = value.getName().toLowerCase();
                    // First match against the whole, non-splitted value
                    if (valueText.startsWith(prefixString) || valueText.contains(prefixString)) {
                        resultsArray.add(value);
                    }
                }
                ret.values = resultsArray;
                ret.count = resultsArray.size();
            }

            return ret;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Now we have to inform the adapter about the new list filtered
            List arrayList = (List) results.values;
            List<PlayerScore> scoreList = new ArrayList<>();
            // A null result leaves the current rows untouched.
            if (arrayList == null)
                return;

            // Only PlayerScore entries are kept.
            for (Object object : arrayList) {
                if (object instanceof PlayerScore)
                    scoreList.add((PlayerScore) object);
            }
            items = scoreList;
            // After the list changes, the expanded index would point at a different player, so the
            // selection is cleared.
            selectedPosition = -1;
            notifyDataSetChanged();
        }

    }

}
