/*
 * Hosts a GpsIssueFeedbackFragment and gives it a course name and a hole number, taken from the
 * launching intent or, after recreation, from saved state. The same two keys name the intent
 * extras, the saved state and the fragment's arguments, so all three stay in step. Back finishes
 * the activity with the slide_in_left and slide_out_right transition.
 */
package tw.com.welnenix.android.feature.gps.ui;

import app.golf.gps.GpsIssueFeedbackFragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import tw.com.welnenix.android.R;

public class GpsIssueFeedbackActivity extends tw.com.welnenix.android.feature.gps.ui.GpsIssueFeedbackHiltActivity {
    private static final String ARG_COURSE_NAME = "arg_course_name";
    private static final String ARG_HOLE_NUMBER = "arg_hole_number";
    private String gameCourseName;
    private int holeNumber;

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
            gameCourseName = getIntent().getStringExtra(ARG_COURSE_NAME);
            // -1 stands for an absent hole number, both here and when read back from saved state.
            holeNumber = getIntent().getIntExtra(ARG_HOLE_NUMBER, -1);
        } else {
            gameCourseName = savedInstanceState.getString(ARG_COURSE_NAME);
            holeNumber = savedInstanceState.getInt(ARG_HOLE_NUMBER, -1);
        }

        // A new fragment is added only when none exists yet; on recreation the restored one is kept.
        if (getSupportFragmentManager().findFragmentByTag(
                GpsIssueFeedbackFragment.class.getName()) == null) {
            Fragment fragment = GpsIssueFeedbackFragment.newInstance();
            Bundle args = new Bundle();
            args.putString(ARG_COURSE_NAME, gameCourseName);
            args.putInt(ARG_HOLE_NUMBER, holeNumber);
            fragment.setArguments(args);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fl_fragment_container, fragment,
                    GpsIssueFeedbackFragment.class.getName());
            // commitAllowingStateLoss lets the commit go ahead even after state has been saved, at
            // the risk of losing the transaction if the activity is then killed.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARG_COURSE_NAME, gameCourseName);
        outState.putInt(ARG_HOLE_NUMBER, holeNumber);
    }
}
