package tw.com.welnenix.android.feature.more.member_only;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseACL;
import com.parse.ParseObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import config.StandInParse;
import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.parseobject.ADBlock;
import tw.com.welnenix.android.infrastructure.parseobject.ADContent;
import tw.com.welnenix.android.infrastructure.parseobject.ADPixel;

import static org.robolectric.Shadows.shadowOf;

/**
 * The VIP zone lists the member activities of the visible blocks (a block's pixels in order), and
 * keeps their content behind sign-up: a guest's tap asks to register and opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberActivityListTest {

    @Rule
    public final StandInParse standIn = new StandInParse();

    private static ADPixel pixel(String type, String color) {
        ADContent content = new ADContent();
        content.put("type", "ADContentMagazine");
        content.put("content", Collections.emptyList());
        ADPixel pixel = new ADPixel();
        pixel.put("type", type);
        pixel.put("colorHexString", color);
        pixel.put("adContent", content);
        return pixel;
    }

    /**
     * The VIP zone in an activity resumed but not shown (the pull-to-refresh animation the screen
     * posts on its first load would not end on Robolectric's paused clock), its grid loaded and
     * laid out 300 wide: three columns of 100.
     */
    static RecyclerView openVipZone(AppCompatActivity activity) throws InterruptedException {
        MemberActivityListFragment vip = new MemberActivityListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, vip).commitNow();
        RecyclerView grid = vip.requireView().findViewById(R.id.grid);
        StandInParse.waitFor(() -> grid.getAdapter().getItemCount() > 0);
        View content = activity.findViewById(android.R.id.content);
        content.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 300, 600);
        return grid;
    }

    @Test
    public void theVipZoneListsMemberActivitiesAndAsksGuestsToRegister() throws Exception {
        ADPixel wide = pixel(ADPixel.TYPE_C, "#ff8800");
        ADPixel small = pixel(ADPixel.TYPE_A, "#0088ff");
        ADBlock block = new ADBlock();
        block.put("index", -(int) (System.currentTimeMillis() / 1000) - 1); // before a block another test made this second
        block.put("isVisibleForEndUser", true);
        block.put("pixelArray", Arrays.asList(wide, small));
        ParseACL acl = new ParseACL();
        acl.setPublicReadAccess(true);
        for (ParseObject o : Arrays.asList(wide.getADContent(), small.getADContent(), wide, small, block)) o.setACL(acl);
        block.save();

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).create().start().resume().get();
        RecyclerView grid = openVipZone(activity);

        // the newest block comes first (lowest index): its two pixels are the first two blocks of
        // the grid, each as wide as its span of the three columns
        View first = grid.getChildAt(0);
        View second = grid.getChildAt(1);
        assertEquals(0xffff8800, ((ColorDrawable) first.getBackground()).getColor());
        assertEquals(0xff0088ff, ((ColorDrawable) second.getBackground()).getColor());
        assertEquals(200, first.getWidth());
        assertEquals(100, second.getWidth());
        assertEquals(200, second.getLeft());

        // not signed in: a tap asks to register, and no content screen opens
        second.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
