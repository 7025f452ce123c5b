/*
 * Callback handed the GPSHomeFragment when a home action occurs.
 */
package app.golf.gps;

public interface GpsHomeListener {

  public void onHomeAction(tw.com.welnenix.android.feature.gps.ui.GPSHomeFragment fragment);
}
