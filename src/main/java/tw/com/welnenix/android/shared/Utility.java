package tw.com.welnenix.android.shared;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Helpers the watch and the phone share: the device's GPS, units, and the payloads of Wearable
 * messages.
 */
public class Utility {

    /**
     * One international yard is exactly 0.9144 m.
     */
    private static final double METERS_PER_YARD = 0.9144;

    /**
     * Whether the device has GPS hardware of its own.
     */
    public static boolean hasGps(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
    }

    /**
     * Whether the user has switched the device's GPS location on.
     */
    public static boolean isGpsOpened(Context context) {
        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A null service counts as GPS off rather than throwing.
        return locationManager != null
                && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * For example, 100 m gives about 109.36 yards.
     */
    public static double meterToYard(double meter) {
        return meter / METERS_PER_YARD;
    }

    /**
     * A text message payload, sent as UTF-8 bytes.
     */
    public static String byteArrayToStr(byte[] bytes) {
        // Malformed UTF-8 bytes become replacement characters rather than throwing.
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * An int message payload: four bytes, big-endian.
     */
    public static byte[] intToByteArray(int value) {
        // ByteBuffer is big-endian by default, so 1 gives {0, 0, 0, 1}.
        return ByteBuffer.allocate(4).putInt(value).array();
    }
}
