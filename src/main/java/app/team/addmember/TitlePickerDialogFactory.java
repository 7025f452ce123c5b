/*
 * Shows a dialog for choosing a team title: captain, executive secretary, or free text under an
 * "other" option. newInstance stores the current title in the arguments, and onCreateDialog uses
 * it to preselect a radio or prefill the text. Confirming maps the selection to a title string and
 * posts it to the parent fragment manager under "requestKey" and "Title_Key", then dismisses. The
 * two listeners keep exactly one radio checked, and tapping the text field selects the "other"
 * option. A recreated instance closes itself instead of restoring.
 */
package app.team.addmember;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.golf.ui.AppUtils;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.SafeDialogFragment;

public class TitlePickerDialogFactory extends SafeDialogFragment {
    private RadioButton captainRadio;
    private RadioButton secretaryRadio;
    private RadioButton otherRadio;
    private EditText titleInput;

    /**
     * Makes the three radios mutually exclusive by hand. Unchecking the other two fires this
     * listener again with isChecked false, which is ignored, so the calls stop there.
     */
    private final CompoundButton.OnCheckedChangeListener radioCheckListener = (buttonView, isChecked) -> {
        if (isChecked) {
            if (buttonView == captainRadio) {
                captainRadio.setChecked(true);
                secretaryRadio.setChecked(false);
                otherRadio.setChecked(false);
            } else if (buttonView == secretaryRadio) {
                captainRadio.setChecked(false);
                secretaryRadio.setChecked(true);
                otherRadio.setChecked(false);
            } else if (buttonView == otherRadio) {
                captainRadio.setChecked(false);
                secretaryRadio.setChecked(false);
                otherRadio.setChecked(true);
            }
        }
    };

    /**
     * Tapping the text field implies a custom title. Checking otherRadio here also runs
     * radioCheckListener, which agrees with this state.
     */
    private final View.OnClickListener inputClickListener = v -> {
        if (v.getId() == R.id.EditText_title) {
            captainRadio.setChecked(false);
            secretaryRadio.setChecked(false);
            otherRadio.setChecked(true);
        }
    };

    /**
     * When no radio is checked, title stays null and null is still posted as the result.
     */
    private void submitSelection(final DialogInterface dialog, int which) {
        String title = null;

        if (captainRadio.isChecked()) {
            title = "kWELNENIX_CAPTAIN";
        } else if (secretaryRadio.isChecked()) {
            title = "kWELNENIX_EXE_SECRETARY";
        } else if (otherRadio.isChecked()) {
            title = titleInput.getText().toString();

            // A custom title equal to either localized example text is rejected with a toast, and
            // no result is posted or dismiss called from here. For example, typing exactly the
            // captain example string posts nothing.
            if (title.equals(getString(R.string.text_edit_your_title_example_captain))) {
                Toast.makeText(getActivity(), getString(R.string.title_name_reserved_msg), Toast.LENGTH_SHORT)
                        .show();
                return;
            } else if (title.equals(getString(R.string.text_edit_your_title_example_secretary))) {
                Toast.makeText(getActivity(), getString(R.string.secretary_name_reserved_msg), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
        }

        Bundle result = new Bundle();
        result.putString("Title_Key", title);
        // Listeners must register on the parent fragment manager for "requestKey" and read
        // "Title_Key" to receive the choice.
        getParentFragmentManager().setFragmentResult("requestKey", result);

        dismiss();
    }

    /**
     * The argument uses the same "Title_Key" that onCreateDialog reads. Passing null or "" opens
     * the dialog with nothing preselected.
     */
    public static TitlePickerDialogFactory newInstance(String title) {
        TitlePickerDialogFactory fragment = new TitlePickerDialogFactory();

        Bundle args = new Bundle();
        args.putString("Title_Key",title);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * A recreated dialog is dismissed right away; the soft keyboard is shown on creation.
     *
     * @param savedInstanceState stored state
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Any recreation supplies a non-null bundle, because onSaveInstanceState always writes
            // one, so a restored dialog closes at once.
            dismiss();
        }
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
        AppUtils.showSoftKeyboard(getActivity());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View select_title_view = View.inflate(getActivity(),R.layout.team_edit_title_dialog, null);

        titleInput = select_title_view.findViewById(R.id.EditText_title);
        captainRadio = select_title_view.findViewById(R.id.radio1_captain);
        secretaryRadio = select_title_view.findViewById(R.id.radio2_secretary);
        otherRadio = select_title_view.findViewById(R.id.radio3_other);

        Bundle args = getArguments();
        // getArguments must be non-null, as newInstance ensures. A dialog created any other way
        // throws a NullPointerException here.
        String title = args.getString("Title_Key");
        if(title != null){
            if (title.equals("kWELNENIX_CAPTAIN")) {
                captainRadio.setChecked(true);
            } else if (title.equals("kWELNENIX_EXE_SECRETARY")) {
                secretaryRadio.setChecked(true);
            } else if (!title.isEmpty()) {
                otherRadio.setChecked(true);
                titleInput.setText(title);
                titleInput.setSelection(titleInput.length());
            }
        }

        // Listeners are attached after the preselection above, so those initial setChecked calls
        // do not trigger them.
        captainRadio.setOnCheckedChangeListener(radioCheckListener);
        secretaryRadio.setOnCheckedChangeListener(radioCheckListener);
        otherRadio.setOnCheckedChangeListener(radioCheckListener);
        titleInput.setOnClickListener(inputClickListener);

        // The negative button has no handler and simply closes the dialog. Only the positive
        // button calls submitSelection.
        return new MaterialAlertDialogBuilder(getActivity())
                .setTitle(R.string.title)
                .setView(select_title_view)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, (dialog, which) -> submitSelection(dialog,which))
                .show();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Skips hiding the keyboard when the fragment is already detached, because getActivity may
        // be null then.
        if (isAdded() && getActivity() != null) {
            AppUtils.hideKeyboard(getActivity());
        }
        if (titleInput != null) {
            titleInput.setCursorVisible(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Guarantees the saved bundle carries data, which onCreate relies on to detect recreation.
        outState.putBoolean("outOfMemory", true);
    }
}
