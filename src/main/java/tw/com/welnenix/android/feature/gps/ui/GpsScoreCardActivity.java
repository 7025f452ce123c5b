/*
 * Hosts one of two score-input fragments: ScoreInputFragment when a game object id is supplied,
 * ScoreInputFragment2 when it is not. The course id, course name, hole number, game id and
 * power-saving flag come from the intent or from saved state. They are forwarded unchanged as the
 * fragment's arguments under the same keys. A fragment is added only on first launch; back
 * finishes with the slide transition.
 */
package tw.com.welnenix.android.feature.gps.ui;

import app.golf.gps.ScoreInputFragment;
import app.golf.gps.ScoreInputFragment2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import tw.com.welnenix.android.R;

public class GpsScoreCardActivity extends tw.com.welnenix.android.feature.gps.ui.GpsScoreCardHiltActivity {
    private static final String ARG_COURSE_OBJECT_ID = "arg_course_object_id";
    private static final String ARG_COURSE_NAME = "arg_course_name";
    private static final String ARG_HOLE_NUMBER = "arg_hole_number";
    private static final String ARG_GAME_OBJECT_ID = "arg_game_object_id";
    private static final String ARG_IS_POWER_SAVING_MODE = "arg_is_power_saving_mode";
    private String courseObjectId;
    private String courseName;
    private String gameObjectId;
    private int holeNumber;

    private boolean powerSavingMode;

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last_score_card);

        if (savedInstanceState == null) {
            gameObjectId = getIntent().getStringExtra(ARG_GAME_OBJECT_ID);
            courseObjectId = getIntent().getStringExtra(ARG_COURSE_OBJECT_ID);
            courseName = getIntent().getStringExtra(ARG_COURSE_NAME);
            // -1 marks a missing hole number, and the power-saving flag defaults to false when
            // absent; saved state uses the same defaults.
            holeNumber = getIntent().getIntExtra(ARG_HOLE_NUMBER, -1);
            powerSavingMode = getIntent().getBooleanExtra(ARG_IS_POWER_SAVING_MODE, false);
        } else {
            gameObjectId = savedInstanceState.getString(ARG_GAME_OBJECT_ID);
            courseObjectId = savedInstanceState.getString(ARG_COURSE_OBJECT_ID);
            courseName = savedInstanceState.getString(ARG_COURSE_NAME);
            holeNumber = savedInstanceState.getInt(ARG_HOLE_NUMBER, -1);
            powerSavingMode = savedInstanceState.getBoolean(ARG_IS_POWER_SAVING_MODE, false);
        }

        // On recreation the fields are restored but no fragment is added, so the fragment the
        // manager restores is kept rather than replaced by a fresh instance.
        if (savedInstanceState != null) return;

        Fragment fragment = null;
        String tag = null;
        // A null game id selects ScoreInputFragment2; any non-null id, even an empty one, selects
        // ScoreInputFragment. Each uses its class name as the tag.
        if (gameObjectId == null) {
            fragment = ScoreInputFragment2.newInstance();
            tag = ScoreInputFragment2.class.getName();
        } else {
            fragment = ScoreInputFragment.create();
            tag = ScoreInputFragment.class.getName();
        }

        Bundle args = new Bundle();
        args.putString(ARG_COURSE_OBJECT_ID, courseObjectId);
        args.putString(ARG_COURSE_NAME, courseName);
        args.putInt(ARG_HOLE_NUMBER, holeNumber);
        args.putString(ARG_GAME_OBJECT_ID, gameObjectId);
        args.putBoolean(ARG_IS_POWER_SAVING_MODE, powerSavingMode);
        fragment.setArguments(args);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fl_fragment_container, fragment, tag);
        // Commits even if state was already saved; the transaction can be lost if the activity is
        // killed right after.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(ARG_GAME_OBJECT_ID, gameObjectId);
        outState.putString(ARG_COURSE_OBJECT_ID, courseObjectId);
        outState.putString(ARG_COURSE_NAME, courseName);
        outState.putInt(ARG_HOLE_NUMBER, holeNumber);
        outState.putBoolean(ARG_IS_POWER_SAVING_MODE, powerSavingMode);
    }
}
