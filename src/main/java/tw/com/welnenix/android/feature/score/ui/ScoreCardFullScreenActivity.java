/*
 * Shows a game's scorecards full screen in a ViewPager, whose adapter receives the game id.
 */
package tw.com.welnenix.android.feature.score.ui;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.feature.score.adapter.ScorecardSlidePagerAdapter;

public class ScoreCardFullScreenActivity extends Hilt_ScoreCardFullScreenActivity {
    private String gameObjectId;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_score_card_full_screen);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_scorecards);
        // A fresh start reads the id from the intent, while a recreation reads the copy saved in
        // onSaveInstanceState, so the pager keeps showing the same game.
        if (bundle == null) {
            this.gameObjectId = getIntent().getStringExtra("ARG_GAME_OBJECT_ID");
        } else {
            this.gameObjectId = bundle.getString("ARG_GAME_OBJECT_ID");
        }
        viewPager.setAdapter(new ScorecardSlidePagerAdapter(getSupportFragmentManager(), this.gameObjectId));
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putString("ARG_GAME_OBJECT_ID", this.gameObjectId);
    }
}
