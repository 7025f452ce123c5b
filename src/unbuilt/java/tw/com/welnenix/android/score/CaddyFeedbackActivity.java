/*
 * Shows the caddy feedback detail fragment for the game whose object id arrives in the launching
 * intent. When the activity is recreated, it saves the id plus any rating or text already entered
 * and builds a new fragment from them so the input is kept. Back closes the activity with custom
 * exit animations.
 */
package tw.com.welnenix.android.score;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import tw.com.welnenix.android.R;

public class CaddyFeedbackActivity extends AppCompatActivity {

    private String gameObjectId;

    private Fragment fragment;

    @Override
    public void onBackPressed() {
        finish();
        // Must follow finish so that the given animations replace the default closing transition.
        overridePendingTransition(R.anim.always_show, R.anim.translate_bottom_out);
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        setContentView(R.layout.activity_default_content);

        if (state == null) {
            Intent intent = getIntent();
            gameObjectId = intent.getStringExtra("ARG_GAME_MODEL_OBJECT_ID");
            fragment = CaddyFeedbackDetailsFragment.newInstance(gameObjectId);
        } else {
            gameObjectId = state.getString("ARG_GAME_MODEL_OBJECT_ID");
            // Without saved values the fragment loads the stored feedback again.
            if (!state.containsKey("out_state_rating") && !state.containsKey("out_state_feedback")) {
                fragment = CaddyFeedbackDetailsFragment.newInstance(gameObjectId);
            } else {
                // When only feedback was saved, getFloat falls back to 0, so the fragment receives
                // rating 0.
                Float rating = state.getFloat("out_state_rating");
                String feedback = state.getString("out_state_feedback");
                fragment = CaddyFeedbackDetailsFragment.newInstance(gameObjectId, rating, feedback);
            }
        }

        FragmentManager manager = this.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace removes any fragment already in the container, including one the manager
        // restored, so only the newly built fragment remains. commitAllowingStateLoss does not
        // throw if state was already saved.
        transaction.replace(R.id.content, fragment, CaddyFeedbackDetailsFragment.class.getName());
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ARG_GAME_MODEL_OBJECT_ID", gameObjectId);
        // Null once the fragment's view is destroyed; then the rating and text are not saved.
        // They are saved only once a rating or feedback has been entered.
        Float rating = ((CaddyFeedbackDetailsFragment) fragment).getRating();
        String feedback = ((CaddyFeedbackDetailsFragment) fragment).getFeedback();
        // For example, rating 3 with null feedback saves only the rating, while rating 0 with
        // empty text saves neither, so the next onCreate takes the reload branch.
        boolean entered = (rating != null && rating > 0) || (feedback != null && !feedback.isEmpty());
        if (entered && rating != null) {
            outState.putFloat("out_state_rating", rating);
        }
        if (entered && feedback != null) {
            outState.putString("out_state_feedback", feedback);
        }
    }
}
