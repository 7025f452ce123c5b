/*
 * Hosts a TournamentPostFragment2 for writing or editing a tournament post. Values come from the
 * intent on first launch and from saved state on recreation. They then go into the fragment's
 * arguments under the same keys before the fragment replaces the container contents.
 * onSaveInstanceState stores the same keys, so each recreation rebuilds the fragment with the same
 * inputs.
 */
package tw.com.welnenix.android.feature.team.game;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.tournament2.TournamentPostFragment2;

import tw.com.welnenix.android.R;

import app.golf.ui.AppUtils;

public class AddTournamentPostActivity extends TournamentPostBaseActivity {
    private String gameName;
    private String tournamentPostId;
    private String tournamentPostContent;
    private String gameTournamentObjectId;
    private String playerObjectId;
    /**
     * Defaults to false when the key is absent from either source, and is passed to the fragment
     * under arg_is_edit_tournament_post.
     */
    private boolean isEditTournamentPost;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.hideKeyboard(this);
        // Follows super.onBackPressed so the keyboard is hidden and the two animation resources
        // apply to the transition the back press starts.
        overridePendingTransition(2130771982, 2130772027);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);

        // Null on a fresh launch; any intent extra that is missing stays null here and is passed
        // on to the fragment as null.
        if (savedInstanceState == null) {
            gameName = getIntent().getStringExtra("arg_game_name");
            tournamentPostId = getIntent().getStringExtra("arg_tournament_post_id");
            tournamentPostContent = getIntent().getStringExtra("arg_tournament_post_content");

            gameTournamentObjectId = getIntent().getStringExtra("arg_game_tournament_object_id");
            playerObjectId = getIntent().getStringExtra("arg_playerObjectId");
            isEditTournamentPost = getIntent().getBooleanExtra("arg_is_edit_tournament_post",false);


        } else {
            gameName = savedInstanceState.getString("arg_game_name");
            tournamentPostId = savedInstanceState.getString("arg_tournament_post_id");
            tournamentPostContent = savedInstanceState.getString("arg_tournament_post_content");

            gameTournamentObjectId = savedInstanceState.getString("arg_game_tournament_object_id");
            playerObjectId = savedInstanceState.getString("arg_playerObjectId");
            isEditTournamentPost = savedInstanceState.getBoolean("arg_is_edit_tournament_post",false);
        }
        // Created on every onCreate, including recreation, so the fragment placed below is always
        // a new instance built from these values.
        Fragment fragment = TournamentPostFragment2.newInstance();

        Bundle arg = new Bundle();
        arg.putString("arg_game_name",gameName);
        arg.putString("arg_tournament_post_id",tournamentPostId);
        arg.putString("arg_tournament_post_content",tournamentPostContent);
        arg.putString("arg_game_tournament_object_id",gameTournamentObjectId);
        arg.putString("arg_playerObjectId",playerObjectId);
        arg.putBoolean("arg_is_edit_tournament_post",isEditTournamentPost);

        fragment.setArguments(arg);


        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        ft.replace(R.id.container, fragment, TournamentPostFragment2.class.getName());
        // Commits even after state is saved, accepting that this replace could be lost.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("arg_game_name", gameName);
        outState.putString("arg_tournament_post_id", tournamentPostId);
        outState.putString("arg_tournament_post_content", tournamentPostContent);
        outState.putString("arg_game_tournament_object_id", gameTournamentObjectId);
        outState.putString("arg_playerObjectId", playerObjectId);
        outState.putBoolean("arg_is_edit_tournament_post", isEditTournamentPost);
    }
}
