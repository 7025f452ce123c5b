package config;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Test helper: fails the test unless the server stand-in answers at ServiceKeys.SERVER_ROOT. */
public final class StandInServer {
    private StandInServer() {
    }

    public static void assertRunning() {
        boolean up;
        try {
            up = ((HttpURLConnection) new URL(ServiceKeys.SERVER_ROOT + "api/ready").openConnection()).getResponseCode() == 200;
        } catch (IOException e) {
            up = false;
        }
        assertTrue("server stand-in not running at " + ServiceKeys.SERVER_ROOT, up);
    }
}
