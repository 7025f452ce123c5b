/*
 * Shows the GPS issue feedback screen by hosting one feedback fragment in the default content
 * layout. The course name and hole number come from the launching intent on first start and from
 * saved state afterwards. They are written back on save under the same keys and handed to the
 * fragment as its arguments.
 */
package tw.com.welnenix.android.gps;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fragments.GpsIssueFeedbackFragment;

import tw.com.welnenix.android.R;

public class GpsIssueFeedbackActivity extends AppCompatActivity {
	private String courseName;
	private int holeNumber;

	@Override
	public void onBackPressed() {
		// The exit animation is set right after finish so that it applies to this activity's
		// closing.
		finish();
		overridePendingTransition(R.anim.always_show, R.anim.translate_bottom_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_default_content);
		if (savedInstanceState == null) {
			courseName = getIntent().getStringExtra("arg_course_name");
			// A missing hole number becomes -1.
			holeNumber = getIntent().getIntExtra("arg_hole_number", -1);
		} else {
			courseName = savedInstanceState.getString("arg_course_name");
			holeNumber = savedInstanceState.getInt("arg_hole_number", -1);
		}
		// A new fragment is added only when none exists yet; on recreation the restored one is kept.
		if (getSupportFragmentManager().findFragmentByTag(
				GpsIssueFeedbackFragment.class.getName()) != null) {
			return;
		}
		Fragment fragment = GpsIssueFeedbackFragment.newInstance();
		Bundle arguments = new Bundle();
		arguments.putString("arg_course_name", courseName);
		arguments.putInt("arg_hole_number", holeNumber);
		fragment.setArguments(arguments);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.content, fragment,
				GpsIssueFeedbackFragment.class.getName());
		// Allows the commit even when the activity state has already been saved, so it does not
		// throw in that case.
		transaction.commitAllowingStateLoss();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("arg_course_name", courseName);
		outState.putInt("arg_hole_number", holeNumber);
	}
}
