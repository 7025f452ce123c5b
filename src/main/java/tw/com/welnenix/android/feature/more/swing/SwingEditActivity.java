/*
 * Reads two strings under the keys "arg_swing_id" and "arg_swing_video_path", from the launching
 * intent on a first start or from the saved bundle after recreation. It hands them on under the
 * same keys as arguments of a new video fragment placed in R.id.content. onSaveInstanceState
 * writes the fields back under those keys, which is what lets the else branch in onCreate find
 * them.
 */
package tw.com.welnenix.android.feature.more.swing;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.scorecard.viewmodel.SwingVideoFragment;

import tw.com.welnenix.android.R;

/**
 * Hosts a SwingVideoFragment and passes it the swing id and video path, restoring both from saved
 * state so a recreated activity keeps them.
 */
public class SwingEditActivity extends SwingEditActivityBase {

    /**
     * The swing id.
     */
    private String swingId;
    /**
     * The swing video path.
     */
    private String swingVideoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_default_content);

        if (savedInstanceState == null) {
            swingId = getIntent().getStringExtra("arg_swing_id");
            swingVideoPath = getIntent().getStringExtra("arg_swing_video_path");
        } else {
            swingId = savedInstanceState.getString("arg_swing_id");
            swingVideoPath = savedInstanceState.getString("arg_swing_video_path");
        }

        // A new fragment replaces the container's content on every onCreate, recreation included,
        // so the fragment shown always receives the values just read.
        Fragment fragment = new SwingVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("arg_swing_id", swingId);
        bundle.putString("arg_swing_video_path", swingVideoPath);
        fragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content, fragment, SwingVideoFragment.class.getName());
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("arg_swing_id", swingId);
        outState.putString("arg_swing_video_path", swingVideoPath);
    }
}
