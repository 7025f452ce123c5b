/*
 * A single click listener serves every button on its owning member-edit fragment and switches on
 * the view id. An account search, a contact picker, an SMS resend, a title picker or a member
 * delete runs from that switch. Results come back through fragment-result listeners and cloud
 * callbacks, which write to the owner's shared fields (foundAccount, foundUserObjectId,
 * titleInTeam, loadingDialog). Deleting goes through either a password check in
 * PasswordCheckCallback or a plain confirmation, and both end in owner.inactivateMember.
 */
package tw.com.welnenix.android.team.members;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.navigation.fragment.NavHostFragment;

import com.parse.ParseCloud;

import java.util.HashMap;
import java.util.Map;

import picker.TitlePickerFactory;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.custom_view.LoadingDialog;
import tw.com.welnenix.android.custom_view.TitlePickerDialog;

import util.AppUtils;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

class MemberActionListener implements View.OnClickListener {

    /**
     * All state is read from and written to this fragment's package-private fields; the listener
     * keeps none of its own.
     */
    final TeamEditMemberFragment owner;

    MemberActionListener(TeamEditMemberFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Read before the switch, so every click needs playerModel and its team to be loaded.
        String golfTeamObjectId = owner.playerModel.getGolfTeam().getObjectId();
        switch (view.getId()) {
            case R.id.account_edit:
                // The bundle passes the team id, team name and player object id on to the
                // account-search destination.
                Bundle bundle = new Bundle();
                bundle.putString("teamObjectId", golfTeamObjectId);
                bundle.putString("arg_teamName", owner.playerModel.getGolfTeam().getTeamName());
                bundle.putString("team_player_Object_Id", owner.playerModel.getObjectId());
                // Both the account search and the title picker register under "requestKey"; the
                // last registration replaces the earlier one.
                owner.getParentFragmentManager().setFragmentResultListener("requestKey", owner,
                        (requestKey, result) -> onAccountFound(requestKey, result));
                NavHostFragment.findNavController(owner).navigate(R.id.action_teamEditMemberFragment_to_teamSearchAccountFragment, bundle);
                break;
            case R.id.sms_send:
                AppUtils.hideSoftKeyboard(owner.getActivity());  // hidden keyboard
                Intent intent = new Intent(owner.getActivity(), SearchAccountFromContactActivity.class);
                intent.putExtra("teamObjectId", golfTeamObjectId);
                intent.putExtra("team_player_Object_Id", owner.playerModel.getObjectId());
                // Request code 8878 must match the check in the fragment's onActivityResult.
                owner.startActivityForResult(intent, 8878);
                // The activity transition is overridden right after the launch, so the contact
                // screen slides in from the bottom while the current screen stays shown.
                owner.getActivity().overridePendingTransition(R.anim.translate_bottom_in, R.anim.always_show);
                break;
            case R.id.resend_invite:
                // The member's username is treated as a phone number; if it does not parse as one,
                // the click does nothing.
                String parsePhoneNumber = AppUtils.parsePhoneNumber(owner.playerModel.getUser().getUsername());
                new StringBuilder().append("parsePhoneNumber = ").append(parsePhoneNumber);
                if (AppUtils.isPhoneNumber(parsePhoneNumber)) {
                    String message = String.format(owner.getString(R.string.team_memberEditor_smsMessageAboutReplyInvitation), owner.playerModel.getGolfTeam().getTeamName());
                    AppUtils.sendSms(owner.getActivity(), parsePhoneNumber, message);
                }
                // This returns instead of breaking, which is the same here because nothing follows
                // the switch.
                return;
            case R.id.delete_member_button:
                // Deleting an administrator requires a password check; other members only need a
                // confirmation.
                if (owner.isAdministrator) {  // 如果是管理者必須輸入密碼
                    View outerView = View.inflate(owner.getActivity(), R.layout.view_dialog_edittext, null);
                    final EditText inputEdit = outerView.findViewById(R.id.inputEdit);
                    inputEdit.setSingleLine();
                    inputEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                    // Pressing Done only hides the keyboard; the password is submitted only by the
                    // dialog's OK button.
                    inputEdit.setOnEditorActionListener((textView, actionId, event) -> onPasswordEditorAction(inputEdit, textView, actionId, event));
                    new MaterialAlertDialogBuilder(owner.requireActivity())
                            .setTitle(R.string.general_alert)
                            .setMessage(R.string.team_memberEditor_dialog_enterPasswordBeforeDeleteAdmin)
                            .setView(outerView)
                            .setNegativeButton(R.string.cancel_button, null)
                            .setPositiveButton(R.string.general_ok, (dialog, which) -> confirmPasswordAndInactivate(inputEdit, dialog, which))
                            .show();
                } else {  // 如果不是管理者就直接出Confirm Dialog
                    new MaterialAlertDialogBuilder(owner.requireActivity())
                            .setTitle(R.string.general_alert)
                            .setMessage(R.string.team_memberList_dialog_sureToDeletePlayer)
                            .setNegativeButton(R.string.general_cancel, null)
                            .setPositiveButton(R.string.general_ok, (dialog, which) -> onDeleteConfirmed(dialog, which))
                            .show();
                }
                break;
            case R.id.title_edit:
                new StringBuilder().append("realTitle = ").append(owner.titleInTeam);
                // The picker is built from the title currently held on the fragment, which may be
                // empty.
                TitlePickerDialog titlePickerDialog = TitlePickerFactory.create(owner.titleInTeam);
                owner.getParentFragmentManager().setFragmentResultListener("requestKey", owner,
                        (requestKey, result) -> onTitlePicked(requestKey, result));
                titlePickerDialog.show(owner.getFragmentManager().beginTransaction(), "titlePicker");
                break;
        }
    }

