package session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.parse.ParseUser;
import config.StandInServer;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import tw.com.welnenix.android.infrastructure.parseobject.UserModel;
import tw.com.welnenix.golfaceapi.api.ApiService;

/** The signed-in user's session, as the app holds it and as the server stand-in judges it. */
@RunWith(RobolectricTestRunner.class)
public class SessionValidatorTest {

    private static SessionStatus validate() throws InterruptedException {
        // A one-element array carries the status out of the lambda, which can only capture
        // effectively final locals.
        SessionStatus[] status = new SessionStatus[1];
        new SessionValidator().validate(s -> {
            status[0] = s;
            return Unit.INSTANCE;
        });
        // Polls up to 200 times, 25 ms apart (about 5 s), idling the main looper each round so a
        // callback posted there runs. If no status arrives, it returns null, and the assertEquals
        // fails.
        for (int i = 0; i < 200 && status[0] == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        return status[0];
    }

    @Test
    public void aSessionTheServerDroppedIsInvalid() throws Exception {
        StandInServer.assertRunning();
        assertNull(AppContextHolder.getCurrentSession());          // the automatic user is not signed in

        UserModel user = new UserModel();
        String name = "session-" + System.nanoTime();
        user.setUsername(name);
        user.setPassword("pw");
        user.setEmail(name + "@example.com");
        user.signUp();
        String token = AppContextHolder.getCurrentSession();
        assertNotNull(token);
        assertEquals(SessionStatus.VALID, validate());

        // Deleting the user with its own token drops the session on the server, and 204 confirms
        // the delete.
        assertEquals(204, ApiService.factory.createService(token)
                .deleteUser(ApiService.factory.createRequestBody()).execute().code());
        assertEquals(SessionStatus.INVALID, validate());
    }
}
