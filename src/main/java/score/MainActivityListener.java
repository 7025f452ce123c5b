/*
 * Callback contract that hands the main activity to an implementer once it is ready.
 */
package score;

import tw.com.welnenix.android.infrastructure.app.MainKotlinActivity;

public interface MainActivityListener {
    void onActivityReady(MainKotlinActivity activity);
}
