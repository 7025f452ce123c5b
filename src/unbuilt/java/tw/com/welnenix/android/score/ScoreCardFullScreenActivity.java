/*
 * Shows a game's scorecards full screen in a ViewPager, with pages supplied by
 * ScorecardSlidePagerAdapter for the game's object id. The id comes from the starting intent on
 * first creation and from saved state after recreation. onSaveInstanceState writes the id back
 * under the same key, so the pager can be rebuilt for the same game.
 */
package tw.com.welnenix.android.score;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.score.adapter.ScorecardSlidePagerAdapter;

import utils.AnalyticsTracker;

/**
 * Shows the scorecards of a game full screen in a pager
 */
public class ScoreCardFullScreenActivity extends Hilt_ScoreCardFullScreenActivity {

    private String gameObjectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracked on every onCreate, recreations included.
        AnalyticsTracker.trackEvent(getApplication(), "Click to Enlarge a Score Card");
        setContentView(R.layout.activity_scorecard_full);
        ViewPager mPager = findViewById(R.id.scorecard_pager);

        if (savedInstanceState == null) {
            gameObjectId = getIntent().getStringExtra("ARG_GAME_OBJECT_ID");
        } else {
            gameObjectId = savedInstanceState.getString("ARG_GAME_OBJECT_ID");
        }
        ScorecardSlidePagerAdapter mPagerAdapter = new ScorecardSlidePagerAdapter(
                getSupportFragmentManager(), gameObjectId);
        mPager.setAdapter(mPagerAdapter);
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ARG_GAME_OBJECT_ID", gameObjectId);
    }
}
