/*
 * Hosts a TournamentEditFragment for adding or editing a team game, passing it the launch extras
 * as arguments under the same keys. Values come from the launching intent on first creation and
 * from saved state after recreation. onSaveInstanceState writes them back, so the intent keys,
 * saved-state keys and argument keys must match. Booleans missing from either source default to
 * false.
 */
package tw.com.welnenix.android.feature.team.game;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.tournament2.TournamentEditFragment;
import tw.com.welnenix.android.R;

public class TeamNewGameActivity extends TeamNewGameActivityBase {
	/**
	 * Each field mirrors one extra and is kept only so it survives recreation through
	 * onSaveInstanceState.
	 */
	private String teamObjectId;
	private boolean isAddNewGame;
	private String gameName;
	private String gameDate;
	private String gameTime;
	private String gameCourse;
	private boolean tournamentFromIpad;
	private String tournamentObjectId;
	private String playerObjectId;
	private boolean groupByGroup;
	private boolean groupByGroupRunning;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// This runs after super.onBackPressed finishes the activity, so the transition applies to
		// this exit.
		overridePendingTransition(2130771982, R.anim.animation_enter_to_left);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_new_game);
		// A new fragment and argument bundle are built on every onCreate. After recreation the
		// fragment manager keeps the restored instance, the tag check below skips the add, and
		// this new one is discarded.
		Fragment fragment = TournamentEditFragment.newInstance();
		if (savedInstanceState == null) {
			teamObjectId = getIntent().getStringExtra("arg_teamObjectId");
			isAddNewGame = getIntent().getBooleanExtra("Is_Add_New_Game", false);
			gameName = getIntent().getStringExtra("arg_game_name");
			gameDate = getIntent().getStringExtra("arg_game_date");
			gameTime = getIntent().getStringExtra("arg_game_time");
			gameCourse = getIntent().getStringExtra("arg_game_course");
			tournamentFromIpad = getIntent().getBooleanExtra("arg_tournament_from_iPad", false);
			tournamentObjectId = getIntent().getStringExtra("arg_game_tournament_object_id");
			playerObjectId = getIntent().getStringExtra("arg_playerObjectId");
			groupByGroup = getIntent().getBooleanExtra("GroupByGroup", false);
			groupByGroupRunning = getIntent().getBooleanExtra("arg_tournament_group_by_group_running", false);
		} else {
			teamObjectId = savedInstanceState.getString("arg_teamObjectId");
			isAddNewGame = savedInstanceState.getBoolean("Is_Add_New_Game", false);
			gameName = savedInstanceState.getString("arg_game_name");
			gameDate = savedInstanceState.getString("arg_game_date");
			gameTime = savedInstanceState.getString("arg_game_time");
			gameCourse = savedInstanceState.getString("arg_game_course");
			tournamentFromIpad = savedInstanceState.getBoolean("arg_tournament_from_iPad", false);
			tournamentObjectId = savedInstanceState.getString("arg_game_tournament_object_id");
			playerObjectId = savedInstanceState.getString("arg_playerObjectId");
			groupByGroup = savedInstanceState.getBoolean("GroupByGroup", false);
			groupByGroupRunning = savedInstanceState.getBoolean("arg_tournament_group_by_group_running", false);
		}

		Bundle args = new Bundle();
		args.putString("arg_teamObjectId", teamObjectId);
		args.putBoolean("Is_Add_New_Game", isAddNewGame);
		args.putString("arg_game_name", gameName);
		args.putString("arg_game_date", gameDate);
		args.putString("arg_game_time", gameTime);
		args.putString("arg_game_course", gameCourse);
		args.putBoolean("arg_tournament_from_iPad", tournamentFromIpad);
		args.putString("arg_game_tournament_object_id", tournamentObjectId);
		args.putString("arg_playerObjectId", playerObjectId);
		args.putBoolean("GroupByGroup", groupByGroup);
		args.putBoolean("arg_tournament_group_by_group_running", groupByGroupRunning);
		fragment.setArguments(args);
		
		// The tag check prevents stacking a second editor on top of the one restored after
		// recreation.
		if (getSupportFragmentManager().findFragmentByTag(TournamentEditFragment.class.getName()) == null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.frame_main, fragment, TournamentEditFragment.class.getName());
			// commitAllowingStateLoss lets the commit run even after state was saved, at the cost
			// of losing the transaction if the activity is then restored from that state.
			transaction.commitAllowingStateLoss();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("arg_teamObjectId", teamObjectId);
		outState.putBoolean("Is_Add_New_Game", isAddNewGame);
		outState.putString("arg_game_name", gameName);
		outState.putString("arg_game_date", gameDate);
		outState.putString("arg_game_time", gameTime);
		outState.putString("arg_game_course", gameCourse);
		outState.putBoolean("arg_tournament_from_iPad", tournamentFromIpad);
		outState.putString("arg_game_tournament_object_id", tournamentObjectId);
		outState.putString("arg_playerObjectId", playerObjectId);
		outState.putBoolean("GroupByGroup", groupByGroup);
		outState.putBoolean("arg_tournament_group_by_group_running", groupByGroupRunning);
	}
}
