/*
 * Shows one ticket order's details as rows built at runtime: the order number, a divider line, a
 * use-status row, one title/content row per key of a JSON object, and, for one ticket type, a QR
 * code of the order number with a caption. onViewCreated fills six fields, from the fragment
 * arguments on first creation or from the saved state after recreation, using the same keys that
 * onSaveInstanceState writes. Only then does it call populateContent, which reads those fields.
 * The up button is shown when the options menu is prepared and hidden again in onDestroy, and
 * tapping it pops the navigation back stack.
 */
package tw.com.welnenix.android.more.member_only;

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

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.welnenix.android.R;

import util.AppUtils;
import util.DateUtils;

public class MyTicketContentFragment extends Fragment {

    /**
     * Set in onViewCreated before populateContent reads them, and null whenever the matching key
     * is absent from the source bundle.
     */
    private String orderNumber;
    private String orderStatus;
    private Date expiredDate;
    private Date checkDate;
    private String contentJson;
    private String ticketType;

    /**
     * Only the "GFTicketsLateBird" type adds views: a square QR code of code, 200dp per side, then
     * a caption row. Any other type adds nothing.
     */
    private void addTicketTypeView(ViewGroup vg, String contentType, String code) {
        new StringBuilder().append("type = ").append(contentType);
        switch (contentType) {
            case "GFTicketsLateBird":
                ImageView iv = new ImageView(getActivity());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                // A 10dp base margin in pixels; the image gets half of it above and below, e.g.
                // 30px at 3x density gives 15px each.
                int margin = (int) AppUtils.convertDpToPixel(getActivity(), 10);
                lp.setMargins(0, margin / 2, 0, margin / 2);
                iv.setLayoutParams(lp);
                int size = (int) AppUtils.convertDpToPixel(getActivity(), 200);
                // If encoding throws, the trace is printed and the empty ImageView and the caption
                // are still added.
                try {
                    iv.setImageBitmap(AppUtils.encodeAsBitmap(code, BarcodeFormat.QR_CODE, size, size));
                } catch (WriterException e) {
                    e.printStackTrace();
                }
                vg.addView(iv);

                TextView tv = new TextView(getActivity());
                tv.setPadding(margin, margin / 2, margin, margin);
                tv.setTextSize(18);
                tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.tournament_line_gray));
                tv.setText(R.string.more_myReservation_label_showQRCode);
                vg.addView(tv);
                break;
        }
    }

    private void populateContent(View view) {
        LinearLayout scrollView = view.findViewById(R.id.ticket_content_area);
        // The same row layout is reused for every title/content pair, including the JSON rows
        // below.
        View orderNumberContentView = View.inflate(getActivity(), R.layout.row_ticket_order_content, null);
        ((TextView) orderNumberContentView.findViewById(R.id.title)).setText(R.string.more_myReservation_label_orderNumber);
        ((TextView) orderNumberContentView.findViewById(R.id.content)).setText(orderNumber);
        ((TextView) orderNumberContentView.findViewById(R.id.content)).setTextColor(getResources().getColor(R.color.annual_rent_green));
        scrollView.addView(orderNumberContentView);

        View horizontalLineView = new View(getActivity());
        // A 2dp value in pixels: half of it is the divider's thickness and the full value is its
        // margin on every side, e.g. 4px at 2x density gives a 2px line with 4px margins.
        int margin = (int) AppUtils.convertDpToPixel(getActivity(), 2);
        LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, margin / 2);
        lineLayoutParams.setMargins(margin, margin, margin, margin);
        horizontalLineView.setLayoutParams(lineLayoutParams);
        horizontalLineView.setBackgroundColor(Color.GRAY);
        scrollView.addView(horizontalLineView);

        View conditionTypeContentView = View.inflate(getActivity(), R.layout.row_ticket_order_content, null);
        ((TextView) conditionTypeContentView.findViewById(R.id.title)).setText(R.string.more_myReservation_label_useStatus);
        TextView tv = conditionTypeContentView.findViewById(R.id.content);
        // A null or unrecognised status leaves the content text as the layout provides it, though
        // it is still made bold below.
        if (orderStatus != null) {
            switch (orderStatus) {
                case "ACTIVATE":
                    if (expiredDate != null) {
                        // Date.after is strict, so an expiry equal to the current instant counts
                        // as expired and shows the red text with the formatted date in
                        // parentheses.
                        if (expiredDate.after(new Date())) {
                            tv.setText(R.string.more_myReservation_label_neverUsed);
                            tv.setTextColor(getResources().getColor(R.color.welnenix_green));
                        } else {
                            String dueDate = DateUtils.formatDate(expiredDate);
                            tv.setText(getString(R.string.more_myReservation_label_expired) + " (" + dueDate + ")");
                            tv.setTextColor(Color.RED);
                        }
                    } else {
                        tv.setText(R.string.more_myReservation_label_neverUsed);
                        tv.setTextColor(getResources().getColor(R.color.welnenix_green));
                    }
                    break;
                case "CHECKIN":
                    // A CHECKIN order shows the check date in parentheses when one is known;
                    // either way the text is red.
                    if (checkDate != null) {
                        tv.setText(getString(R.string.more_myReservation_label_used) + " (" + DateUtils.formatDate(checkDate) + ")");
                    } else {
                        tv.setText(R.string.more_myReservation_label_used);
                    }
                    tv.setTextColor(Color.RED);
                    break;
            }
        }
        tv.setTypeface(null, Typeface.BOLD);
        scrollView.addView(conditionTypeContentView);

        // Each key of the parsed object becomes one row in the order keys() returns them. If
        // parsing or a getString call throws, the trace is printed and the remaining rows and the
        // QR block are skipped, because both sit inside this try.
        try {
            JSONObject contentJsonObject = new JSONObject(contentJson);
            Iterator<String> jsonKeys = contentJsonObject.keys();
            while (jsonKeys.hasNext()) {
                String key = jsonKeys.next();
                String value = contentJsonObject.getString(key);
                View contentRowView = View.inflate(getActivity(), R.layout.row_ticket_order_content, null);
                ((TextView) contentRowView.findViewById(R.id.title)).setText(key);
                ((TextView) contentRowView.findViewById(R.id.content)).setText(value);
                scrollView.addView(contentRowView);
                new StringBuilder().append("key = ").append(key).append(" , value = ").append(value);
            }
            // The QR code encodes the order number, not any value from the JSON content.
            if (ticketType != null) addTicketTypeView(scrollView, ticketType, orderNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_ticket_content, container, false);
    }

    /**
     * Undoes the up button enabled in onPrepareOptionsMenu, so the next screen in the same
     * activity does not inherit it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hide the up button
        ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Up returns to the previous destination in the navigation graph rather than finishing the
        // activity.
        if (itemId == android.R.id.home) {
            NavHostFragment.findNavController(this).popBackStack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Show the up button
        ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Keys match the argument keys, so the restore branch in onViewCreated reads back exactly
     * these values.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("arg_order_number", orderNumber);
        outState.putString("arg_order_status", orderStatus);
        outState.putSerializable("arg_expired_date", expiredDate);
        outState.putSerializable("arg_check_date", checkDate);
        outState.putString("arg_content_json", contentJson);
        outState.putString("arg_ticket_type", ticketType);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On first creation getArguments() must be non-null, since each field is read from it
        // without a check.
        if (savedInstanceState == null) {
            // Retrieve Bundle arguments
            orderNumber = getArguments().getString("arg_order_number");
            orderStatus = getArguments().getString("arg_order_status");
            expiredDate = (Date) getArguments().getSerializable("arg_expired_date");
            checkDate = (Date) getArguments().getSerializable("arg_check_date");
            contentJson = getArguments().getString("arg_content_json");
            ticketType = getArguments().getString("arg_ticket_type");
        } else {
            // Restore savedInstanceState
            orderNumber = savedInstanceState.getString("arg_order_number");
            orderStatus = savedInstanceState.getString("arg_order_status");
            expiredDate = (Date) savedInstanceState.getSerializable("arg_expired_date");
            checkDate = (Date) savedInstanceState.getSerializable("arg_check_date");
            contentJson = savedInstanceState.getString("arg_content_json");
            ticketType = savedInstanceState.getString("arg_ticket_type");
        }

        // Init views
        populateContent(view);

        // Inform the system that the fragment has an options menu
        setHasOptionsMenu(true);
    }
}
