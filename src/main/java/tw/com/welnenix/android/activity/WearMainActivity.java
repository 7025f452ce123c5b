/*
 * Entry screen that hosts WearMainFragment and forwards ambient changes to it. It handles two
 * kinds of navigation: a drawer tap at position 0 opens WearSettingsActivity, and a new intent
 * with the action "action_open_gps_page_from_phone" replaces the task with GpsMainActivity.
 */
package tw.com.welnenix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.utility.WearMixpanelUtility;

public class WearMainActivity extends WelnenixWearActivity implements WelnenixWearActivity.NavigationListener {

    private static final String TAG = "WearMainActivity";

    private WearMainFragment mWearMainFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setAmbientEnabled();
        // Registers this activity so the base class's drawer adapter forwards item taps to
        // onItemSelected below.
        setNavigationListener(this);

        mWearMainFragment = new WearMainFragment();

        getFragmentManager().beginTransaction()
                .replace(R.id.content_frame, mWearMainFragment)
                .commit();

        WearMixpanelUtility.trackAction(this, "Open Wear App");
    }

    @Override
    public void onEnterAmbient(Bundle ambientDetails) {
        super.onEnterAmbient(ambientDetails);
        Log.v(TAG, "onEnterAmbient");

        mWearMainFragment.updateDisplay(true);
    }

    @Override
    public void onExitAmbient() {
        super.onExitAmbient();
        Log.v(TAG, "onExitAmbient");

        mWearMainFragment.updateDisplay(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.v(TAG, "onNewIntent");

        String action = intent.getAction();
        switch (action) {
            case "action_open_gps_page_from_phone":
                Log.v(TAG, "ACTION_OPEN_GPS_PAGE_FROM_PHONE");
                Intent i = new Intent(WearMainActivity.this, GpsMainActivity.class);
                // NEW_TASK combined with CLEAR_TASK removes this activity's task, so pressing back
                // on the GPS page does not return here.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                break;
        }
    }

    @Override
    public void onItemSelected(int pos) {
        // The base drawer adapter reports a count of one, so position 0 is its only item.
        if (pos == 0) {
            Intent i = new Intent(WearMainActivity.this, WearSettingsActivity.class);
            startActivity(i);
        }
    }
}
