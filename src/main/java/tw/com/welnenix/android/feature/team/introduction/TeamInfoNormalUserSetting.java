/*
 * Lets a member leave a team, reacts to the outcome, and serves as the base of the administrators'
 * editor. The team comes from the membership in the arguments, and onCreateView inflates layoutId,
 * which the subclass overrides. Leaving here, and deleting in the subclass, are requested from
 * TeamInfoEditViewModel. Its state returns to onState, which either broadcasts "update_team" and
 * goes back to the team home on success, or shows the wrong-password or error message and clears
 * it.
 */
package tw.com.welnenix.android.feature.team.introduction;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.team.TeamInfoEditState;
import app.team.TeamInfoEditViewModel;
import util.ErrorMessages;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.dao.ParseObjectProxy;
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel;
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel;

/**
 * A member's own settings of a team ("arg_parse_object_proxy": the membership): leave the team.
 * Once the team is left (or deleted, in the administrators' editor) the team list reloads and the
 * Team tab goes back to it.
 */
public class TeamInfoNormalUserSetting extends InjectableFragment {

    /**
     * Set once in onCreate; the subclass reads it for its fields and requests.
     */
    protected GolfTeamModel team;
    /**
     * Shared with the subclass, whose delete request is answered through the same state observer.
     */
    protected TeamInfoEditViewModel viewModel;

    /** The graph injects nothing into this screen; it only takes its view model from Hilt. */
    @Override
    protected void inject() {
    }

    /**
     * Overridden by the editor; onCreateView always inflates through this method.
     */
    protected int layoutId() {
        return R.layout.fragment_team_info_normal_user_setting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ParseObjectProxy membership = requireArguments().getParcelable("arg_parse_object_proxy");
        // The wrapped object must be a GolfTeamPlayerModel; a proxy wrapping a bare GolfTeamModel
        // fails this cast.
        team = ((GolfTeamPlayerModel) membership.getParseObject()).getGolfTeam();
        viewModel = new ViewModelProvider(this).get(TeamInfoEditViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView name = view.findViewById(R.id.text_team_name);
        // The name view is optional in the layout and is null-checked. The leave button below is
        // not checked, so every layout used here must hold it.
        if (name != null) name.setText(team.getTeamName());
        view.findViewById(R.id.btn_leave_team).setOnClickListener(v -> new MaterialAlertDialogBuilder(requireActivity())
                .setMessage(getString(R.string.team_retreat_tip, team.getTeamName()))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.team_leave, (dialog, which) -> viewModel.leaveTeam(team.getObjectId()))
                .show());
        // Tied to the view lifecycle, so a state arriving while no view exists is not handled.
        viewModel.getState().observe(getViewLifecycleOwner(), this::onState);
    }

    private void onState(TeamInfoEditState state) {
        // A left team and a deleted team end the screen the same way; only the message differs.
        if (state.getLeft() || state.getDeleted()) {
            Toast.makeText(requireContext(), getString(state.getLeft() ? R.string.team_left : R.string.team_deleted,
                    team.getTeamName()), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent("update_team");
            // Delivered in-process to any receiver registered for "update_team".
            intent.putExtra("update_team_index", new boolean[]{true, true, true});
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent);
            // Pops back to teamHomeFragment and keeps it, dropping every screen above it.
            NavHostFragment.findNavController(this).popBackStack(R.id.teamHomeFragment, false);
        } else if (state.getWrongPassword()) {
            Toast.makeText(requireContext(), R.string.message_password_incorrect, Toast.LENGTH_SHORT).show();
            // Cleared once the message has been shown.
            viewModel.clearError();
        } else if (state.getError() != null) {
            Toast.makeText(requireContext(), ErrorMessages.getMessage(requireContext(), state.getError()), Toast.LENGTH_SHORT).show();
            viewModel.clearError();
        }
    }
}
