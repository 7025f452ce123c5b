/*
 * Hosts the contact picker screen. On first creation it reads the target slot index and the ids of
 * players already chosen from the launching intent, and after recreation it reads them from saved
 * state. It then hands both to a new SelectPlayerFromContactFragment as arguments. The fragment
 * sets the result and closes the activity, so this class only keeps the two values across
 * recreation and plays the slide-down exit animation.
 */
package tw.com.welnenix.android.feature.score.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import dagger.hilt.android.AndroidEntryPoint;

import tw.com.welnenix.android.R;

@AndroidEntryPoint
public class SelectPlayerFromContactActivity extends Hilt_SelectPlayerFromContactActivity {

    private ArrayList<String> selectedPlayersId;
    private int selectedPlayerIndex;

    @Override
    public void onBackPressed() {
        // No result is set here, so the caller gets the platform default of RESULT_CANCELED.
        finish();
        // overridePendingTransition must come straight after finish so the exit uses the
        // top/bottom slide instead of the default animation.
        overridePendingTransition(R.anim.enter_from_top, R.anim.exit_to_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_golf);

        if (savedInstanceState == null) {
            // A missing index defaults to 0, and a missing id list stays null and is passed on as
            // null.
            selectedPlayerIndex = getIntent().getIntExtra("ARG_SELECTED_PLAYER_INDEX", 0);
            selectedPlayersId = getIntent().getStringArrayListExtra("ARG_OTHER_SELECTED_PLAYER_ID");
        } else {
            selectedPlayerIndex = savedInstanceState.getInt("ARG_SELECTED_PLAYER_INDEX", 0);
            selectedPlayersId = savedInstanceState.getStringArrayList("ARG_OTHER_SELECTED_PLAYER_ID");
        }
        Fragment fragment = new SelectPlayerFromContactFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("ARG_SELECTED_PLAYER_INDEX", selectedPlayerIndex);
        bundle.putStringArrayList("ARG_OTHER_SELECTED_PLAYER_ID", selectedPlayersId);
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // replace rather than add, so a fragment restored into the same container after recreation
        // is swapped out instead of stacked under the new one.
        ft.replace(R.id.fragment_play_golf, fragment, SelectPlayerFromContactFragment.class.getName());
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("ARG_SELECTED_PLAYER_INDEX", selectedPlayerIndex);
        outState.putStringArrayList("ARG_OTHER_SELECTED_PLAYER_ID", selectedPlayersId);
    }
}
