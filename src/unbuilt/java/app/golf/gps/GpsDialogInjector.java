package app.golf.gps;

import tw.com.welnenix.android.feature.gps.ui.GpsDialogFragment;

/**
 * Member injection entry point for GpsDialogFragment.
 */
public interface GpsDialogInjector {
    void inject(GpsDialogFragment fragment);
}
