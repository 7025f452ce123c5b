package tw.com.welnenix.android.feature.more.member_only;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.parse.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.parseobject.TicketsOrder;

/**
 * One page of My tickets: the member's ticket orders (the server returns only the member's own),
 * newest first. Page 0 keeps the valid ones, activated and not expired; page 1 lists all. A tap
 * opens the ticket through the holder, and an order that a notification asks for opens once, when
 * a list has it.
 */
public class MyTicketsListFragment extends Fragment {
    private static final String ARG_POSITION = "arg_position";
    private static final String ARG_OPEN_TICKET_ORDER = "arg_open_ticket_order";

    private LinearLayout list;

    /**
     * openTicketOrder may be null, and then no ticket opens by itself.
     */
    public static MyTicketsListFragment newInstance(int position, String openTicketOrder) {
        MyTicketsListFragment fragment = new MyTicketsListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putString(ARG_OPEN_TICKET_ORDER, openTicketOrder);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_tickets_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list = view.findViewById(R.id.my_tickets_list);

        // The result can arrive after the view is gone, which onTicketsLoaded checks through list.
        TicketsOrder.getQuery().addDescendingOrder("createdAt").findInBackground(this::onTicketsLoaded);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        list = null;
    }

    private void onTicketsLoaded(List<TicketsOrder> orders, ParseException e) {
        // A null list means the view was destroyed. On a query error the page stays empty.
        if (list == null || e != null) {
            return;
        }
        // Any position other than 0 lists every order.
        boolean validOnly = requireArguments().getInt(ARG_POSITION) == 0;
        // One instant for the whole list, so every row is judged against the same time.
        Date now = new Date();
        for (TicketsOrder order : orders) {
            if (!validOnly || isValid(order, now)) {
                list.addView(ticketRow(order));
            }
        }
        openRequestedOrder(orders);
    }

    /**
     * Activated and not yet expired; an activated ticket without an expiry date stays valid.
     */
    static boolean isValid(TicketsOrder order, Date now) {
        // Calling equals on the constant makes a null status invalid instead of throwing. An
        // expiry exactly at now counts as expired.
        return TicketsOrder.STATUS_ACTIVATE.equals(order.getStatus())
                && (order.getExpiredDate() == null || order.getExpiredDate().after(now));
    }

    private View ticketRow(TicketsOrder order) {
        View row = View.inflate(getActivity(), R.layout.item_my_ticket, null);
        // parseColor throws IllegalArgumentException for a string it cannot read as a color.
        try {
            if (order.getCoverColorHex() != null) {
                row.setBackgroundColor(Color.parseColor(order.getCoverColorHex()));
            }
        } catch (IllegalArgumentException e) {
            // keeps the row's own background
        }
        ImageView cover = row.findViewById(R.id.my_ticket_cover);
        if (order.getCoverImageURL() != null) {
            Glide.with(cover).load(order.getCoverImageURL()).into(cover);
        }
        TextView coverText = row.findViewById(R.id.my_ticket_cover_text);
        coverText.setText(coverLines(order.getCoverStringJSON()));
        TextView orderNumber = row.findViewById(R.id.my_ticket_order_number);
        orderNumber.setText(order.getOrderNumber());
        row.setOnClickListener(v -> openTicket(order));
        return row;
    }

    /**
     * The values of the cover JSON, one a line, in the order of its keys.
     */
    private static String coverLines(String coverJson) {
        StringBuilder lines = new StringBuilder();
        if (coverJson == null) {
            return "";
        }
        try {
            JSONObject cover = new JSONObject(coverJson);
            for (Iterator<String> keys = cover.keys(); keys.hasNext(); ) {
                // The newline goes only between values, never before the first or after the last.
                if (lines.length() > 0) {
                    lines.append('\n');
                }
                lines.append(cover.getString(keys.next()));
            }
        } catch (JSONException e) {
            // On bad JSON the lines read before the error are still returned.
            e.printStackTrace();
        }
        return lines.toString();
    }

    /**
     * The holder keeps the requested order in its arguments until a list opens it, so it opens
     * once, and not again when the lists come back from the ticket.
     */
    private void openRequestedOrder(List<TicketsOrder> orders) {
        String requested = requireArguments().getString(ARG_OPEN_TICKET_ORDER);
        Bundle holderArgs = requireParentFragment().getArguments();
        // A list whose own request no longer matches the holder's, such as one rebuilt after the
        // request was used, does nothing.
        if (requested == null || holderArgs == null || !requested.equals(holderArgs.getString(ARG_OPEN_TICKET_ORDER))) {
            return;
        }
        // When this list lacks the order, for example an expired one on page 0, the request stays
        // in the holder for the other page.
        for (TicketsOrder order : orders) {
            if (requested.equals(order.getObjectId())) {
                // The request is removed before opening, so returning to the lists cannot open it
                // again.
                holderArgs.remove(ARG_OPEN_TICKET_ORDER);
                openTicket(order);
                return;
            }
        }
    }

    private void openTicket(TicketsOrder order) {
        Bundle args = new Bundle();
        // The detail receives these fields only, not the order itself.
        args.putString("arg_order_number", order.getOrderNumber());
        args.putString("arg_order_status", order.getStatus());
        args.putSerializable("arg_expired_date", order.getExpiredDate());
        args.putSerializable("arg_check_date", order.getCheckDate());
        args.putString("arg_content_json", order.getContentStringJSON());
        args.putString("arg_ticket_type", order.getType());
        ((MyTicketsHolderFragment) requireParentFragment()).openTicketDetail(args);
    }
}
