/*
 * Stand-in for WearableActivity of the Wear support library (com.google.android.support:wearable),
 * which no registry serves. An Activity with the ambient-mode hooks the app overrides; outside a
 * watch the system never switches it to ambient mode.
 */
package android.support.wearable.activity;

import android.app.Activity;
import android.os.Bundle;

public class WearableActivity extends Activity {

    private boolean ambientEnabled;
    private boolean ambient;

    public void setAmbientEnabled() {
        ambientEnabled = true;
    }

    public boolean isAmbientEnabled() {
        return ambientEnabled;
    }

    public boolean isAmbient() {
        return ambient;
    }

    public void onEnterAmbient(Bundle ambientDetails) {
        ambient = true;
    }

    public void onUpdateAmbient() {
    }

    public void onExitAmbient() {
        ambient = false;
    }
}
