/*
 * Hosts an AwardEditFragment for adding a prize. On first creation it reads six values from the
 * launching intent, and on recreation it reads them from the saved state. Either way, it copies
 * them under the same keys into the fragment's arguments before placing the fragment in the
 * container. onSaveInstanceState writes those keys back, so both paths see identical values.
 */
package tw.com.welnenix.android.feature.team.game;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.tournament2.AwardEditFragment;

import tw.com.welnenix.android.R;

import app.golf.ui.AppUtils;

public class AddPrizeActivity extends GameBaseActivity {
    private String gameTournamentObjectId;
    private String playerObjectId;
    private String title;
    /**
     * -1 is the default when no position is supplied, both in the intent and in the saved state.
     */
    private int prizePosition = -1;
    private String ownerName;
    private String ownerObjectId;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.hideKeyboard(this);
        // Comes right after the back press is handled, the point where Android applies a pending
        // transition override, after the keyboard is hidden.
        overridePendingTransition(2130771982, 2130772027);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        Fragment fragment = AwardEditFragment.newInstance();
        // A null bundle means a fresh launch. Otherwise the values come from onSaveInstanceState
        // below, so key names must match between the two.
        if (savedInstanceState == null) {
            gameTournamentObjectId = getIntent().getStringExtra("arg_game_tournament_object_id");
            playerObjectId = getIntent().getStringExtra("arg_playerObjectId");
            title = getIntent().getStringExtra("arg_title");
            prizePosition = getIntent().getIntExtra("arg_prize_position",-1);
            ownerName = getIntent().getStringExtra("arg_owner_name");
            ownerObjectId= getIntent().getStringExtra("arg_owner_object_id");

        } else {
            gameTournamentObjectId = savedInstanceState.getString("arg_game_tournament_object_id");
            playerObjectId = savedInstanceState.getString("arg_playerObjectId");
            title = savedInstanceState.getString("arg_title");
            prizePosition = savedInstanceState.getInt("arg_prize_position",-1);
            ownerName = savedInstanceState.getString("arg_owner_name");
            ownerObjectId= savedInstanceState.getString("arg_owner_object_id");
        }
        Bundle arg = new Bundle();
        arg.putString("arg_game_tournament_object_id",gameTournamentObjectId);
        arg.putString("arg_title",title);
        arg.putInt("arg_prize_position",prizePosition);
        arg.putString("arg_owner_name",ownerName);
        arg.putString("arg_owner_object_id",ownerObjectId);
        arg.putString("arg_playerObjectId",playerObjectId);


        fragment.setArguments(arg);


        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // This runs on every creation, including recreation, so the container always ends up with
        // the new fragment built above, replacing any restored one under the same tag.
        ft.replace(R.id.container, fragment, AwardEditFragment.class.getName());
        // Allows committing even if state was already saved, accepting that the transaction may
        // then be lost on a later restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("arg_game_tournament_object_id", gameTournamentObjectId);
        outState.putString("arg_playerObjectId", playerObjectId);
        outState.putString("arg_title", title);
        outState.putInt("arg_prize_position", prizePosition);
        outState.putString("arg_owner_name", ownerName);
        outState.putString("arg_owner_object_id", ownerObjectId);
    }
}
