package tw.com.welnenix.android.feature.more.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.parse.ParseException;
import com.parse.ParseUser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.golf.ui.AppUtils;
import config.MainScreen;
import config.StandInParse;
import tw.com.welnenix.android.R;

/**
 * Logging out from the More tab of the booted app: the log-out a signed-in user confirms there ends
 * the Parse session on the server stand-in, leaves the app signed out and shows More's signed-out rows.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreLogoutTest {

    @Rule
    public final StandInParse standIn = new StandInParse();

    @Test
    public void aSignedInUserLogsOutFromMoreAndTheSessionEnds() throws Exception {
        String session = MainScreen.signUp("more");
        View more = MainScreen.tab(MainScreen.open(), R.id.more).getChildFragmentManager()
                .getPrimaryNavigationFragment().requireView();
        // The row must be visible before the tap, so that its later GONE shows a change.
        View logOut = more.findViewById(R.id.ninthLayout);
        assertEquals(View.VISIBLE, logOut.getVisibility());

        logOut.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The log-out finishes later; waiting for the row to hide keeps the checks after it.
        MainScreen.waitFor(() -> logOut.getVisibility() == View.GONE);
        assertFalse(AppUtils.isLoggedIn());
        // the old session no longer opens the account on the server
        try {
            // become with the old token must fail. A working session would reach the
            // AssertionError, which the catch does not take.
            ParseUser.become(session);
            throw new AssertionError("the session still works");
        } catch (ParseException e) {
            // INVALID_SESSION_TOKEN means the server no longer accepts the token, not only that
            // the app forgot it.
            assertEquals(ParseException.INVALID_SESSION_TOKEN, e.getCode());
        }
    }
}
