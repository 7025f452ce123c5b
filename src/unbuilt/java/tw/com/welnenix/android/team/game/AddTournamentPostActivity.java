/*
 * Hosts the fragment for writing a tournament post, which also serves for editing an existing post
 * when the edit flag is set. It collects the game name, the post id and content, the tournament
 * and player ids and that flag. On first start these come from the intent, and after recreation
 * from the saved state. It copies them into the fragment's arguments and swaps the fragment into
 * the content area. onSaveInstanceState stores the same six values under the same keys, so a key
 * renamed in one place must be renamed in all three.
 */
package tw.com.welnenix.android.team.game;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fragment.AddTournamentPostFragment;

import tw.com.welnenix.android.R;

import util.AppUtils;

/*
 * 新增比賽貼文
 */
public class AddTournamentPostActivity extends AppCompatActivity {

    private String gameName;
    private String tournamentPostId;
    private String tournamentPostContent;
    private String tournamentObjectId;
    private String playerObjectId;
    /**
     * False unless the caller passes the edit flag; any absent string extra arrives as null and is
     * forwarded as null.
     */
    private boolean isEditTournamentPost;

    @Override
    public void onBackPressed() {
        // Hiding the keyboard and overriding the transition after super means the activity closes
        // with a slide-down animation and leaves no keyboard open.
        super.onBackPressed();
        AppUtils.hideKeyboard(this);
        overridePendingTransition(R.anim.always_show, R.anim.translate_bottom_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_default_content);

        if (savedInstanceState == null) {
            Intent i = getIntent();
            gameName = i.getStringExtra("arg_game_name");
            tournamentPostId = i.getStringExtra("arg_tournament_post_id");
            tournamentPostContent = i.getStringExtra("arg_tournament_post_content");
            tournamentObjectId = i.getStringExtra("arg_game_tournament_object_id");
            playerObjectId = i.getStringExtra("arg_playerObjectId");
            isEditTournamentPost = i.getBooleanExtra("arg_is_edit_tournament_post", false);
        } else {
            gameName = savedInstanceState.getString("arg_game_name");
            tournamentPostId = savedInstanceState.getString("arg_tournament_post_id");
            tournamentPostContent = savedInstanceState.getString("arg_tournament_post_content");
            tournamentObjectId = savedInstanceState.getString("arg_game_tournament_object_id");
            playerObjectId = savedInstanceState.getString("arg_playerObjectId");
            isEditTournamentPost = savedInstanceState.getBoolean("arg_is_edit_tournament_post", false);
        }

        Fragment addTournamentPostFragment = AddTournamentPostFragment.newInstance();

        Bundle arg = new Bundle();
        arg.putString("arg_game_name", gameName);
        arg.putString("arg_tournament_post_id",tournamentPostId);
        arg.putString("arg_tournament_post_content",tournamentPostContent);
        arg.putString("arg_game_tournament_object_id",tournamentObjectId);
        arg.putString("arg_playerObjectId",playerObjectId);
        arg.putBoolean("arg_is_edit_tournament_post",isEditTournamentPost);
        addTournamentPostFragment.setArguments(arg);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Replacing rather than adding drops any fragment restored into the content area in favour
        // of this freshly built one. commitAllowingStateLoss avoids an exception if state was
        // already saved.
        ft.replace(R.id.content, addTournamentPostFragment, AddTournamentPostFragment.class.getName());
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);

        outState.putString("arg_game_name", gameName);
        outState.putString("arg_tournament_post_id", tournamentPostId);
        outState.putString("arg_tournament_post_content", tournamentPostContent);
        outState.putString("arg_game_tournament_object_id", tournamentObjectId);
        outState.putString("arg_playerObjectId", playerObjectId);
        outState.putBoolean("arg_is_edit_tournament_post", isEditTournamentPost );
    }


}
