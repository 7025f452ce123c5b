/*
 * Shows the caddy feedback fragment for the game id passed in the launching intent, and keeps the
 * player's unsent stars and text when the activity is recreated. On a fresh start the fragment
 * gets only the game id. On recreation the activity reads back the id and any rating and feedback
 * it saved, and hands them to the fragment's three-argument factory so they override the values
 * loaded for the game. onSaveInstanceState reads those values through the fragment's public
 * getters, using the field that onCreate always sets.
 */
package tw.com.welnenix.android.feature.score.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import tw.com.welnenix.android.R;

/**
 * Hosts the caddy feedback screen for a single game.
 */
public class CaddyFeedbackActivity extends Hilt_CaddyFeedbackActivity {

    /**
     * Kept so onSaveInstanceState can write it back under the same key that onCreate reads on
     * recreation.
     */
    private String gameObjectId;
    private Fragment fragment;

    @Override
    public void onBackPressed(){
        finish();
        // Called after finish so the transition applies to this activity closing: the screen
        // underneath holds still while this one slides down.
        overridePendingTransition(R.anim.hold, R.anim.slide_out_down);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caddy_feedback);

        if (savedInstanceState == null) {
            // Create the detail fragment and add it to the activity
            // using a fragment transaction.
            gameObjectId = getIntent().getStringExtra("ARG_GAME_MODEL_OBJECT_ID");
            fragment = CaddyFeedbackDetailsFragment.newInstance(gameObjectId);

        } else {
            gameObjectId = savedInstanceState.getString("ARG_GAME_MODEL_OBJECT_ID");
            // onSaveInstanceState writes both keys together or neither, so this check chooses
            // between a plain fragment and one that carries the typed values.
            if (!savedInstanceState.containsKey(CaddyFeedbackDetailsFragment.OUT_STATE_RATING)
                    && !savedInstanceState.containsKey(CaddyFeedbackDetailsFragment.OUT_STATE_FEEDBACK)) {
                fragment = CaddyFeedbackDetailsFragment.newInstance(gameObjectId);
            } else {
                Float rating = savedInstanceState.getFloat(CaddyFeedbackDetailsFragment.OUT_STATE_RATING);
                String feedback = savedInstanceState.getString(CaddyFeedbackDetailsFragment.OUT_STATE_FEEDBACK);
                fragment = CaddyFeedbackDetailsFragment.newInstance(gameObjectId, rating, feedback);
            }
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        // replace swaps out any fragment the FragmentManager restored into the container, so on
        // recreation the new instance, whose onCreate sees no saved state, refetches the game and
        // applies the carried values.
        tx.replace(R.id.container, fragment, CaddyFeedbackDetailsFragment.class.getName());
        // commitAllowingStateLoss does not throw if the activity state has already been saved.
        tx.commitAllowingStateLoss();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("ARG_GAME_MODEL_OBJECT_ID", gameObjectId);

        // The cast is needed because the field is typed as Fragment, but onCreate always stores a
        // CaddyFeedbackDetailsFragment in it.
        CaddyFeedbackDetailsFragment fragment = (CaddyFeedbackDetailsFragment)this.fragment;
        Float rating = fragment.getRating();
        String feedback = fragment.getFeedback();
        // The fragment's getters return null once its view is destroyed, so only present values
        // are stored, and only once a rating or feedback has been entered.
        boolean entered = (rating != null && rating > 0) || (feedback != null && !feedback.isEmpty());
        if (entered && rating != null){
            outState.putFloat(CaddyFeedbackDetailsFragment.OUT_STATE_RATING, rating);
        }
        if (entered && feedback != null){
            outState.putString(CaddyFeedbackDetailsFragment.OUT_STATE_FEEDBACK, feedback);
        }
    }


}
