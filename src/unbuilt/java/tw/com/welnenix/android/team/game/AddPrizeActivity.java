/*
 * Hosts the prize-entry fragment in a plain content layout and passes it six values: the
 * tournament, player and owner ids, the owner name, a title and a prize position. The values come
 * from the launching intent on first start and from the saved state after recreation.
 * onSaveInstanceState writes them back under the same keys. The intent extras, the saved state and
 * the fragment arguments all use one set of keys, so renaming a key means renaming it in all three
 * places.
 */
package tw.com.welnenix.android.team.game;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fragment.AddPrizeFragment;

import tw.com.welnenix.android.R;

import util.AppUtils;

/*
 * 加入獎品
 */
public class AddPrizeActivity extends AppCompatActivity {
    private String tournamentObjectId;
    private String playerObjectId;
    private String title;
    /**
     * Stays -1 when neither the intent nor the saved state carries a position.
     */
    private int prizePosition = -1;
    private String ownerName;
    private String ownerObjectId;

    @Override
    public void onBackPressed() {
        // The default back handling closes the activity first. The keyboard is then hidden, and
        // the close plays the slide-out-to-bottom animation instead of the default transition.
        super.onBackPressed();
        AppUtils.hideKeyboard(this);
        overridePendingTransition(R.anim.always_show, R.anim.translate_bottom_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_content);

        // A new fragment is built on every create, including after recreation.
        Fragment addPrizeFragment = AddPrizeFragment.newInstance();

        if (savedInstanceState == null) {
            Intent i = getIntent();
            tournamentObjectId = i.getStringExtra("arg_game_tournament_object_id");
            playerObjectId = i.getStringExtra("arg_playerObjectId");
            title = i.getStringExtra("arg_title");
            prizePosition = i.getIntExtra("arg_prize_position", -1);
            ownerName = i.getStringExtra("arg_owner_name");
            ownerObjectId = i.getStringExtra("arg_owner_object_id");

        } else {
            tournamentObjectId = savedInstanceState.getString("arg_game_tournament_object_id");
            playerObjectId = savedInstanceState.getString("arg_playerObjectId");
            title = savedInstanceState.getString("arg_title");
            prizePosition = savedInstanceState.getInt("arg_prize_position", -1);
            ownerName = savedInstanceState.getString("arg_owner_name");
            ownerObjectId = savedInstanceState.getString("arg_owner_object_id");
        }

        Bundle arg = new Bundle();
        arg.putString("arg_game_tournament_object_id", tournamentObjectId);
        arg.putString("arg_title", title);
        arg.putInt("arg_prize_position", prizePosition);
        arg.putString("arg_owner_name", ownerName);
        arg.putString("arg_owner_object_id", ownerObjectId);
        arg.putString("arg_playerObjectId", playerObjectId);
        addPrizeFragment.setArguments(arg);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // On recreation this replaces whatever fragment the manager restored with the fresh one
        // that carries the values just read. commitAllowingStateLoss lets the commit proceed even
        // if state has already been saved.
        ft.replace(R.id.content, addPrizeFragment, AddPrizeFragment.class.getName());
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("arg_game_tournament_object_id", tournamentObjectId);
        outState.putString("arg_playerObjectId", playerObjectId);
        outState.putString("arg_title", title);
        outState.putInt("arg_prize_position", prizePosition);
        outState.putString("arg_owner_name", ownerName);
        outState.putString("arg_owner_object_id", ownerObjectId);
    }
}
