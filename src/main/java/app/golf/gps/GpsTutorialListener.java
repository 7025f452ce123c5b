/*
 * Callback handed the GpsTutorialActivity when a tutorial action fires.
 */
package app.golf.gps;

public interface GpsTutorialListener {

  public void onTutorialAction(tw.com.welnenix.android.feature.gps.ui.GpsTutorialActivity activity);
}
