package views;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The numeric resource ids in the code find the views they name. */
@RunWith(RobolectricTestRunner.class)
public class ViewFinderTest {

    @Test
    public void pinnedIdsFindTheirViewsBelowTheRoot() {
        Context context = RuntimeEnvironment.getApplication();
        // the row of EditableItemAdapter: layout 2131558771, icon 2131362680, remove 2131362228
        View row = View.inflate(context, 2131558771, null);
        assertTrue(ViewBindings.findChildViewById(row, 2131362680) instanceof ImageView);
        assertTrue(ViewBindings.findChildViewById(row, 2131362228) instanceof TextView);
        assertNull(ViewBindings.findChildViewById(row, 2131363436));   // an id of another layout

        row.setId(2131363436);
        assertNull(ViewBindings.findChildViewById(row, 2131363436));   // the root itself is not searched
    }
}
