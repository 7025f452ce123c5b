/*
 * Robolectric test that mounts MyTicketContentFragment with an argument Bundle and reads the
 * status row and the trailing views of its ly_my_ticket_content layout.
 */
package tw.com.welnenix.android.feature.more.member_only;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import app.golf.ui.DateUtils;
import tw.com.welnenix.android.R;

/**
 * A ticket's status row: an activated ticket past its expiry date shows as expired with that date,
 * a used one with its check-in time, both in red; only a late-bird ticket carries a QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTicketStatusTest {

    /**
     * Builds the fragment in a fresh activity from the given status, dates and ticket type, with a
     * fixed order number and empty content JSON, and returns its row container. The date left null
     * in each case shows that each status reads only its own date.
     */
    private static LinearLayout ticket(String status, Date expired, Date checked, String type) {
        Bundle args = new Bundle();
        args.putString("arg_order_number", "C-3");
        args.putString("arg_order_status", status);
        args.putSerializable("arg_expired_date", expired);
        args.putSerializable("arg_check_date", checked);
        args.putString("arg_content_json", "{}");
        args.putString("arg_ticket_type", type);
        MyTicketContentFragment fragment = new MyTicketContentFragment();
        fragment.setArguments(args);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.requireView().findViewById(R.id.ly_my_ticket_content);
    }

    private static TextView status(LinearLayout rows) {
        // order number, divider, status
        return rows.getChildAt(2).findViewById(R.id.my_ticket_generic_info_value);
    }

    @Test
    public void expiredAndUsedTicketsShowTheirDatesAndOnlyLateBirdTicketsCarryAQrCode() {
        // One day in milliseconds back from now, so the expiry date has already passed.
        Date yesterday = new Date(System.currentTimeMillis() - 86_400_000L);

        LinearLayout expired = ticket("ACTIVATE", yesterday, null, "GFTicketsLateBird");
        // The expected text is built with DateUtils.formatDateMinute, so the assertion follows
        // that formatter rather than a fixed string.
        assertEquals("Expired (" + DateUtils.formatDateMinute(yesterday) + ")", status(expired).getText().toString());
        assertEquals(Color.RED, status(expired).getCurrentTextColor());
        // the QR code and its caption follow the rows
        assertEquals(ImageView.class, expired.getChildAt(expired.getChildCount() - 2).getClass());

        LinearLayout used = ticket("CHECKIN", null, yesterday, "GFTicketsOther");
        assertEquals("Used (" + DateUtils.formatDateMinute(yesterday) + ")", status(used).getText().toString());
        assertEquals(Color.RED, status(used).getCurrentTextColor());
        // Three children means only the order number, divider and status rows, with no QR code or
        // caption for a ticket that is not late-bird.
        assertEquals(3, used.getChildCount());
    }
}
