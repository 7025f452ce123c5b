/*
 * Robolectric test that a change to one DevOptionsActivity switch is written to Preferences, and
 * that a second, fresh DevOptionsActivity reads the stored values back into its switches.
 */
package tw.com.welnenix.android.feature.more.devoptions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.golf.ui.Preferences;
import tw.com.welnenix.android.R;

/** Dev options: each switch is kept at once and shows as kept when the screen opens again. */
@RunWith(RobolectricTestRunner.class)
public class DevOptionsTest {

    @Before
    public void setUp() {
        // Initialises Preferences with the test application before each test, ahead of both the
        // activities and the direct Preferences reads.
        Preferences.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theTogglesAreKept() {
        DevOptionsActivity options = Robolectric.buildActivity(DevOptionsActivity.class).setup().get();
        ((SwitchCompat) options.findViewById(R.id.dev_options_switch_compat_2)).setChecked(true);
        assertTrue(Preferences.isSecondDevOptionEnabled());
        // Only the second switch was touched, so the first option stays false; this shows the two
        // switches do not share one stored value.
        assertFalse(Preferences.isFirstDevOptionEnabled());

        DevOptionsActivity again = Robolectric.buildActivity(DevOptionsActivity.class).setup().get();
        assertTrue(((SwitchCompat) again.findViewById(R.id.dev_options_switch_compat_2)).isChecked());
        assertFalse(((SwitchCompat) again.findViewById(R.id.dev_options_switch_compat_1)).isChecked());
    }
}
