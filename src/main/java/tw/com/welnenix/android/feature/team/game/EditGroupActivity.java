/*
 * Hosts the tournament group fragment and passes it the team, player and tournament ids and the
 * group index. These come from the launch intent, or from the saved bundle after recreation.
 * onSaveInstanceState writes them back under the same keys so they survive recreation, and back
 * navigation plays the lift-down exit animation.
 */
package tw.com.welnenix.android.feature.team.game;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.tournament2.TournamentGroupFragment;
import tw.com.welnenix.android.R;

public class EditGroupActivity extends BaseEditGroupActivity {
	private String teamObjectId;
	private String playerObjectId;
	private String tournamentObjectId;
	private int groupIndex;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.anim_stay, R.anim.anim_lift_down);
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_group);
		if (savedInstanceState == null) {
			teamObjectId = getIntent().getStringExtra("arg_teamObjectId");
			playerObjectId = getIntent().getStringExtra("arg_playerObjectId");
			tournamentObjectId = getIntent().getStringExtra("arg_game_tournament_object_id");
			// A missing group index defaults to 0, the first group, rather than to a sentinel.
			groupIndex = getIntent().getIntExtra("arg_group_index",0);
		} else {
			teamObjectId = savedInstanceState.getString("arg_teamObjectId");
			playerObjectId = savedInstanceState.getString("arg_playerObjectId");
			tournamentObjectId = savedInstanceState.getString("arg_game_tournament_object_id");
			groupIndex = savedInstanceState.getInt("arg_group_index",0);
		}
		
		// A new fragment is placed in the container only when none is present; after recreation
		// the fragment restored by the fragment manager is kept.
		if (getSupportFragmentManager().findFragmentByTag(TournamentGroupFragment.class.getName()) == null) {
			Fragment fragment = new TournamentGroupFragment();
			Bundle bundle = new Bundle();
			bundle.putString("arg_teamObjectId", teamObjectId);
			bundle.putString("arg_playerObjectId", playerObjectId);
			bundle.putString("arg_game_tournament_object_id", tournamentObjectId);
			bundle.putInt("arg_group_index", groupIndex);
			fragment.setArguments(bundle);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// The class name is also the tag used by the lookup above, so both must stay the same
			// or a second fragment would be added after recreation.
			ft.replace(R.id.container, fragment, TournamentGroupFragment.class.getName()); 
			// commitAllowingStateLoss commits even if the state has already been saved, where
			// commit would throw.
			ft.commitAllowingStateLoss();
		}
	}
	
	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("arg_teamObjectId", teamObjectId);
		outState.putString("arg_playerObjectId", playerObjectId);
		outState.putString("arg_game_tournament_object_id", tournamentObjectId);
		outState.putInt("arg_group_index", groupIndex);
	}
}
