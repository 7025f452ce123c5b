package tw.com.welnenix.android;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import com.google.android.gms.wearable.MessageEvent;

/**
 * Runs a test in the watch app: Robolectric boots it from the watch manifest and its resource apk.
 * With no Google Play services here, the phone's messages are handed to the watch's listener
 * service as Play services would hand them on.
 */
public class WearTestRunner extends RobolectricTestRunner {

    public WearTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties properties = new Properties();
        try (InputStream in = WearTestRunner.class.getResourceAsStream(
                "/com/android/tools/wear_test_config.properties")) {
            properties.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return properties;
    }

    /** A message the paired phone sends on the given path. */
    public static MessageEvent messageFromPhone(String path) {
        return new MessageEvent() {
            @Override
            public int getRequestId() {
                return 0;
            }

            @Override
            public String getPath() {
                return path;
            }

            @Override
            public byte[] getData() {
                return new byte[0];
            }

            @Override
            public String getSourceNodeId() {
                return "phone";
            }
        };
    }
}
