/*
 * Hosts either the hole information screen or the score card in the default content layout, chosen
 * by whether a game object id is present. Five values (game id, course id, course name, hole
 * number and power saving flag) are read from the intent on first start or from saved state after
 * recreation. They are saved back under the same keys and passed unchanged as the chosen
 * fragment's arguments.
 */
package tw.com.welnenix.android.gps;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fragments.GpsHoleInfoFragment;
import fragments.GpsScoreCardFragment;

import tw.com.welnenix.android.R;

public class GpsScoreCardActivity extends AppCompatActivity {
	private String gameObjectId;
	private String courseObjectId;
	private String courseName;
	private int holeNumber;
	private boolean isPowerSavingMode;
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.always_show, R.anim.translate_bottom_out);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_default_content);
		if(savedInstanceState == null) {
			gameObjectId = getIntent().getStringExtra("arg_game_object_id");
			courseObjectId = getIntent().getStringExtra("arg_course_object_id");
			courseName = getIntent().getStringExtra("arg_course_name");
			// Absent extras default to hole -1 and power saving off; the string values stay null.
			holeNumber = getIntent().getIntExtra("arg_hole_number", -1);
			isPowerSavingMode = getIntent().getBooleanExtra("arg_is_power_saving_mode", false);
		} else {
			gameObjectId = savedInstanceState.getString("arg_game_object_id");
			courseObjectId = savedInstanceState.getString("arg_course_object_id");
			courseName = savedInstanceState.getString("arg_course_name");
			holeNumber = savedInstanceState.getInt("arg_hole_number", -1);
			isPowerSavingMode = savedInstanceState.getBoolean("arg_is_power_saving_mode", false);
		}
		Fragment fragment;
		String name;
		// No game id means hole info; any non-null id selects the score card.
		if(gameObjectId == null) {
			fragment = GpsHoleInfoFragment.newInstance();
			name = GpsHoleInfoFragment.class.getName();
		} else {
			fragment = GpsScoreCardFragment.newInstance();
			name = GpsScoreCardFragment.class.getName();
		}
		Bundle args = new Bundle();
		args.putString("arg_course_object_id", courseObjectId);
		args.putString("arg_course_name", courseName);
		args.putInt("arg_hole_number", holeNumber);
		// The game id is passed even when null, to either fragment.
		args.putString("arg_game_object_id", gameObjectId);
		args.putBoolean("arg_is_power_saving_mode", isPowerSavingMode);
		fragment.setArguments(args);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Unlike the feedback activity, nothing checks for an existing fragment here, so every
		// onCreate, recreation included, replaces the content with a new instance built from the
		// current values.
		transaction.replace(R.id.content, fragment, name);
		transaction.commitAllowingStateLoss();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("arg_game_object_id", gameObjectId);
		outState.putString("arg_course_object_id", courseObjectId);
		outState.putString("arg_course_name", courseName);
		outState.putInt("arg_hole_number", holeNumber);
		outState.putBoolean("arg_is_power_saving_mode", isPowerSavingMode);
	}
}
