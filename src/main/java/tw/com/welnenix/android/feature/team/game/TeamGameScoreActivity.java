/*
 * Opens a group game players screen. onCreate reads six values from the launching intent on first
 * start, or from saved state after recreation. It copies them into the arguments of a new
 * GroupGamePlayersFragment placed in R.id.content, and onSaveInstanceState stores them again so
 * they outlive process death.
 */
package tw.com.welnenix.android.feature.team.game;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.tournament2.GroupGamePlayersFragment;

import tw.com.welnenix.android.R;

/**
 * Hosts GroupGamePlayersFragment and forwards six launch values to it. Each value is saved and
 * restored under the same key the intent uses.
 */
public class TeamGameScoreActivity extends TeamGameScoreActivityBase {

    private String playerObjectId;
    private String tournamentId;
    private String gameObjectId;
    /**
     * Stays -1 when neither the intent nor the saved state holds a group index.
     */
    private int groupIndex;
    /**
     * Defaults to false when the extra is missing.
     */
    private boolean recordByGroup;
    private String teamObjectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_content);

        // Only a first launch reads the intent; after recreation the saved values are used even if
        // the intent is still available.
        if (savedInstanceState == null) {
            playerObjectId = getIntent().getStringExtra("arg_playerObjectId");
            tournamentId = getIntent().getStringExtra("arg_tournament_id");
            gameObjectId = getIntent().getStringExtra("arg_game_object_id");
            groupIndex = getIntent().getIntExtra("arg_group_index", -1);
            recordByGroup = getIntent().getBooleanExtra("arg_record_by_group", false);
            teamObjectId = getIntent().getStringExtra("arg_teamObjectId");
        } else {
            playerObjectId = savedInstanceState.getString("arg_playerObjectId");
            tournamentId = savedInstanceState.getString("arg_tournament_id");
            gameObjectId = savedInstanceState.getString("arg_game_object_id");
            // Uses the same -1 and false defaults as the intent path, so an absent value gives the
            // same result on both paths.
            groupIndex = savedInstanceState.getInt("arg_group_index", -1);
            recordByGroup = savedInstanceState.getBoolean("arg_record_by_group", false);
            teamObjectId = savedInstanceState.getString("arg_teamObjectId");
        }

        // Built on every onCreate, so after recreation the restored fragment is replaced by this
        // fresh one carrying the restored values.
        Fragment fragment = GroupGamePlayersFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("arg_playerObjectId", playerObjectId);
        bundle.putString("arg_tournament_id", tournamentId);
        bundle.putString("arg_game_object_id", gameObjectId);
        bundle.putInt("arg_group_index", groupIndex);
        bundle.putBoolean("arg_record_by_group", recordByGroup);
        bundle.putString("arg_teamObjectId", teamObjectId);
        fragment.setArguments(bundle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content, fragment, GroupGamePlayersFragment.class.getName());
        // Commits even if state was already saved, accepting that this replace may be lost.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Each value is stored under the exact key read back in onCreate; renaming one key on only
        // one side would reset it to its default after recreation.
        outState.putString("arg_playerObjectId", playerObjectId);
        outState.putString("arg_tournament_id", tournamentId);
        outState.putString("arg_game_object_id", gameObjectId);
        outState.putInt("arg_group_index", groupIndex);
        outState.putBoolean("arg_record_by_group", recordByGroup);
        outState.putString("arg_teamObjectId", teamObjectId);
    }
}
