package tw.com.welnenix.android.feature.more.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;



import com.parse.ParseException;
import com.parse.ParseUser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.golf.ui.AppUtils;
import config.StandInParse;
import session.AppContextHolder;

/**
 * Logging out from More: the log-out a signed-in user confirms there ends the Parse session on the
 * server stand-in and leaves the app signed out.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreLogoutTest {

    @Rule
    public final StandInParse standIn = new StandInParse();

    @Test
    public void aSignedInUserLogsOutFromMoreAndTheSessionEnds() throws Exception {
        StandInParse.signUp("more");
        String session = ParseUser.getCurrentUser().getSessionToken();

        // what More's log-out row runs once confirmed (MoreFragment itself attaches only to the
        // Hilt application): the Parse log-out, then the local session is cleared
        boolean[] done = {false};
        AppContextHolder.logout(e -> {
            assertNull(e);
            AppUtils.clearSession(RuntimeEnvironment.getApplication());
            done[0] = true;
        });
        StandInParse.waitFor(() -> done[0]);

        assertFalse(AppUtils.isLoggedIn());
        // the old session no longer opens the account on the server
        try {
            ParseUser.become(session);
            throw new AssertionError("the session still works");
        } catch (ParseException e) {
            assertEquals(ParseException.INVALID_SESSION_TOKEN, e.getCode());
        }
    }
}
