/*
 * Runs a form for reporting a GPS problem on one hole. It reads the course name and hole number
 * from its arguments or from saved state, and shows them with the app version. The user picks a
 * category from a bottom sheet; the choice is stored as both the tag and the text of the option
 * button. On submit the form checks the choice, the free text and the network, builds a report
 * from device and app details, and hands it to the repository. It then shows a thank-you toast and
 * finishes the activity without waiting for the result. Analytics is logged in the repository
 * callback only when no error comes back.
 */
package app.golf.gps;

import app.ui.binding.FormBinding;

import app.dto.GpsIssueReportDto;

import app.golf.ui.AppUtils;

import app.course2.CourseRepository2;

import session.AppContextHolder;

import analytics.Analytics;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.feature.gps.ui.GpsIssueFeedbackActivity;
import tw.com.welnenix.android.infrastructure.component.IconToast;

/**
 * GPS 功能回報
 */
public class GpsIssueFeedbackFragment extends HiltFragmentBaseA {

    /**
     * Stays 1 when neither the arguments nor the saved state carry a hole number.
     */
    private int holeNumber = 1;

    /**
     * The open category sheet; holeTagListener dismisses it and sets it back to null.
     */
    private BottomSheetDialog dialog;

    /**
     * Valid only between onCreateView and onDestroyView; click handlers that read it assume the
     * view is alive.
     */
    private FormBinding binding;


    private String courseName;


    /**
     * Package-private so GpsIssueFeedbackFragmentModule.injectFeedbackRepository can assign it;
     * sendFeedback needs it set before submitting.
     */
    CourseRepository2 feedbackRepository;


