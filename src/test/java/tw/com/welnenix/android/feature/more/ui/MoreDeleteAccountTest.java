package tw.com.welnenix.android.feature.more.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.parse.ParseException;
import com.parse.ParseUser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.golf.ui.AppUtils;
import config.MainScreen;
import config.StandInParse;
import tw.com.welnenix.android.R;
import tw.com.welnenix.golfaceapi.api.user.data.UserInfo;

/**
 * Deleting the account from the More tab of the booted app (More's account row, "Delete account"): the
 * password is refused when shorter than 4 characters and when wrong, the deletion asks for the typed
 * confirmation, and then the account is gone on the server stand-in and the app is signed out.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreDeleteAccountTest {

    @Rule
    public final StandInParse standIn = new StandInParse();

    /** Types the text in the dialog's field and taps its positive button. */
    private static void answer(int field, String text) {
        // The latest dialog is the one the last tap opened, so each answer must come after the tap
        // that shows its dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(field)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void askToDelete(View more) {
        // The account row opens a list; its item 3 (zero-based) is the delete entry, so reordering
        // that list moves it.
        more.findViewById(R.id.tenthLayout).performClick();
        AlertDialog items = (AlertDialog) ShadowDialog.getLatestDialog();
        items.getListView().performItemClick(null, 3, 3);
    }

    @Test
    public void theAccountIsDeletedBehindItsPasswordAndTheTypedConfirmation() throws Exception {
        // signed in as the log-in screen leaves it, with the user name
        String session = MainScreen.signUp("delete");
        // The user name is kept in user so the final log-in can name the account that was deleted.
        UserInfo user = new UserInfo();
        user.setUsername(ParseUser.getCurrentUser().getUsername());
        AppUtils.saveUserInfo(session, user);
        View more = MainScreen.tab(MainScreen.open(), R.id.more).getChildFragmentManager()
                .getPrimaryNavigationFragment().requireView();

        askToDelete(more);
        // Three characters, under the 4-character minimum that the toast names.
        answer(R.id.passwordInput, "abc");
        MainScreen.waitFor(() -> "The password has at least 4 characters".equals(ShadowToast.getTextOfLatestToast()));

        askToDelete(more);
        // This is long enough for the length rule, so the refusal must come from the password
        // check.
        answer(R.id.passwordInput, "wrong-password");
        MainScreen.waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));

        askToDelete(more);
        answer(R.id.passwordInput, "secret1");
        // The right password is followed by a second dialog with passwordTextView. Waiting for it
        // keeps answer from filling the old dialog.
        MainScreen.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.passwordTextView) != null);
        answer(R.id.passwordTextView, "DELETE");
        // The log-out row hides only once the app is signed out, which orders the checks below
        // after the deletion.
        MainScreen.waitFor(() -> more.findViewById(R.id.ninthLayout).getVisibility() == View.GONE);
        assertFalse(AppUtils.isLoggedIn());
        try {
            ParseUser.logIn(user.getUsername(), "secret1");
            // An AssertionError is not a ParseException, so it escapes the catch and fails the
            // test.
            throw new AssertionError("the account can still sign in");
        } catch (ParseException e) {
            // Parse reports the failed log-in as OBJECT_NOT_FOUND.
            assertEquals(ParseException.OBJECT_NOT_FOUND, e.getCode());
        }
    }
}
