/*
 * Lists golf rounds, one row per GameSnapshot. Each row is titled with its 1-based number and
 * shows up to four player names above a two-page score card pager. setItems wraps every round in a
 * RoundItem carrying that number and takes a snapshot under lock. ValueFilter narrows the rows by
 * player name on the filter thread and publishes subsets of that snapshot, so filtered rows keep
 * their original numbers. getView rebinds recycled rows through ItemViews and gives each row a
 * fresh CardPagerAdapter, whose pages pair one scorecard with the other.
 */
package app.adapters;

import app.dto.ScorecardSnapshot;
import app.dto.GameSnapshot;
import app.dto.PlayerSnapshot;

import app.golf.ui.AppUtils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.feature.score.PagerScrollStateListener;
import tw.com.welnenix.android.infrastructure.component.ShowingScorecardView;

public class RoundScoreAdapter extends BaseAdapter implements Filterable {

    /**
     * Read when a row's pager changes scroll state, so it can be set after rows are bound.
     */
    private PagerScrollStateListener scrollListener;
    private final Object lock = new Object();
    private final Context context;
    /**
     * Holds RoundItem entries. It is never null, since the constructor, setItems and
     * publishResults all assign or fill a list.
     */
    private List items;
    private ValueFilter filter;
    /**
     * The full list, taken by setItems or by the first filter pass. Every filter pass starts from
     * it.
     */
    private ArrayList filteredItems;

    public void setScrollListener(PagerScrollStateListener listener) {
        this.scrollListener = listener;
    }

    public RoundScoreAdapter(Context context) {
        this.context = context;
        items = new ArrayList<RoundItem>();
    }

