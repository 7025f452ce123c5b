/*
 * Administrator version of the team settings. It reuses the parent's leave button, state observer
 * and view model, and adds fields to rename the team and edit its introduction, plus a
 * password-guarded delete. Saving goes straight to the repository. Deletion goes through the
 * shared view model, whose deleted or wrong-password state is handled by the parent's onState.
 */
package tw.com.welnenix.android.feature.team.introduction;

import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.golf.data.SocialRepository;
import app.team.FragmentInjectorComponent;
import util.ErrorMessages;

import tw.com.welnenix.android.R;

/**
 * An administrator's team settings: edit the team's name and introduction and save them, leave the
 * team, or delete it with all its data after the account password is checked.
 */
public class TeamInfoEditFragment extends TeamInfoNormalUserSetting {

    /**
     * Set by injection from outside the class, so it cannot be private.
     */
    SocialRepository teamRepository;

    private boolean injected = false;
    private EditText nameEdit, infoEdit;

    @Override
    protected void inject() {
        // The flag keeps injection to a single run even when inject is called again on a later
        // attach.
        if (!injected) {
            injected = true;
            ((FragmentInjectorComponent) generatedComponent()).injectTeamInfoEditFragment(this);
        }
    }

    @Override
    protected int layoutId() {
        // The parent's onCreateView inflates whatever layoutId returns, so this override swaps in
        // the editor layout.
        return R.layout.fragment_team_info_edit;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The parent binds the leave button and starts observing the state, so the editor layout
        // must hold those views too.
        super.onViewCreated(view, savedInstanceState);
        nameEdit = view.findViewById(R.id.edit_team_name);
        infoEdit = view.findViewById(R.id.edit_team_info);
        nameEdit.setText(team.getTeamName());
        infoEdit.setText(team.getTeamInfo());
        view.findViewById(R.id.btn_save_team_info).setOnClickListener(v -> save());
        view.findViewById(R.id.btn_delete_team).setOnClickListener(v -> confirmDelete());
    }

    private void save() {
        String name = nameEdit.getText().toString().trim();
        // The name is trimmed first, so "  " counts as empty and sends nothing, while "Eagles " is
        // saved as "Eagles". The introduction is saved untrimmed.
        if (name.isEmpty()) {
            Toast.makeText(requireContext(), R.string.required_input_name, Toast.LENGTH_SHORT).show();
            return;
        }
        teamRepository.updateTeam(team, name, infoEdit.getText().toString(), null, error -> {
            // The reply can come after the fragment is detached, where requireContext would throw.
            if (!isAdded()) return;
            if (error == null) {
                Toast.makeText(requireContext(), R.string.team_info_saved, Toast.LENGTH_SHORT).show();
                // The saved changes appear on the introduction screen because that screen reloads
                // the team in onResume.
                NavHostFragment.findNavController(this).popBackStack();
            } else {
                Toast.makeText(requireContext(), ErrorMessages.getMessage(requireContext(), error.getLocalizedMessage()),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void confirmDelete() {
        View passwordView = View.inflate(getActivity(), R.layout.alert_dialog_password, null);
        EditText passwordEdit = passwordView.findViewById(R.id.edit_text_password);
        passwordEdit.setSingleLine();
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordEdit.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);
        // The password is read only when the delete button is pressed; the outcome comes back as
        // view-model state, not through this dialog.
        new MaterialAlertDialogBuilder(requireActivity())
                .setMessage(getString(R.string.team_delete_tip, team.getTeamName()))
                .setView(passwordView)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.team_delete, (dialog, which) ->
                        viewModel.deleteTeam(team.getObjectId(), passwordEdit.getText().toString()))
                .show();
    }
}
