package tw.com.welnenix.android.feature.more.swing;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import app.scorecard.viewmodel.SwingRecordFragment;

import tw.com.welnenix.android.R;

/**
 * Hosts a SwingRecordFragment and lets it veto the back button.
 */
public class SwingRecordActivity extends SwingRecordActivityBase {

    /**
     * The record fragment.
     */
    private SwingRecordFragment recordFragment;

    @Override
    public void onBackPressed() {
        // With no fragment reference, back behaves normally; otherwise it is swallowed while the
        // fragment reports back as not allowed.
        if (recordFragment == null) {
            super.onBackPressed();
        } else if (recordFragment.isButtonEnabled()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_default_content);

        // A new instance is created for the first creation; after recreation it is replaced by the
        // restored fragment looked up by its tag, so back is decided by the fragment that is shown.
        recordFragment = new SwingRecordFragment();

        // Only the first creation adds the fragment; after recreation the manager restores the
        // previous one.
        if (savedInstanceState == null) {

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content, recordFragment, SwingRecordFragment.class.getName());
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            recordFragment = (SwingRecordFragment) getSupportFragmentManager()
                    .findFragmentByTag(SwingRecordFragment.class.getName());
        }
    }
}
