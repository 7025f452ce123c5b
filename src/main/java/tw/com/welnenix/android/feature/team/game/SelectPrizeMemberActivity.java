/*
 * Opens a player-selection screen for a tournament. onCreate takes two ids from the launching
 * intent on first start, or from saved state after recreation. It puts them into the arguments of
 * a new PlayerSelectFragment placed in R.id.content, and onSaveInstanceState writes them back.
 */
package tw.com.welnenix.android.feature.team.game;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.tournament2.PlayerSelectFragment;

import tw.com.welnenix.android.R;

/**
 * Hosts PlayerSelectFragment and passes it the player and tournament ids. The ids are kept
 * across recreation under the same keys used by the intent.
 */
public class SelectPrizeMemberActivity extends SelectPrizeMemberActivityBase {

    private String playerObjectId;
    private String tournamentObjectId;

    @Override
    public void onBackPressed() {
        // After the default back handling, overrides the transition with a slide-out to the
        // bottom.
        super.onBackPressed();
        overridePendingTransition(R.anim.always_show, R.anim.translate_bottom_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_content);

        // A null bundle means a first launch, so the ids come from the intent; either may be null
        // if the extra is absent.
        if (savedInstanceState == null) {
            playerObjectId = getIntent().getStringExtra("arg_playerObjectId");
            tournamentObjectId = getIntent().getStringExtra("arg_game_tournament_object_id");
        } else {
            playerObjectId = savedInstanceState.getString("arg_playerObjectId");
            tournamentObjectId = savedInstanceState.getString("arg_game_tournament_object_id");
        }

        // A new fragment is created on every onCreate, including recreation, and replaces any
        // restored instance under the class-name tag.
        Fragment fragment = PlayerSelectFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("arg_playerObjectId", playerObjectId);
        bundle.putString("arg_game_tournament_object_id", tournamentObjectId);
        fragment.setArguments(bundle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content, fragment, PlayerSelectFragment.class.getName());
        // Allows the commit even after state is saved; the transaction may then be lost on
        // restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("arg_playerObjectId", playerObjectId);
        outState.putString("arg_game_tournament_object_id", tournamentObjectId);
    }
}
