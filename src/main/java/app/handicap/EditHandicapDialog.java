/*
 * Shows a dialog where the user picks a player's handicap on a number picker and types a change
 * reason, then hands the choice back through the parent fragment manager. newInstance packs the
 * member name, previous and current handicap, reason and a list position into the arguments, and
 * onCreateDialog reads them to fill the views and set up the picker. Confirming reads the picker
 * and the reason and publishes them under "requestKey", passing the position back unchanged.
 * Picker index 51 stands for no handicap and leaves the dialog as "-1".
 */
package app.handicap;

import analytics.Analytics;
import app.golf.ui.AppUtils;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.SafeDialogFragment;

public class EditHandicapDialog extends SafeDialogFragment {
    private NumberPicker mHandicapNumberPicker;
    private TextView txtCount;
    private EditText mEditEditReason;

    /**
     * Per-instance flag so the analytics event below fires at most once per dialog instance.
     */
    private boolean isClickedEditHandicapReason = false;

    private final TextWatcher mReasonEditTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Remaining-character counter: with 3 characters typed the label reads 5.
            txtCount.setText(String.valueOf(8 - s.length()));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    private void onReasonFocusChanged(Application application, String name, View v, boolean hasFocus) {
        // Logged only once, the first time the reason field gains focus
        if (hasFocus && !isClickedEditHandicapReason) {
            isClickedEditHandicapReason = true;
            Analytics.logEventWithParam(application, "Clicked to Edit Player Handicap Note", "player_name", name);
        }
    }

    /**
     * Arguments go into a Bundle so the framework can restore them; editHandicapPosition is not
     * used for display and is only passed back on confirm.
     */
    public static EditHandicapDialog newInstance(String name, String lastHandicap, String editHandicap, String changeReason, int editHandicapPosition) {
        EditHandicapDialog editHandicapDialog = new EditHandicapDialog();
        Bundle bundle = new Bundle();
        bundle.putString("MemberName", name);
        bundle.putString("LastHandicap", lastHandicap);
        bundle.putString("EditHandicap", editHandicap);
        bundle.putString("ChangeReason", changeReason);
        bundle.putInt("EditHandicapPosition", editHandicapPosition);
        editHandicapDialog.setArguments(bundle);
        return editHandicapDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance, which has saved state, closes itself instead of being rebuilt.
        if (savedInstanceState != null) {
            dismiss();
        }
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View contentView = View.inflate(getActivity(), R.layout.dialog_playerhandicapedit, null);
        TextView txtMemberName = contentView.findViewById(R.id.membername);
        TextView txtLastHandicap = contentView.findViewById(R.id.last_handicap);
        txtCount = contentView.findViewById(R.id.count);
        mHandicapNumberPicker = contentView.findViewById(R.id.handicap_number);
        mEditEditReason = contentView.findViewById(R.id.edit_reason);

        String name = getArguments().getString("MemberName");
        txtMemberName.setText(name);
        String lastHandicap = getArguments().getString("LastHandicap");
        // A missing value or "-1" shows as "-" in the last-handicap label.
        if (lastHandicap == null || lastHandicap.equals("-1")) {
            txtLastHandicap.setText("-");
        } else {
            txtLastHandicap.setText(lastHandicap);
        }

        mEditEditReason.addTextChangedListener(mReasonEditTextWatcher);
        // Analytics receives an empty name rather than null when the argument is absent.
        String finalName = name == null ? "" : name;
        Application application = requireActivity().getApplication();

        mEditEditReason.setOnFocusChangeListener((v, hasFocus) -> onReasonFocusChanged(application, finalName, v, hasFocus));
        mHandicapNumberPicker.setMinValue(0);
        mHandicapNumberPicker.setOnValueChangedListener(pickerValueListener);
        // Only this branch adds index 51 with the "none" label; otherwise the range is 0..50 with
        // plain numbers.
        if (lastHandicap == null || lastHandicap.equals("-")) {
            // Values 0..50 plus a final "none" entry at index 51
            String[] displayedValues = new String[52];
            for (int i = 0; i < 52; i++) {
                if (i == 51) {
                    displayedValues[i] = getString(R.string.handicap_none);
                } else {
                    displayedValues[i] = String.valueOf(i);
                }
            }

            mHandicapNumberPicker.setDisplayedValues(displayedValues);
            mHandicapNumberPicker.setMaxValue(51);
        } else {
            mHandicapNumberPicker.setMaxValue(50);
        }
        String editHandicap = getArguments().getString("EditHandicap");
        // A missing or "-" current handicap preselects the "none" entry at 51.
        if (editHandicap == null || editHandicap.equals("-")) {
            mHandicapNumberPicker.setValue(51);
        } else {
            try {
                // A non-numeric value is only printed, and the picker keeps its default value.
                int editHandicapNum = Integer.parseInt(editHandicap);
                mHandicapNumberPicker.setValue(editHandicapNum);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        mHandicapNumberPicker.setWrapSelectorWheel(false);
        // Stops the picker's inner text field from taking focus, so the keyboard does not open for
        // it.
        mHandicapNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        String changeReason = getArguments().getString("ChangeReason");
        if (changeReason != null) {
            mEditEditReason.setText(changeReason);
            // Puts the cursor after the prefilled reason so typing appends to it.
            mEditEditReason.setSelection(mEditEditReason.length());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.Theme_MaterialComponents_Light_Dialog));
        builder.setView(contentView);

        builder.setPositiveButton(R.string.modal_confirm, (dialog, which) -> onConfirmClicked(dialog, which))
                .setNegativeButton(R.string.modal_cancel, (dialog, which) -> onCancelClicked(dialog, which));

        Dialog dialog = builder.create();
        // Opening with the tag "editReason" asks for the soft keyboard to show right away.
        if (getTag() != null && getTag().equals("editReason")) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        }
        return dialog;
    }

    private final NumberPicker.OnValueChangeListener pickerValueListener = (picker, oldVal, newVal) -> onPickerValueChanged(picker, oldVal, newVal);

    private static void onPickerValueChanged(NumberPicker picker, int oldVal, int newVal) {
        // The selected value is read when the dialog is confirmed
    }

    /**
     * Hides the keyboard first, then builds the result Bundle with "EditHandicapPosition",
     * "EditHandicap" and "ChangeReason".
     */
    private void onConfirmClicked(DialogInterface dialog, int which) {
        AppUtils.hideKeyboardFromView(getActivity(), mEditEditReason);
        Bundle bundle = new Bundle();
        bundle.putInt("EditHandicapPosition", getArguments().getInt("EditHandicapPosition"));
        // Value 12 is sent as "12"; value 51, the "none" entry, is sent as "-1".
        int selectPosition2 = mHandicapNumberPicker.getValue();
        String handicap = "-1";
        if (selectPosition2 != 51) {
            handicap = String.valueOf(selectPosition2);
        }
        bundle.putString("EditHandicap", handicap);
        bundle.putString("ChangeReason", mEditEditReason.getText().toString());
        // Listeners on the parent fragment manager registered for "requestKey" receive this
        // Bundle; cancelling sends nothing.
        getParentFragmentManager().setFragmentResult("requestKey", bundle);
    }

    private void onCancelClicked(DialogInterface dialog, int which) {
        AppUtils.hideKeyboardFromView(getActivity(), mEditEditReason);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Null before onCreateDialog has built the views, so the check avoids touching an unset
        // field.
        if (mEditEditReason != null) {
            mEditEditReason.setCursorVisible(false);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Adds a boolean to the saved state, so a recreated instance gets a non-null Bundle in
        // onCreate and dismisses itself.
        outState.putBoolean("outOfMemory", true);
    }
}