    /**
     * Sets no arguments, so the caller must attach a Bundle with arg_course_name and
     * arg_hole_number, because onCreate reads getArguments() on first creation.
     */
    public static GpsIssueFeedbackFragment newInstance() {
        return new GpsIssueFeedbackFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // First creation reads the arguments. After recreation the same keys come from the Bundle
        // written by onSaveInstanceState.
        if (savedInstanceState == null) {
            courseName = getArguments().getString("arg_course_name");
            holeNumber = getArguments().getInt("arg_hole_number", 1);
        } else {
            courseName = savedInstanceState.getString("arg_course_name");
            holeNumber = savedInstanceState.getInt("arg_hole_number", 1);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        View v = getView();
        // The custom action bar is built only once a view exists; setHasOptionsMenu is called at
        // the end of onViewCreated so that this holds.
        if (v == null) return;

        // The cast requires GpsIssueFeedbackActivity as host; any other activity throws
        // ClassCastException here.
        GpsIssueFeedbackActivity activity = (GpsIssueFeedbackActivity) requireActivity();

        ActionBar actionBar = activity.getSupportActionBar();
        View customNav = View.inflate(getActivity(), R.layout.action_bar_score_card, null);
        // setDisplayOptions replaces every display flag, so only the custom view stays visible and
        // the default title and home button are turned off.
        final int DISPLAY_OPTIONS = ActionBar.DISPLAY_SHOW_CUSTOM;
        if (actionBar != null && customNav != null) {
            actionBar.setCustomView(customNav);
            actionBar.setDisplayOptions(DISPLAY_OPTIONS);

            TextView backButton = (TextView) customNav.findViewById(R.id.button_back);
            // The back and next buttons share clickListener with the form, which tells them apart
            // by view id.
            backButton.setOnClickListener(clickListener);

            TextView submitButton = (TextView) customNav.findViewById(R.id.button_next);
            submitButton.setOnClickListener(clickListener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = FormBinding.inflate(inflater, container, false);
        View rootView = binding.getRoot();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops the view reference once the view is gone; binding is built again in the next
        // onCreateView.
        binding = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keys match those read in onCreate, so a recreated fragment keeps the same course and
        // hole.
        outState.putString("arg_course_name", courseName);
        outState.putInt("arg_hole_number", holeNumber);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.textButtonOption.setOnClickListener(clickListener);

        RelativeLayout containerLayout = (RelativeLayout) view.findViewById(R.id.header_row);
        // Tapping the header row opens the soft keyboard; see the header_row case.
        containerLayout.setOnClickListener(clickListener);

        TextView courseNameLabel = (TextView) view.findViewById(R.id.label_cust);
        courseNameLabel.setText(courseName);

        TextView holeNumberLabel = (TextView) view.findViewById(R.id.caption_hole_number);
        // Fills the hole number, as text, into the hole_number_gps_item format string.
        holeNumberLabel.setText(String.format(getString(R.string.hole_number_gps_item), String.valueOf(holeNumber)));

        TextView appVersion = (TextView) view.findViewById(R.id.label_auth);
        // Shows the version as name followed by code in brackets.
        appVersion.setText(AppContextHolder.getVersionName() + " (" + AppContextHolder.getVersionCode() + ")");

        adjustTextSizeForFontScale(view);

        // Enabling the menu only after the view exists lets onCreateOptionsMenu find the view it
        // checks for.
        setHasOptionsMenu(true);
    }

    private void adjustTextSizeForFontScale(View view) {
        float fontScale = getResources().getConfiguration().fontScale;
        // Only runs when the user's font scale is above 1; at 1 or below the layout sizes stay.
        if (fontScale > 1) {
            TextView hintTextView = (TextView) view.findViewById(R.id.status_upgrade);

            // Dividing by the scale cancels the user's enlargement. At fontScale 1.5 the size is
            // 18 / 1.5 = 12 sp, which the system scales back to 18 on screen.
            float textSize = 18 / fontScale;
            hintTextView.setTextSize(textSize);

            TextView leaveYourMessageTextView = (TextView) view.findViewById(R.id.no_repeat_text);
            leaveYourMessageTextView.setTextSize(textSize);

            TextView categoryTitle = (TextView) view.findViewById(R.id.label_copy_right);
            categoryTitle.setTextSize(textSize);

            TextView appVersionTextView = (TextView) view.findViewById(R.id.label_auth);
            appVersionTextView.setTextSize(textSize);

            TextView courseNameTextView = (TextView) view.findViewById(R.id.label_cust);
            courseNameTextView.setTextSize(textSize);

            TextView holeNumberTextView = (TextView) view.findViewById(R.id.caption_hole_number);
            holeNumberTextView.setTextSize(textSize);

            // 5 dp turned into pixels, as left padding for the hole label.
            int textViewDefaultPadding = (int) AppUtils.dpToPx(getActivity(), 5);
            holeNumberTextView.setPadding(textViewDefaultPadding, 0, 0, 0);

            TextView myChoice = (TextView) view.findViewById(R.id.text_button_option);
            myChoice.setTextSize(textSize);
        }
    }

    /**
     * 整合回傳訊息
     */
    private void sendFeedback(final String category, final String detail) {
        String osVersion = Build.VERSION.RELEASE;
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        try {
            // Any exception from here on, including a failed package lookup, is only printed; the
            // form then stays open with no toast.
            PackageInfo pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            // Takes the version from PackageInfo, while the on-screen label comes from
            // AppContextHolder.
            String appVersion = pi.versionName;
            GpsIssueReportDto feedback = new GpsIssueReportDto.GpsIssueReportBuilder()
                    .setHoleNumber(holeNumber)
                    .setCourseName(courseName)
                    .setAppVersion(appVersion)
                    .setCategory(category)
                    .setDetail(detail)
                    .setOs("Android")
                    .setOsVersion(osVersion)
                    .setPhoneModel(model)
                    .setManufacturer(manufacturer)
                    .build();

            Application app = requireActivity().getApplication();
            // Submits asynchronously. Only the Application is captured, so the callback does not
            // need the activity, which is finished just below.
            feedbackRepository.submitGpsIssueFeedback(feedback, t -> onFeedbackSaved(app, t));

            // The toast and finish run right after the submit call, whether or not the callback
            // has reported yet.
            IconToast msg = new IconToast(getActivity());
            msg.setStatus(1001);
            msg.setDetailRes(R.string.thank_you_tag);
            msg.show();

            // hide keyboard
            AppUtils.hideKeyboard(getActivity());

            // finish this activity
            getActivity().setResult(Activity.RESULT_OK);
            // Sets RESULT_OK before finishing; the pending transition is applied after finish to
            // slide the screen down.
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.none, R.anim.slide_down_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null Throwable means the submit succeeded; only then is the analytics event logged.
     */
    private static void onFeedbackSaved(Application app, Throwable t) {
        if (t == null) {
            Analytics.logEvent(app, "Add GPS Issue Feedback");
        }
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.text_button_option: // 顯示 Hole Tag
                    AppUtils.hideKeyboard(getActivity());
                    // A new sheet is built on each tap and replaces the reference held in dialog.
                    dialog = new BottomSheetDialog(getActivity());
                    View view = View.inflate(getActivity(), R.layout.issue_dialog, null);

                    // 設定About HoleX 選項的Click Event
                    view.findViewById(R.id.hole1).setOnClickListener(holeTagListener);
                    view.findViewById(R.id.hole2).setOnClickListener(holeTagListener);
                    view.findViewById(R.id.hole3).setOnClickListener(holeTagListener);
                    view.findViewById(R.id.hole4).setOnClickListener(holeTagListener);
                    view.findViewById(R.id.hole5).setOnClickListener(holeTagListener);
                    view.findViewById(R.id.hole6).setOnClickListener(holeTagListener);
                    view.findViewById(R.id.hole7).setOnClickListener(holeTagListener);
                    view.findViewById(R.id.hole8).setOnClickListener(holeTagListener);
                    view.findViewById(R.id.hole9).setOnClickListener(holeTagListener);

                    dialog.setContentView(view);
                    dialog.show();
                    break;
                // Leaves without setting a result, using the same slide-down exit as a submit.
                case R.id.button_back:

                    AppUtils.hideKeyboard(getActivity());
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.none, R.anim.slide_down_out);
                    break;
                // Checks run in order: a category is chosen, the other category has text, and the
                // device is online. Each failure shows a toast and returns without sending.
                case R.id.button_next:
                    // 檢查選單是否有選取
                    if (binding.textButtonOption.getTag() == null) {
                        // 未選取則提示選取
                        Toast.makeText(getActivity(), R.string.alert_empty_hole, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // 檢查選單是否為其他且欄位是否有填寫
                    if (binding.textButtonOption.getTag().equals(getString(R.string.tag_other)) && binding.loginId.length() < 1) {
                        // 顯示提示有選取有誤
                        Toast.makeText(getActivity(), R.string.alert_empty_text, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // 檢查網路
                    if (!AppUtils.isNetworkConnected(getActivity())) {
                        Toast.makeText(getActivity(), R.string.your_device_seems_to_be_offline, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // 送出訊息
                    sendFeedback(binding.textButtonOption.getText().toString(), binding.loginId.getText().toString());
                    break;
                case R.id.header_row:
                    AppUtils.showSoftKeyboard(getActivity());
                    break;
            }
        }
    };

    private final View.OnClickListener holeTagListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Maps each sheet row to one tag string; for example hole1 stores tag_hole3 and hole6
            // stores tag_other. The submit check compares against tag_other, so change these
            // pairings together.
            switch (v.getId()) {
                case R.id.hole1:
                    binding.textButtonOption.setTag(getString(R.string.tag_hole3));
                    break;
                case R.id.hole2:
                    binding.textButtonOption.setTag(getString(R.string.tag_hole0));
                    break;
                case R.id.hole3:
                    binding.textButtonOption.setTag(getString(R.string.tag_hole4));
                    break;
                case R.id.hole4:
                    binding.textButtonOption.setTag(getString(R.string.tag_hole1));
                    break;
                case R.id.hole5:
                    binding.textButtonOption.setTag(getString(R.string.tag_hole2));
                    break;
                case R.id.hole6:
                    binding.textButtonOption.setTag(getString(R.string.tag_other));
                    break;
                case R.id.hole7:
                    binding.textButtonOption.setTag(getString(R.string.tag_hole5));
                    break;
                case R.id.hole8:
                    binding.textButtonOption.setTag(getString(R.string.tag_hole7));
                    break;
                case R.id.hole9:
                    binding.textButtonOption.setTag(getString(R.string.tag_hole6));
                    break;
            }
            Object tag = binding.textButtonOption.getTag();
            // When the id matched no case and no tag was set before, the text and dialog are left
            // unchanged.
            if (tag == null) return;
            String tagString = (String) tag;
            binding.textButtonOption.setText(tagString);

            // Clears the sheet reference after dismissing it, so a later tap builds a fresh one.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }
    };

}
