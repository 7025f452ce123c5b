/*
 * Dialog fragment for editing a title and a note. onCreateDialog fills both fields from the
 * arguments on first creation, or from saved state after recreation. Save posts the edited strings
 * to the parent FragmentManager under "requestKey", using the same title_key and note_key names;
 * Cancel only closes the dialog. The saved state holds the values loaded at creation, not what the
 * user has typed.
 */
package tw.com.welnenix.android.infrastructure.component;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import tw.com.welnenix.android.R;

/** 編輯筆記資訊Fragment */
public class EditNoteDialogFragment extends SafeDialogFragment {
    private String title;
    private String note;

    private EditText titleInput;
    private EditText noteInput;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These are the values loaded into the fields at creation; later edits in the EditTexts
        // are not written back to them.
        outState.putString("title_key", title);
        outState.putString("note_key", note);
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // The inputs are null until onCreateDialog has run, so a dismiss before then skips these
        // calls.
        if (titleInput != null) {
            titleInput.setCursorVisible(false);
        }
        if (noteInput != null) {
            noteInput.setCursorVisible(false);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // Arguments must be set before the first show; otherwise getArguments returns null and
            // this line throws.
            title = getArguments().getString("title_key");
            note = getArguments().getString("note_key");
        } else {
            title = savedInstanceState.getString("title_key");
            note = savedInstanceState.getString("note_key");
        }

        View view = View.inflate(requireActivity(), R.layout.dialog_edit_note, null);

        TextView label = view.findViewById(R.id.dialog_edit_note_label);
        titleInput = view.findViewById(R.id.dialog_edit_note_title);
        noteInput = view.findViewById(R.id.dialog_edit_note_note);

        label.setText(getString(R.string.score_note_label) + " 📒");

        titleInput.setText(title);
        // Places the cursor at the end of the pre-filled title.
        titleInput.setSelection(titleInput.length());

        noteInput.setText(note);

        // The negative button has no listener and only closes; the positive button posts the
        // result, after which the alert dialog closes itself.
        return new MaterialAlertDialogBuilder(requireActivity())
                .setView(view)
                .setNegativeButton(R.string.dialog_cancel, null)
                .setPositiveButton(R.string.dialog_save, (dialog, which) -> saveResult(dialog, which))
                .create();
    }

    private void saveResult(DialogInterface dialog, int which) {
        Bundle bundle = new Bundle();
        bundle.putString("title_key", titleInput.getText().toString());
        bundle.putString("note_key", noteInput.getText().toString());

        // The caller reads both values by the same keys it passed in, through a result listener
        // registered for "requestKey".
        getParentFragmentManager().setFragmentResult("requestKey", bundle);
    }
}
