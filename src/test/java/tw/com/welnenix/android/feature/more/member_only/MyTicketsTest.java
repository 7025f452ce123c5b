/*
 * Robolectric test that saves two late-bird ticket orders for a signed-in user and opens
 * MyTicketsActivity with an intent naming one of them. It then follows the navigation controller
 * to the details destination and back to the holder, whose ViewPager2 pages list the tickets. rows
 * counts the tickets on a pager page by their cover title text. StandInParse.waitFor gates each
 * step on the UI reaching the expected state.
 */
package tw.com.welnenix.android.feature.more.member_only;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager2.widget.ViewPager2;

import com.parse.ParseObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;

import config.StandInParse;
import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.parseobject.TicketsOrder;

/**
 * My tickets opened from a ticket notification: the asked-for ticket opens with its details and
 * its QR code; back on the lists, the valid tab keeps only the activated, unexpired ticket and the
 * all tab lists both.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTicketsTest {

    @Rule
    public final StandInParse standIn = new StandInParse();

    /**
     * Saves an order with the given number and status, the late-bird type, a cover title of Late
     * bird plus the number, and an expiry one day ahead, so status is the only thing that
     * separates the two tickets.
     */
    private static TicketsOrder ticket(String number, String status) throws Exception {
        TicketsOrder order = ParseObject.create(TicketsOrder.class);
        order.put("orderNumber", number);
        order.put("status", status);
        order.put("type", TicketsOrder.TYPE_LATE_BIRD);
        order.put("coverStringJSON", "{\"title\":\"Late bird " + number + "\"}");
        order.put("contentStringJSON", "{\"Course\":\"Sunrise Hills\"}");
        order.put("expiredDate", new Date(System.currentTimeMillis() + 86_400_000L));
        order.save();
        return order;
    }

    /** The tickets listed on a page of the holder's pager (FragmentStateAdapter tags it "f" + position). */
    private static int rows(Fragment holder, String page) {
        Fragment list = holder.getChildFragmentManager().findFragmentByTag(page);
        // -1 marks a page that is not yet created or has no view, and keeps it apart from an empty
        // list's 0.
        if (list == null || list.getView() == null) return -1;
        ArrayList<View> found = new ArrayList<>();
        // Each ticket row shows its cover title, which contains Late bird, so this counts rows;
        // for example, A-1 and B-2 give 2.
        list.requireView().findViewsWithText(found, "Late bird", View.FIND_VIEWS_WITH_TEXT);
        return found.size();
    }

    @Test
    public void aNotifiedTicketOpensWithItsQrCodeAndTheValidTabKeepsValidOnes() throws Exception {
        StandInParse.signIn("tickets");
        TicketsOrder valid = ticket("A-1", TicketsOrder.STATUS_ACTIVATE);
        ticket("B-2", TicketsOrder.STATUS_CHECKIN);

        // The extra carries the object id, so the order has to be saved first in order to have
        // one.
        Intent intent = new Intent().putExtra("arg_open_ticket_order", valid.getObjectId());
        MyTicketsActivity activity = Robolectric.buildActivity(MyTicketsActivity.class, intent).setup().get();
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.my_tickets_host);
        NavController nav = NavHostFragment.findNavController(host);
        StandInParse.waitFor(() -> nav.getCurrentDestination().getId() == R.id.my_tickets_content);

        LinearLayout details = host.getChildFragmentManager().getPrimaryNavigationFragment()
                .requireView().findViewById(R.id.ly_my_ticket_content);
        ArrayList<View> found = new ArrayList<>();
        // The order number, the status shown for an activated ticket, and a value from the content
        // JSON; one match for each gives 3.
        for (String text : new String[]{"A-1", "Valid", "Sunrise Hills"}) {
            details.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        assertEquals(3, found.size());
        ImageView qr = null;
        for (int i = 0; i < details.getChildCount(); i++) {
            if (details.getChildAt(i) instanceof ImageView) qr = (ImageView) details.getChildAt(i);
        }
        // The last ImageView child is taken as the QR code, and its drawable must hold a bitmap.
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());

        // back on the lists, the asked-for ticket does not open again: all tickets, then the valid
        nav.popBackStack();
        StandInParse.waitFor(() -> host.getChildFragmentManager().getPrimaryNavigationFragment() instanceof MyTicketsHolderFragment);
        Fragment holder = host.getChildFragmentManager().getPrimaryNavigationFragment();
        ViewPager2 pager = holder.requireView().findViewById(R.id.viewPager);
        // Back on the holder, the pager sits on page 1, and the f1 wait below shows that this page
        // lists both tickets.
        assertEquals(1, pager.getCurrentItem());
        StandInParse.waitFor(() -> rows(holder, "f1") == 2);
        // Passing false turns off the smooth scroll, so page 0 is selected at once.
        pager.setCurrentItem(0, false);
        StandInParse.waitFor(() -> rows(holder, "f0") == 1);
        // The asked-for ticket did not open again: the destination is still the holder.
        assertEquals(R.id.my_tickets_holder, nav.getCurrentDestination().getId());
    }
}
