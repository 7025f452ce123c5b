/*
 * initialize takes the Application, but its body is empty, so calling it has no effect.
 */
package app.golf.ui;

import android.app.Application;

public class AppInitializer {

    public static void initialize(Application application) {
    }
}
