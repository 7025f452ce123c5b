package tw.com.welnenix.android.shared;

/**
 * Values the watch and the phone share.
 */
public class Constants {
    /**
     * How long a blocking Wearable connect or message send waits, in milliseconds.
     */
    public static final long CONNECTION_TIME_OUT_MS = 3000;
}
