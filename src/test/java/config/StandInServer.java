package config;

import static org.junit.Assert.assertTrue;

import com.parse.ParseUser;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Test helper: fails the test unless the server stand-in answers at ServiceKeys.SERVER_ROOT, and
 * reads an object as the stand-in stores it.
 */
public final class StandInServer {
    private StandInServer() {
    }

    /**
     * Any connection failure counts as not running, so the test fails with the server root in its
     * message rather than an IOException.
     */
    public static void assertRunning() {
        boolean up;
        try {
            // Only status 200 counts; a redirect or an error answer fails the same way.
            up = ((HttpURLConnection) new URL(ServiceKeys.SERVER_ROOT + "api/ready").openConnection()).getResponseCode() == 200;
        } catch (IOException e) {
            up = false;
        }
        assertTrue("server stand-in not running at " + ServiceKeys.SERVER_ROOT, up);
    }

    /**
     * The object [objectId] of [className] as the stand-in stores it, read as the signed-in user:
     * past the SDK, whose shared copy shows a change as soon as a screen makes it, before its save
     * reaches the server.
     */
    public static JSONObject stored(String className, String objectId) throws IOException, JSONException {
        HttpURLConnection request = (HttpURLConnection) new URL(ServiceKeys.SERVER_ROOT + "parse/classes/" + className + "/" + objectId).openConnection();
        request.setRequestProperty("X-Parse-Application-Id", ServiceKeys.ParseOptionsKeys.PARSE_APP_ID_LIVE);
        request.setRequestProperty("X-Parse-Client-Key", ServiceKeys.ParseOptionsKeys.PARSE_CLIENT_KEY_LIVE);
        // A user must be signed in. Reading as that user means the object's access rules apply.
        request.setRequestProperty("X-Parse-Session-Token", ParseUser.getCurrentUser().getSessionToken());
        // For an error status getInputStream throws an IOException, so a missing object fails the
        // test here.
        try (InputStream body = request.getInputStream()) {
            return new JSONObject(new String(body.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
