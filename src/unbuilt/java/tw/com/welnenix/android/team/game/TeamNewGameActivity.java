/*
 * Hosts NewGameFragment for creating a team game. On first creation it reads the team, player and
 * game extras from the launching intent, and after recreation it reads them from saved state. It
 * copies these values into the fragment's arguments and adds the fragment under its class name
 * only if none with that tag exists yet. Public constants give callers such as TeamGamesFragment
 * the extra keys and the request code.
 */
package tw.com.welnenix.android.team.game;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fragment.NewGameFragment;

import tw.com.welnenix.android.R;

public class TeamNewGameActivity extends AppCompatActivity {

    private String mTeamObjectId;

    private boolean mIsAddNewGame;

    private String mGameName;

    private String mGameDate;

    private String mGamkTime;

    private String mGameCourse;

    private boolean mIsFromIPad;

    private String mGameTournamentObjectId;

    private String mPlayerObjectId;

    private boolean mIsGroupByGroup;

    private boolean mIsTournamentGroupByGroupRunning;

    /**
     * Pairs with the entry animation set in TeamGamesFragment.startNewGame: this screen slides out
     * to the bottom while the screen beneath stays shown.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();

        overridePendingTransition(R.anim.always_show, R.anim.translate_bottom_out);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_default_content);

        // A new instance is built on every creation but committed only when no fragment with its
        // tag exists; after recreation the fragment restored by the FragmentManager is kept and
        // this instance is discarded.
        Fragment newGameFragment = NewGameFragment.newInstance();

        // Missing boolean extras read as false and missing string extras as null, so callers only
        // have to pass the values they use.
        if (savedInstanceState == null) {

            mTeamObjectId = getIntent().getStringExtra(ARG_TEAM_OBJECT_ID);

            mIsAddNewGame = getIntent().getBooleanExtra(IS_ADD_NEW_GAME, false);

            mGameName = getIntent().getStringExtra("arg_game_name");

            mGameDate = getIntent().getStringExtra("arg_game_date");

            mGamkTime = getIntent().getStringExtra("arg_game_time");

            mGameCourse = getIntent().getStringExtra("arg_game_course");

            mIsFromIPad = getIntent().getBooleanExtra("arg_tournament_from_iPad", false);

            mGameTournamentObjectId = getIntent().getStringExtra("arg_game_tournament_object_id");

            mPlayerObjectId = getIntent().getStringExtra("arg_playerObjectId");

            mIsGroupByGroup = getIntent().getBooleanExtra(IS_GROUP_BY_GROUP, false);

            mIsTournamentGroupByGroupRunning = getIntent().getBooleanExtra(ARG_TOURNAMENT_GROUP_BY_GROUP_RUNNING, false);

        } else {

            mTeamObjectId = savedInstanceState.getString(ARG_TEAM_OBJECT_ID);

            mIsAddNewGame = savedInstanceState.getBoolean(IS_ADD_NEW_GAME, false);

            mGameName = savedInstanceState.getString("arg_game_name");

            mGameDate = savedInstanceState.getString("arg_game_date");

            mGamkTime = savedInstanceState.getString("arg_game_time");

            mGameCourse = savedInstanceState.getString("arg_game_course");

            mIsFromIPad = savedInstanceState.getBoolean("arg_tournament_from_iPad", false);

            mGameTournamentObjectId = savedInstanceState.getString("arg_game_tournament_object_id");

            mPlayerObjectId = savedInstanceState.getString("arg_playerObjectId");

            mIsGroupByGroup = savedInstanceState.getBoolean(IS_GROUP_BY_GROUP, false);

            mIsTournamentGroupByGroupRunning = savedInstanceState.getBoolean(ARG_TOURNAMENT_GROUP_BY_GROUP_RUNNING, false);

        }

        Bundle bundle = new Bundle();

        bundle.putString(ARG_TEAM_OBJECT_ID, mTeamObjectId);

        bundle.putBoolean(IS_ADD_NEW_GAME, mIsAddNewGame);

        bundle.putString("arg_game_name", mGameName);

        bundle.putString("arg_game_date", mGameDate);

        bundle.putString("arg_game_time", mGamkTime);

        bundle.putString("arg_game_course", mGameCourse);

        bundle.putBoolean("arg_tournament_from_iPad", mIsFromIPad);

        bundle.putString("arg_game_tournament_object_id", mGameTournamentObjectId);

        bundle.putString("arg_playerObjectId", mPlayerObjectId);

        bundle.putBoolean(IS_GROUP_BY_GROUP, mIsGroupByGroup);

        bundle.putBoolean(ARG_TOURNAMENT_GROUP_BY_GROUP_RUNNING, mIsTournamentGroupByGroupRunning);

        newGameFragment.setArguments(bundle);

        FragmentManager fragmentManager = getSupportFragmentManager();

        if (fragmentManager.findFragmentByTag(NewGameFragment.class.getName()) == null) {

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            fragmentTransaction.replace(R.id.content, newGameFragment, NewGameFragment.class.getName());

            // Unlike commit, commitAllowingStateLoss does not throw if the activity state has
            // already been saved; the transaction can then be lost on restore.
            fragmentTransaction.commitAllowingStateLoss();
        }

    }

    /**
     * Must write the same keys that the saved-state branch of onCreate reads, or those values come
     * back as null or false after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        outState.putString(ARG_TEAM_OBJECT_ID, mTeamObjectId);

        outState.putBoolean(IS_ADD_NEW_GAME, mIsAddNewGame);

        outState.putString("arg_game_name", mGameName);

        outState.putString("arg_game_date", mGameDate);

        outState.putString("arg_game_time", mGamkTime);

        outState.putString("arg_game_course", mGameCourse);

        outState.putBoolean("arg_tournament_from_iPad", mIsFromIPad);

        outState.putString("arg_game_tournament_object_id", mGameTournamentObjectId);

        outState.putString("arg_playerObjectId", mPlayerObjectId);

        outState.putBoolean(IS_GROUP_BY_GROUP, mIsGroupByGroup);

        outState.putBoolean(ARG_TOURNAMENT_GROUP_BY_GROUP_RUNNING, mIsTournamentGroupByGroupRunning);

    }

    /**
     * These key strings are used for intent extras, saved state and fragment arguments alike, so
     * changing one affects all three.
     */
    public static final String ARG_TEAM_OBJECT_ID = "arg_teamObjectId";

    public static final String IS_ADD_NEW_GAME = "Is_Add_New_Game";

    public static final String IS_GROUP_BY_GROUP = "GroupByGroup";

    /**
     * The request code that TeamGamesFragment.onActivityResult matches; it differs from the 1002
     * case handled there.
     */
    public static final int REQUEST_NEW_GAME = 1000;

    public static final String ARG_TOURNAMENT_GROUP_BY_GROUP_RUNNING = "arg_tournament_group_by_group_running";

}
