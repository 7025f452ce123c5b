/*
 * Shows the details of one ticket order as rows built in code inside a LinearLayout from the
 * inflated layout. onViewCreated reads six values (order number, status, expiry date, check-in
 * date, a JSON string of extra fields and a ticket type) from the fragment arguments, or from the
 * saved state after recreation. It then calls populateTicketView, which adds, in order, the order
 * number, a gray divider, a coloured status, one row per JSON entry and, for one ticket type, a QR
 * code of the order number with a caption. onSaveInstanceState writes the same six keys back. The
 * up arrow is switched on in onPrepareOptionsMenu, pops the navigation back stack when tapped and
 * is switched off again in onDestroy.
 */
package tw.com.welnenix.android.feature.more.member_only;

import app.golf.ui.AppUtils;
import app.golf.ui.DateUtils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import tw.com.welnenix.android.R;

public class MyTicketContentFragment extends Fragment {
    /**
     * These keys name the entries in both the arguments bundle and the saved-state bundle, so both
     * branches of onViewCreated can read with the same keys.
     */
    private static final String ARG_ORDER_NUMBER = "arg_order_number";
    private static final String ARG_ORDER_STATUS = "arg_order_status";
    private static final String ARG_EXPIRED_DATE = "arg_expired_date";
    private static final String ARG_CHECK_DATE = "arg_check_date";
    private static final String ARG_CONTENT_JSON = "arg_content_json";
    private static final String ARG_TICKET_TYPE = "arg_ticket_type";

    /**
     * Set in onViewCreated before any row is built, and written out again by onSaveInstanceState.
     */
    private String orderNumber;
    private String orderStatus;
    private Date expiredDate;
    private Date checkDate;
    private String contentJson;
    private String ticketType;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_ticket_content_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null saved state means this is the first creation, so the values come from the
        // arguments. getArguments() is used without a check, so the fragment must be given an
        // arguments bundle.
        if (savedInstanceState == null) {
            orderNumber = getArguments().getString(ARG_ORDER_NUMBER);
            orderStatus = getArguments().getString(ARG_ORDER_STATUS);
            expiredDate = (Date) getArguments().getSerializable(ARG_EXPIRED_DATE);
            checkDate = (Date) getArguments().getSerializable(ARG_CHECK_DATE);
            contentJson = getArguments().getString(ARG_CONTENT_JSON);
            ticketType = getArguments().getString(ARG_TICKET_TYPE);
        } else {
            // On recreation the values come from the bundle filled by onSaveInstanceState under
            // the same keys.
            orderNumber = savedInstanceState.getString(ARG_ORDER_NUMBER);
            orderStatus = savedInstanceState.getString(ARG_ORDER_STATUS);
            expiredDate = (Date) savedInstanceState.getSerializable(ARG_EXPIRED_DATE);
            checkDate = (Date) savedInstanceState.getSerializable(ARG_CHECK_DATE);
            contentJson = savedInstanceState.getString(ARG_CONTENT_JSON);
            ticketType = savedInstanceState.getString(ARG_TICKET_TYPE);
        }

