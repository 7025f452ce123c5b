/*
 * Checks which saved values each Preferences clear removes, the trial-prompt and subscription
 * state, and that the image encryption key is made once and then kept. setUp binds Preferences to
 * the test application before each test.
 */
package app.golf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import prefs.PrefsStore;

/** The saved GPS game, trial prompt and subscription state, and what each clear drops. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Preferences.init(context);
    }

    @Test
    public void clearingTheGameKeepsOtherSettingsAndClearKeepsTheSession() {
        Preferences.putString("temp_gps_game_object_id", "game1");
        Preferences.putInt("temp_gps_hole_index", 7);
        Preferences.putBoolean("gps_power_saving_setting", true);
        // clearCachedGame drops only the temporary game keys; getInt returns the default -1 once
        // the hole index is gone.
        Preferences.clearCachedGame();
        assertNull(Preferences.getString("temp_gps_game_object_id", null));
        assertEquals(-1, Preferences.getInt("temp_gps_hole_index", -1));
        assertTrue(Preferences.getBoolean("gps_power_saving_setting", false));

        // The phone number is written directly through PrefsStore, and clear() leaves it, while
        // ordinary settings such as power saving go back to their defaults.
        new PrefsStore(context).edit().putString("Parse_Phone_Number", "0912345678").commit();
        Preferences.clear();
        assertFalse(Preferences.getBoolean("gps_power_saving_setting", false));
        assertEquals("0912345678", Preferences.phoneNumber());

        Preferences.init(context);   // values outlive a restart
        // Written after one init and read after the next, so the value is kept across
        // re-initialisation.
        Preferences.setTempGameObjectId("game2");
        Preferences.init(context);
        assertEquals("game2", Preferences.getString("temp_gps_game_object_id", null));
    }

    @Test
    public void trialPromptAndSubscriptionState() {
        // -1 is what comes back when no prompt time has been set.
        assertEquals(-1L, Preferences.getLastPromptTime());
        Preferences.setLastPromptTime(1000L);
        Preferences.setGpsTrialMode(true);
        Preferences.clearTrialState();
        assertEquals(-1L, Preferences.getLastPromptTime());

        Preferences.setGpsSubscribed(true);
        Preferences.setGpsPlanCode("gps_year");
        assertFalse(Preferences.isSubscribed());            // media is a separate subscription
        // With only the GPS plan set, its code is the primary one and no secondary code is
        // reported.
        assertEquals("gps_year", Preferences.getPrimaryPlanCode());
        assertNull(Preferences.getSecondaryPlanCode());
        Preferences.setMediaSubscribed(true);
        assertTrue(Preferences.isSubscribed());

        Preferences.setScorecardCountChanged(true);
        Preferences.setScorecardCountChanged(false);   // false removes the flag
        // The default true comes back, so the flag is absent rather than stored as false.
        assertTrue(Preferences.getBoolean("temp_scorecard_count_changed", true));
    }

    @Test
    public void theImageKeyIsMadeOnce() {
        // the application's start makes the key on its own thread (BackgroundJobs); a run beside it could race it
        config.MainScreen.waitFor(Preferences::hasAesKey);
        // Whichever thread made the key, this is the value the later checks compare against.
        String key = Preferences.getEncryptionKey();
        // Running the generator again must leave an existing key unchanged.
        new AesKeyGenerator().run();
        assertEquals(key, Preferences.getEncryptionKey());
        Preferences.clear();   // as the hole pager does when left with no game
        assertEquals(key, Preferences.getEncryptionKey());
        // The stored key is Base64 text that decodes to 32 bytes, that is 256 bits.
        assertEquals(32, android.util.Base64.decode(key, android.util.Base64.DEFAULT).length);
    }
}