    @Override
    public GameSnapshot getItem(int i) {
        // Unwraps the RoundItem, so callers get the round rather than its number.
        return ((RoundItem) items.get(i)).getRound();
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ItemViews views;
        // New rows inflate the layout and cache their children in an ItemViews tag. Recycled rows
        // reuse the tag, so each field below is set again on every bind.
        if (view == null) {

            view = View.inflate(context, R.layout.item_round_scoreboard, null);
            views = new ItemViews();
            views.titleView = (TextView) view.findViewById(R.id.title);
            views.labelOne = (TextView) view.findViewById(R.id.playerOne);
            views.labelTwo = (TextView) view.findViewById(R.id.playerTwo);
            views.labelThree = (TextView) view.findViewById(R.id.playerThree);
            views.labelFour = (TextView) view.findViewById(R.id.playerFour);
            views.layoutOne = (View) view.findViewById(R.id.layoutOne);
            views.layoutTwo = (View) view.findViewById(R.id.layoutTwo);
            views.layoutThree = (View) view.findViewById(R.id.layoutThree);
            views.layoutFour = (View) view.findViewById(R.id.layoutFour);

            views.pager = (ViewPager) view.findViewById(R.id.round_viewpager);
            views.tabs = (TabLayout) view.findViewById(R.id.tabs);

            view.setTag(views);
        } else {
            views = (ItemViews) view.getTag();
        }

        // Divides the text sizes by the system font scale, which setTextSize in sp multiplies back
        // in, so text stays as large as at scale 1. At scale 1.3 the title is set to about 13.85
        // sp and drawn like 18 sp. At scale 1 or below, the layout's sizes are left unchanged.
        final float fontScale = context.getResources().getConfiguration().fontScale;
        if (fontScale > 1) {
            views.titleView.setTextSize(18.f/fontScale);
            views.labelOne.setTextSize(17.f/fontScale);
            views.labelTwo.setTextSize(17.f/fontScale);
            views.labelThree.setTextSize(17.f/fontScale);
            views.labelFour.setTextSize(17.f/fontScale);
        }

        // The title is the number assigned in setItems, not the current position, so it survives
        // filtering.
        views.titleView.setText(String.valueOf(((RoundItem) items.get(i)).getPosition()));
        GameSnapshot round = ((RoundItem) items.get(i)).getRound();

        // A fresh pager adapter is made per bind, because the pages depend on this row's round.
        CardPagerAdapter cardAdapter = new CardPagerAdapter(round, context);
        views.pager.setAdapter(cardAdapter);

        views.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // Forwards scroll-state changes only when a listener is set.
                if (scrollListener != null) {
                    scrollListener.onPagerScrollStateChange(i);
                }
            }
        });

        views.tabs.setupWithViewPager(views.pager);

        // Holds the first two scorecards, or null where the round has fewer.
        ScorecardSnapshot venue1 = null, venue2 = null;
        if (round.getScorecards().size() > 0) {
            venue1 = round.getScorecards().get(0);
        }

        if (round.getScorecards().size() > 1) {
            venue2 = round.getScorecards().get(1);
        }

        // Counts players with a non-empty nickname, then shows that many entries from the start of
        // getPlayers, capped at four. For example, three such players show rows one to three and
        // hide the fourth.
        int players = 0;
        for (PlayerSnapshot p : round.getPlayers()) {
            if (p.getNickname() != null && !p.getNickname().isEmpty()) {
                players++;
            }
        }

        for (int i1 = 0; i1 < 4; i1++) {

            if (i1 < players) {
                boolean sameEntry = true;

                // With two scorecards, the player's score lists on both are compared. Equal lists
                // pick the bottom background and different ones the middle. With fewer than two
                // scorecards, the bottom background is used. getScores must have an entry for each
                // shown player.
                if (venue1 != null && venue2 != null) {
                    String[] scoreOne = venue1.getScores().get(i1).toArray(new String[0]);
                    String[] scoreTwo = venue2.getScores().get(i1).toArray(new String[0]);
                    sameEntry = AppUtils.sameScores(scoreOne, scoreTwo);
                }

                PlayerSnapshot player = round.getPlayers().get(i1);
                // Linked players show their real name and others their nickname; the filter
                // matches the same text.
                String playerText = player.isLinked() ? player.getRealName() :  player.getNickname();

                switch (i1) {
                    case 0:
                        views.labelOne.setVisibility(View.VISIBLE);
                        views.layoutOne.setVisibility(View.VISIBLE);
                        views.labelOne.setText(playerText);
                        if (sameEntry) {
                            views.layoutOne.setBackgroundResource(R.drawable.event_signboard_bottom_background);
                        } else {
                            views.layoutOne.setBackgroundResource(R.drawable.event_signboard_middle_background);
                        }
                        break;

                    case 1:
                        views.labelTwo.setVisibility(View.VISIBLE);
                        views.layoutTwo.setVisibility(View.VISIBLE);
                        views.labelTwo.setText(playerText);
                        if (sameEntry) {
                            views.layoutTwo.setBackgroundResource(R.drawable.event_signboard_bottom_background);
                        } else {
                            views.layoutTwo.setBackgroundResource(R.drawable.event_signboard_middle_background);
                        }
                        break;

                    case 2:
                        views.labelThree.setVisibility(View.VISIBLE);
                        views.layoutThree.setVisibility(View.VISIBLE);
                        views.labelThree.setText(playerText);
                        if (sameEntry) {
                            views.layoutThree.setBackgroundResource(R.drawable.event_signboard_bottom_background);
                        } else {
                            views.layoutThree.setBackgroundResource(R.drawable.event_signboard_middle_background);
                        }
                        break;

                    case 3:
                        views.labelFour.setVisibility(View.VISIBLE);
                        views.layoutFour.setVisibility(View.VISIBLE);
                        views.labelFour.setText(playerText);
                        if (sameEntry) {
                            views.layoutFour.setBackgroundResource(R.drawable.event_signboard_bottom_background);
                        } else {
                            views.layoutFour.setBackgroundResource(R.drawable.event_signboard_middle_background);
                        }
                        break;
                }
            } else {
                // Rows past the count are hidden. This also clears rows that a recycled view
                // showed for a larger group.
                switch (i1) {
                    case 0:
                        views.labelOne.setVisibility(View.GONE);
                        views.layoutOne.setVisibility(View.GONE);
                        break;

                    case 1:
                        views.labelTwo.setVisibility(View.GONE);
                        views.layoutTwo.setVisibility(View.GONE);
                        break;

                    case 2:
                        views.labelThree.setVisibility(View.GONE);
                        views.layoutThree.setVisibility(View.GONE);
                        break;

                    case 3:
                        views.labelFour.setVisibility(View.GONE);
                        views.layoutFour.setVisibility(View.GONE);
                        break;
                }
            }

        }

        return view;
    }

    private class ItemViews {
        TextView titleView;
        TextView labelOne;
        TextView labelTwo;
        TextView labelThree;
        TextView labelFour;
        View layoutOne;
        View layoutTwo;
        View layoutThree;
        View layoutFour;
        ViewPager pager;
        TabLayout tabs;
    }

    /**
     * Always has two pages, whatever the number of scorecards. Each page wraps a
     * ShowingScorecardView in a FrameLayout, and the frame itself is the page object.
     */
    private class CardPagerAdapter extends PagerAdapter {
        private final GameSnapshot round;
        private final Context context;

        CardPagerAdapter(GameSnapshot round, Context context) {
            this.round = round;
            this.context = context;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            ViewGroup layout = new FrameLayout(context);

            // When round is null, the empty frame is returned without being added to the
            // container.
            if (round != null) {

                ShowingScorecardView cardView = new ShowingScorecardView(context);
                cardView.setCardStyle(3);
                int nextDisplay;
                // Page 0 is paired with scorecard 1 and page 1 with scorecard 0, and a missing
                // index passes null. With one scorecard, page 0 gets (card 0, null) and page 1
                // gets (null, card 0).
                if (position == 0 ) {
                    nextDisplay = 1;
                } else {
                    nextDisplay = 0;
                }

                cardView.setScorecards(round.getScorecards().size() > position ? round.getScorecards().get(position) : null,
                        round.getScorecards().size() > nextDisplay ? round.getScorecards().get(nextDisplay) : null, round.getPlayers(), position);

                layout.addView(cardView);
                container.addView(layout, position);
            }

            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the frame from instantiateItem, so removing it undoes the add.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            return v == o;
        }
    }

    /**
     * Pairs a round with its 1-based number in the list given to setItems.
     */
    private static class RoundItem {
        GameSnapshot getRound() {
            return round;
        }

        private GameSnapshot round;

        int getPosition() {
            return position;
        }

        private int position;

        void setRound(GameSnapshot round) {
            this.round = round;
        }

        void setPosition(int position) {
            this.position = position;
        }
    }

    public void setItems(List roundList) {
        // A null list is ignored and the current rows stay.
        if (roundList == null)
            return;

        // Rebuilds items in place with numbers starting at 1. There is no notifyDataSetChanged
        // here, so the caller must refresh the list.
        items.clear();
        for (int i = 0; i < roundList.size(); i++) {
            RoundItem item = new RoundItem();
            item.setRound((GameSnapshot) roundList.get(i));
            item.setPosition(i + 1);
            items.add(item);
        }
        // The snapshot is refreshed under lock, so a running filter copies either the old list or
        // the new one.
        synchronized (lock) {
            filteredItems = new ArrayList<>(items);
        }
    }

    @Override
    public Filter getFilter() {
        if (filter == null)
            filter = new ValueFilter();

        return filter;
    }

    private class ValueFilter extends Filter {
        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            final FilterResults ret = new FilterResults();
            // We implement here the filter logic
            if (filteredItems == null) {
                // We need to store the initial values for restoring them
                // after performing a filtering operation
                synchronized (lock) {
                    filteredItems = new ArrayList<>(items);
                }
            }
            // An empty or null constraint returns every round from the snapshot.
            if (constraint == null || constraint.length() == 0) {

                synchronized (lock) {
                    final ArrayList<RoundItem> list = new ArrayList<>(filteredItems);
                    ret.values = list;
                    ret.count = list.size();
                }
            } else {
                // We perform filtering operation
                final String prefixString = constraint.toString().toLowerCase();
                ArrayList<RoundItem> values;
                synchronized (lock) {
                    values = new ArrayList<>(filteredItems);
                }
                final ArrayList<RoundItem> resultsArray = new ArrayList<>();
                // A round is kept when the lower-cased display name of any of its first four
                // players contains the lower-cased constraint, and the break adds it only once.
                // The constraint "AN" with players "Ann" and "Dan" adds the round at "Ann". Null
                // names are skipped.
                for (RoundItem value : values) {
                    for (int i = 0; i < 4 && i < value.getRound().getPlayers().size(); i++) {
                        // Checks at most the first 4 players of the round.
                        PlayerSnapshot p = value.getRound().getPlayers().get(i);
                        String valueText = p.isLinked() ? p.getRealName() : p.getNickname();

                        if (valueText != null) {
                            valueText = valueText.toLowerCase();
                            // First match against the whole, non-splitted value
                            if (valueText.startsWith(prefixString) || valueText.contains(prefixString)) {
                                resultsArray.add(value);
                                break;
                            }
                        }
                    }
                }
                ret.values = resultsArray;
                ret.count = resultsArray.size();
            }

            return ret;
        }

        //Invoked in the UI thread to publish the filtering results in the user interface.
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Now we have to inform the adapter about the new list filtered
            List arrayList = (List) results.values;
            List<RoundItem> roundList = new ArrayList<RoundItem>();
            // A null result leaves the current rows.
            if (arrayList == null) {
                return;
            }
            for (Object item : arrayList) {
                if (item instanceof RoundItem) {
                    roundList.add((RoundItem) item);
                }
            }

            // Replaces only the shown rows; filteredItems still holds every round for the next
            // pass.
            items = roundList;
            notifyDataSetChanged();

        }
    }
}
