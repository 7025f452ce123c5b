/*
 * Backs a two-page pager for one game. Each page is a new ScorecardSlidePageFragment that is given
 * the game's object id and its own page index as arguments. FragmentStatePagerAdapter asks getItem
 * for a page only when it needs to create it, and it saves and restores page state itself.
 */
package tw.com.welnenix.android.score.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import tw.com.welnenix.android.score.ScorecardSlidePageFragment;

public class ScorecardSlidePagerAdapter extends FragmentStatePagerAdapter {

    @SuppressWarnings("unused")
    private static final String TAG = ScorecardSlidePagerAdapter.class.getName();

    /**
     * Fixed page count. The pages differ only by the ARG_SCORECARD_POSITION value, 0 or 1.
     */
    private static final int NUM_PAGES = 2;

    private String gameObjectId;

    public ScorecardSlidePagerAdapter(FragmentManager fm, String gameObjectId) {
        super(fm);

        this.gameObjectId = gameObjectId;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a fresh fragment. The arguments are attached before it is returned, so
        // they stay with the fragment when it is recreated from saved state.
        Fragment scorecardSlidePageFragment = new ScorecardSlidePageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ARG_GAME_OBJECT_ID", gameObjectId);
        bundle.putInt("ARG_SCORECARD_POSITION", position);
        scorecardSlidePageFragment.setArguments(bundle);
        return scorecardSlidePageFragment;
    }

    @Override
    public int getCount() {
        return NUM_PAGES;
    }
}