        populateTicketView(view);
        // Enabling the options menu makes onPrepareOptionsMenu run, which shows the up arrow.
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARG_ORDER_NUMBER, orderNumber);
        outState.putString(ARG_ORDER_STATUS, orderStatus);
        outState.putSerializable(ARG_EXPIRED_DATE, expiredDate);
        outState.putSerializable(ARG_CHECK_DATE, checkDate);
        outState.putString(ARG_CONTENT_JSON, contentJson);
        outState.putString(ARG_TICKET_TYPE, ticketType);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The cast requires the host activity to be an AppCompatActivity. The action bar can be
        // null, so it is checked.
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Turns off the up arrow that onPrepareOptionsMenu turned on, so it does not stay visible
        // after this fragment is gone.
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // android.R.id.home is the action-bar up button. Popping the back stack returns to the
        // previous destination, and returning true marks the tap as handled.
        if (item.getItemId() == android.R.id.home) {
            NavHostFragment.findNavController(this).popBackStack();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void populateTicketView(@NonNull View containerView) {
        // Every row below is appended to this layout in build order. The method runs once per
        // onViewCreated on a freshly inflated view.
        LinearLayout layout = containerView.findViewById(R.id.ly_my_ticket_content);

        // Ticket order number
        View orderNumberRowLayout =
                View.inflate(getActivity(), R.layout.my_ticket_generic_info_row, null);
        TextView orderNumberTextLabel = orderNumberRowLayout.findViewById(R.id.my_ticket_generic_info_name);
        orderNumberTextLabel.setText(R.string.my_ticket_item_title_order_number);
        TextView orderNumberTextValue = orderNumberRowLayout.findViewById(R.id.my_ticket_generic_info_value);
        orderNumberTextValue.setText(orderNumber);
        TextView tv = orderNumberRowLayout.findViewById(R.id.my_ticket_generic_info_value);
        // The value text gets the c_121212 colour; the label keeps the colour set in the row
        // layout.
        tv.setTextColor(getResources().getColor(R.color.c_121212));
        layout.addView(orderNumberRowLayout);

        // Divider line between fields
        View splitView = new View(getActivity());
        // The divider's height is half of the pixel value returned for 2dp, using integer
        // division, and that full value becomes each margin. For example, a result of 6 gives a
        // 3px line with 6px margins.
        int splitLineMargin = (int) AppUtils.dpToPx(getActivity(), 2.0f);
        LinearLayout.LayoutParams splitParams;
        splitParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                splitLineMargin / 2);
        splitParams.setMargins(splitLineMargin, splitLineMargin, splitLineMargin, splitLineMargin);
        splitView.setLayoutParams(splitParams);
        splitView.setBackgroundColor(Color.GRAY);
        layout.addView(splitView);

        // Ticket status
        View orderStatusRowLayout =
                View.inflate(getActivity(), R.layout.my_ticket_generic_info_row, null);
        TextView orderStatusTextLabel =
                orderStatusRowLayout.findViewById(R.id.my_ticket_generic_info_name);
        orderStatusTextLabel.setText(R.string.my_ticket_item_title_order_status);
        TextView orderStatusTextValue =
                orderStatusRowLayout.findViewById(R.id.my_ticket_generic_info_value);
        // A null status, or a string other than the two cases, leaves the value text empty, though
        // it is still made bold below.
        if (orderStatus != null) {
            switch (orderStatus) {
                case "CHECKIN":
                    // A used ticket shows the used label, followed by the check-in time in
                    // parentheses when a check-in date is present, always in red.
                    if (checkDate != null) {
                        orderStatusTextValue.setText(getString(R.string.my_ticket_inner_other_status_used)
                                + " " + "(" + DateUtils.formatDateMinute(checkDate) + ")");
                    } else {
                        orderStatusTextValue.setText(R.string.my_ticket_inner_other_status_used);
                    }

                    orderStatusTextValue.setTextColor(Color.RED);
                    break;
                case "ACTIVATE":
                    // An active ticket counts as valid only while its expiry time is after the
                    // current time. An expiry equal to or before now shows the time-up label with
                    // the expiry time, in red. A missing expiry date is shown as valid.
                    if (expiredDate != null) {
                        if (expiredDate.after(new Date())) {
                            // The order is still valid.
                            orderStatusTextValue.setText(R.string.my_ticket_inner_status_valid);
                            orderStatusTextValue.setTextColor(
                                    getResources().getColor(R.color.c_7BB913));
                        } else {
                            // The order is now expired.
                            String formattedDateTime = DateUtils.formatDateMinute(expiredDate);
                            orderStatusTextValue.setText(
                                    getString(R.string.my_ticket_item_inner_other_status_time_up) + " "
                                            + "(" + formattedDateTime + ")");
                            orderStatusTextValue.setTextColor(Color.RED);
                        }
                    } else {
                        orderStatusTextValue.setText(R.string.my_ticket_inner_status_valid);
                        orderStatusTextValue.setTextColor(
                                getResources().getColor(R.color.c_7BB913));
                    }
                    break;
            }
        }
        // Bold is applied whatever the status, including when no text was set.
        orderStatusTextValue.setTypeface(null, Typeface.BOLD);
        layout.addView(orderStatusRowLayout);

        try {
            // One row per entry of the ticket's content JSON
            JSONObject contentJsonObj = new JSONObject(contentJson);
            Iterator<String> iterator = contentJsonObj.keys();

            String aKey;
            String aValue;
            while (iterator.hasNext()) {
                aKey = iterator.next();
                aValue = contentJsonObj.getString(aKey);
                View rowLayout = View.inflate(getActivity(), R.layout.my_ticket_generic_info_row, null);
                TextView nameLabel = rowLayout.findViewById(R.id.my_ticket_generic_info_name);
                nameLabel.setText(aKey);
                TextView valueLabel = rowLayout.findViewById(R.id.my_ticket_generic_info_value);
                valueLabel.setText(aValue);
                layout.addView(rowLayout);
            }

            // This sits inside the try block, so malformed JSON skips both the remaining JSON rows
            // and the ticket-type view.
            if (ticketType != null) {
                addTicketTypeView(layout, ticketType, orderNumber);
            }
        } catch (JSONException e) {
            // The error is only printed. Rows already added, including any JSON rows added before
            // the failure, stay on screen.
            e.printStackTrace();
        }
    }

    private void addTicketTypeView(LinearLayout layout, String type, String orderNumber) {
        // Only the GFTicketsLateBird type adds anything; any other type adds nothing. The caller
        // has already ruled out null.
        switch (type) {
            case "GFTicketsLateBird":
                // QR code of the order number
                ImageView imageViewQR = new ImageView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                params.gravity = Gravity.CENTER_HORIZONTAL;
                // Padding is the pixel value for 10dp, and the vertical spacing is half of it. For
                // example, 30px gives 15px top and bottom margins on the image.
                int leftRightPadding = (int) AppUtils.dpToPx(getActivity(), 10.0f);
                int topBottomPadding = leftRightPadding / 2;
                params.setMargins(0, topBottomPadding, 0, topBottomPadding);
                imageViewQR.setLayoutParams(params);
                // The QR bitmap is square, with each side set to the pixel value for 200dp.
                int requiredWidth = (int) AppUtils.dpToPx(getActivity(), 200.0f);
                try {
                    Bitmap bitmap = AppUtils.createBarcodeBitmap(orderNumber,
                            BarcodeFormat.QR_CODE, requiredWidth, requiredWidth);
                    imageViewQR.setImageBitmap(bitmap);
                } catch (WriterException ex) {
                    // When encoding fails, the ImageView is still added below, but it has no
                    // image.
                    ex.printStackTrace();
                }

                layout.addView(imageViewQR);

                TextView textContent = new TextView(getActivity());
                // The caption's bottom padding uses the full horizontal value rather than the half
                // value used at the top.
                textContent.setPadding(leftRightPadding, topBottomPadding,
                        leftRightPadding, leftRightPadding);
                // A plain number passed to setTextSize is read as sp.
                textContent.setTextSize(18);
                textContent.setTextColor(ContextCompat.getColor(getActivity(), R.color.Red));
                textContent.setText(R.string.my_ticket_qr_access_code);
                layout.addView(textContent);
                break;
        }
    }
}
