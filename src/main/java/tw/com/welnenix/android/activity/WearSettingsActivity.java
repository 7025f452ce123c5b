/*
 * Shows and saves the GPS source choice for the wear app and reports, through the activity result,
 * whether that choice differs from the one in force on entry. onCreate reads the stored
 * preferences once into originalGpsSettings, then either wires both switches to the shared
 * listener or, without GPS hardware, locks them to phone GPS. Each toggle writes its preference at
 * once, recomputes the flag from preferences and compares it with the original. The result is
 * RESULT_OK with the original flag as an extra when they differ, otherwise RESULT_CANCELED, so
 * toggling back to the start cancels again.
 */
package tw.com.welnenix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.wearable.activity.WearableActivity;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.shared.Utility;

/**
 * Provides GPS settings: whether to detect the GPS source automatically, and otherwise whether
 * to use the GPS signal from the wear device or the one from the phone.
 */
public class WearSettingsActivity extends WearableActivity {

    private static final String TAG = "WearSettingsActivity";

    /**
     * Intent extra key under which the entry-time flag is returned with RESULT_OK.
     */
    public static final String ORIGINAL_GPS_SETTINGS = "ORIGINAL_GPS_SETTINGS";

    public static final int GPS_AUTO_DETECT = 0;

    public static final int GPS_ASSIGN_FROM_PHONE = 1;

    public static final int GPS_ASSIGN_FROM_WEAR = 2;

    /**
     * Captured once in onCreate and never updated, so each toggle is compared with the state at
     * entry rather than with the previous toggle.
     */
    private int originalGpsSettings = GPS_AUTO_DETECT;

    private Switch autoGpsSwitch;

    private Switch manualGpsSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wear_settings);
        setAmbientEnabled();
        autoGpsSwitch = (Switch) findViewById(R.id.auto_gps_detect_switch);
        manualGpsSwitch = (Switch) findViewById(R.id.manual_gps_switch);
        Context context = this;
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);

        originalGpsSettings = getGpsSettingFlag(prefs);
        // Listeners are attached before the switches are set, so a setChecked below that changes
        // the layout's state runs the listener; it rewrites the value just read, the flag still
        // equals the original, and the result stays RESULT_CANCELED.
        if (Utility.hasGps(context)) {

            autoGpsSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
            manualGpsSwitch.setOnCheckedChangeListener(onCheckedChangeListener);

            // Both preferences default to true, so a fresh install means auto-detect, with phone
            // as the manual choice.
            boolean autoDetect = prefs.getBoolean("Auto Switch Gps", true);
            setAutoGpsSwitch(autoDetect);
            boolean gpsFromPhone = prefs.getBoolean("Assign Gps Signal from Phone", true);
            setManualGpsSwitch(gpsFromPhone);
            // The manual choice only matters when auto-detect is off, matching the listener's
            // enableManualGpsSwitch(!isChecked).
            if (autoDetect) {
                enableManualGpsSwitch(false);
            }
        } else {
            // No GPS on the wear device: phone GPS is forced and stored, and no listeners are
            // attached, so the result is never set here.
            setAutoGpsSwitch(false);
            setManualGpsSwitch(true);
            enableAutoSwitch(false);
            enableManualGpsSwitch(false);
            findViewById(R.id.no_gps_text).setVisibility(View.VISIBLE);

        }
    }

    /**
     * Stores the preference before calling setChecked, so a listener triggered by setChecked
     * already reads the new value.
     */
    private void setAutoGpsSwitch(boolean checked) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.edit().putBoolean("Auto Switch Gps", checked).apply();
        if (checked) {
            autoGpsSwitch.setChecked(true);
            autoGpsSwitch.setText(R.string.open);
        } else {
            autoGpsSwitch.setChecked(false);
            autoGpsSwitch.setText(R.string.close);
        }
    }

    private void setManualGpsSwitch(boolean checked) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.edit().putBoolean("Assign Gps Signal from Phone", checked).apply();
        if (checked) {
            manualGpsSwitch.setChecked(true);
            manualGpsSwitch.setText(R.string.use_gps_from_phone);
        } else {
            manualGpsSwitch.setChecked(false);
            manualGpsSwitch.setText(R.string.use_gps_from_wear);
        }
    }

    private void enableAutoSwitch(boolean auto) {
        findViewById(R.id.auto_gps_text).setEnabled(auto);
        autoGpsSwitch.setEnabled(auto);
    }

    private void enableManualGpsSwitch(boolean enable) {
        findViewById(R.id.manual_gps_text).setEnabled(enable);
        manualGpsSwitch.setEnabled(enable);
    }

    /**
     * Auto-detect wins over the manual choice, which is only consulted when auto is off. Example:
     * auto false, phone false gives GPS_ASSIGN_FROM_WEAR (2). Without GPS the answer is always
     * GPS_ASSIGN_FROM_PHONE, whatever is stored.
     */
    private int getGpsSettingFlag(SharedPreferences prefs) {
        if (Utility.hasGps(this)) {
            if (prefs.getBoolean("Auto Switch Gps", true)) {
                return GPS_AUTO_DETECT;
            }
            if (prefs.getBoolean("Assign Gps Signal from Phone", true)) {
                return GPS_ASSIGN_FROM_PHONE;
            }
            return GPS_ASSIGN_FROM_WEAR;
        }
        return GPS_ASSIGN_FROM_PHONE;
    }

    private final CompoundButton.OnCheckedChangeListener
            onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.auto_gps_detect_switch:
                    setAutoGpsSwitch(isChecked);
                    enableManualGpsSwitch(!isChecked);
                    break;
                case R.id.manual_gps_switch:
                    setManualGpsSwitch(isChecked);
                    break;
            }

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                    WearSettingsActivity.this);

            // Example: entry flag 0 (auto); turning auto off with phone true gives 1, so RESULT_OK
            // carries 0; turning auto back on gives 0 and RESULT_CANCELED.
            int newGpsSetting = getGpsSettingFlag(prefs);
            Log.v(TAG, "newGpsSettings = " + newGpsSetting);
            Log.v(TAG, "originalGpsSettings = " + originalGpsSettings);
            if (newGpsSetting != originalGpsSettings) {
                Intent data = new Intent();
                data.putExtra(ORIGINAL_GPS_SETTINGS, originalGpsSettings);

                setResult(Activity.RESULT_OK, data);
            } else {
                setResult(Activity.RESULT_CANCELED);
            }
        }
    };

}
