/*
 * Holds preference key strings for automatic GPS switching and for taking the GPS signal from the
 * phone.
 */
package tw.com.welnenix.android.utility;

public class Constants {
    public static class Preferences {
        public static final String AUTO_SWITCH_GPS = "Auto Switch Gps";
        public static final String ASSIGN_GPS_SIGNAL_FROM_PHONE = "Assign Gps Signal from Phone";
    }
}
