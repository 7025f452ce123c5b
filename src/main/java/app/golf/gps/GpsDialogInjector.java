package app.golf.gps;

import tw.com.welnenix.android.feature.gps.ui.GpsHoleFragment;

/**
 * Member injection entry point for GpsHoleFragment.
 */
public interface GpsDialogInjector {
    void inject(GpsHoleFragment fragment);
}
