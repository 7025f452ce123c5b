package tw.com.welnenix.android;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/** Runs a test in the watch app: Robolectric boots it from the watch manifest and its resource apk. */
public class WearTestRunner extends RobolectricTestRunner {

    public WearTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /**
     * Robolectric finds the manifest and resources through these properties; this loads the watch
     * app's file in place of the default test config.
     */
    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties properties = new Properties();
        try (InputStream in = WearTestRunner.class.getResourceAsStream(
                "/com/android/tools/wear_test_config.properties")) {
            properties.load(in);
        } catch (IOException e) {
            // A file that cannot be read stops the runner before any test starts.
            throw new UncheckedIOException(e);
        }
        return properties;
    }

}
