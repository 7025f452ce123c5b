/*
 * Callback contract that hands the application instance to an implementer once it is ready.
 */
package score;

import tw.com.welnenix.android.infrastructure.app.WelnenixApp;

public interface AppListener {
    void onAppReady(WelnenixApp app);
}
