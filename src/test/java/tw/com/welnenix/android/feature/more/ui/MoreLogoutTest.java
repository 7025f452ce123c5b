package tw.com.welnenix.android.feature.more.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;



import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.parse.ParseException;
import com.parse.ParseUser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.golf.ui.AppUtils;
import config.MainScreen;
import config.StandInParse;
import tw.com.welnenix.android.R;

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

        // More's log-out row in the main screen, confirmed
        MainScreen.tab(MainScreen.open(), R.id.more).getChildFragmentManager().getPrimaryNavigationFragment()
                .requireView().findViewById(R.id.ninthLayout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String loggedOut = RuntimeEnvironment.getApplication().getString(R.string.logout_success);
        StandInParse.waitFor(() -> loggedOut.equals(ShadowToast.getTextOfLatestToast()));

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
