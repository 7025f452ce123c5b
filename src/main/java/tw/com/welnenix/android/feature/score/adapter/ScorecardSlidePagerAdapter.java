/*
 * Supplies a fixed two-page pager in which every page is a new ScorecardSlidePageFragment for the
 * same game. FragmentStatePagerAdapter calls getItem to create a page for position 0 or 1 and uses
 * getCount to bound the positions.
 */
package tw.com.welnenix.android.feature.score.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import tw.com.welnenix.android.feature.score.ui.ScorecardSlidePageFragment;

public class ScorecardSlidePagerAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = ScorecardSlidePagerAdapter.class.getName();
    private String gameObjectId;
    private static final int NUM_PAGES = 2;

    public ScorecardSlidePagerAdapter(FragmentManager fm, String gameObjectId) {
        super(fm);
        this.gameObjectId = gameObjectId;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a fresh fragment and passes the shared game id and the page index
        // through its arguments bundle.
        Fragment fragment = new ScorecardSlidePageFragment();
        Bundle args = new Bundle();
        args.putString("ARG_GAME_OBJECT_ID", gameObjectId);
        args.putInt("ARG_SCORECARD_POSITION", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return NUM_PAGES;
    }
}
