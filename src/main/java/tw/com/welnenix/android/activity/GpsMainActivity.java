/*
 * Wear activity that shows GpsFragment in the base layout's content frame, marks the navigation
 * drawer as being on the GPS page and records that the page was opened. With ambient mode enabled,
 * it tells the fragment to switch its display when the watch enters or leaves ambient mode.
 */
package tw.com.welnenix.android.activity;

import android.os.Bundle;
import android.util.Log;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.utility.WearMixpanelUtility;

public class GpsMainActivity extends WelnenixWearActivity {

    private static final String TAG = "GpsMainActivity";

    private GpsFragment gpsFragment;

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setAmbientEnabled();

        gpsFragment = new GpsFragment();

        getFragmentManager().beginTransaction()
                .replace(R.id.content_frame, gpsFragment)
                .commit();

        // Must come after super.onCreate, which creates the navigation adapter that this call
        // updates.
        setGpsPage(true);

        WearMixpanelUtility.trackAction(this, "Open Gps Main Page");
    }

    @Override
    public void onEnterAmbient(Bundle ambientDetails) {
        super.onEnterAmbient(ambientDetails);
        Log.v(TAG, "onEnterAmbient");

        gpsFragment.updateDisplay(true);
    }

    @Override
    public void onExitAmbient() {
        super.onExitAmbient();
        Log.v(TAG, "onExitAmbient");

        gpsFragment.updateDisplay(false);
    }

    @Override
    public void onUpdateAmbient() {
        super.onUpdateAmbient();
    }
}