    /**
     * The found id is what setupViews checks to load the user's name and picture. It is also what
     * the save path sends as reconnectUserId, so it must be set before setupViews reruns.
     */
    private void onAccountFound(String requestKey, Bundle result) {
        owner.foundAccount = result.getString("found_account");
        owner.foundUserObjectId = result.getString("found_user_object_id");
        // Reruns setupViews on the current view; a null view is ignored there.
        owner.setupViews(owner.getView());
    }

    /**
     * A missing "Title_Key" leaves both the shown title and the stored one unchanged.
     */
    private void onTitlePicked(String requestKey, Bundle result) {
        final String returnTitle = result.getString("Title_Key", null);
        if (returnTitle == null) {
            return;
        }
        new StringBuilder().append("returnTitle = ").append(returnTitle);
        owner.showTitle(returnTitle);
        // The title is held only on the fragment and goes to the server on the next save.
        owner.titleInTeam = returnTitle;
    }

    /**
     * This returns true only for IME_ACTION_DONE, which consumes that action; any other action
     * returns false.
     */
    private boolean onPasswordEditorAction(EditText currentPasswordEdit, TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_DONE) {
            AppUtils.hideKeyboardFor(owner.requireActivity(), currentPasswordEdit);
            return true;
        } else return false;
    }

    /**
     * The loading dialog opens before the cloud call. PasswordCheckCallback closes it on a wrong
     * password or an error, and onMemberInactivated closes it after the delete. The dialog and
     * which arguments are unused.
     */
    private void confirmPasswordAndInactivate(EditText currentPasswordEdit, DialogInterface dialog, int which) {
        if (owner.loadingDialog == null) {
            owner.loadingDialog = LoadingDialog.newInstance();
            owner.loadingDialog.show(owner.requireActivity().getSupportFragmentManager(), "loading");
        }
        Map<String, String> params = new HashMap<>();
        params.put("password", currentPasswordEdit.getText().toString());
        ParseCloud.callFunctionInBackground("passwordCheck", params, new PasswordCheckCallback(this));
    }

    /**
     * This is the non-administrator delete path, reached only from the confirmation dialog's OK
     * button.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        // The password path skips this network check and relies on the cloud call's failure
        // instead.
        if (!AppUtils.isNetworkConnected(owner.getActivity())) {
            Toast.makeText(owner.getActivity().getApplicationContext(), R.string.general_checkNetwork, Toast.LENGTH_SHORT).show();
            return;
        }
        if (owner.loadingDialog == null) {
            owner.loadingDialog = LoadingDialog.newInstance();
            owner.loadingDialog.show(owner.getActivity().getSupportFragmentManager(), "loading");
        }
        // The dialog opened above stays up until the fragment's inactivation callback dismisses
        // it, which then clears the cache entry and navigates back on success.
        owner.inactivateMember(owner.playerModel.getObjectId());
    }
}
