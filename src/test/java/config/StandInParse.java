package config;

import android.app.Application;

import com.parse.ParseException;

import org.junit.rules.ExternalResource;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import app.golf.ui.AppUtils;
import app.golf.ui.Preferences;
import app.golf.ui.SharedPreferencesUtility;
import tw.com.welnenix.android.infrastructure.parseobject.UserModel;
import tw.com.welnenix.golfaceapi.api.user.data.UserInfo;

/**
 * Test rule: the app's preferences started for each test (Parse starts from the manifest, see
 * com.parse.ParseReset) against the server stand-in; with a new signed-in account, and a wait that
 * idles the main looper (where the SDK and the repositories call back).
 */
public final class StandInParse extends ExternalResource {

    /**
     * Fails first if the server does not answer, before any preference is set up.
     */
    @Override
    protected void before() {
        StandInServer.assertRunning();
        Application app = RuntimeEnvironment.getApplication();
        Preferences.init(app);
        SharedPreferencesUtility.init(app);
    }

    /**
     * The new user stays signed in to the Parse SDK only; nothing is written to the app's
     * preferences.
     */
    public static UserModel signUp(String prefix) throws ParseException {
        String name = prefix + "-" + System.nanoTime() + "@example.com";
        UserModel user = new UserModel();
        user.setUsername(name);
        user.setPassword("secret1");
        user.setEmail(name);
        user.signUp();
        return user;
    }

    /**
     * A new account, signed in as the log-in screen leaves it: the Parse user and the session kept
     * in the preferences (AppUtils.isLoggedIn reads both).
     */
    public static UserModel signIn(String prefix) throws ParseException {
        UserModel user = signUp(prefix);
        AppUtils.saveUserInfo(user.getSessionToken(), new UserInfo());
        return user;
    }

    /**
     * Unlike MainScreen.waitFor, this runs only the tasks already due and never moves the looper
     * clock. It gives up after 400 tries, about 10 s of sleep.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }
}
