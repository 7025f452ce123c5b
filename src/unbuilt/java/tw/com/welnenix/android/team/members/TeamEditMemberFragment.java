/*
 * Edits one team member: name, team title, admin flag and linked account. onCreate restores the
 * player from arguments or saved state, and onViewCreated and setupViews shape the form by account
 * status. The save menu item first updates the team's captain or secretary pointer when that title
 * is chosen. It then calls the cloud function updateGolfTeamPlayerWithData, after a passwordCheck
 * call when the admin flag changes. A shared MemberActionListener handles view clicks and, through
 * PasswordCheckCallback, calls inactivateMember for removal. Every successful edit or removal
 * updates QueryCache, broadcasts "update_player" locally and pops the back stack. One
 * loadingDialog field is shared by all these asynchronous paths.
 */
package tw.com.welnenix.android.team.members;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.bumptech.glide.Glide;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.SaveCallback;

import com.bumptech.glide.request.RequestOptions;

import java.util.HashMap;
import java.util.Map;

import cache.QueryCache;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.custom_view.LoadingDialog;
import tw.com.welnenix.android.dao.ParseObjectProxy;
import tw.com.welnenix.android.parseobject.GolfTeamModel;
import tw.com.welnenix.android.parseobject.GolfTeamPlayerModel;
import tw.com.welnenix.android.parseobject.UserModel;

import util.AppUtils;
import util.ErrorMessages;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

// 編輯 Member
public class TeamEditMemberFragment extends Fragment {

    final static String TAG = TeamEditMemberFragment.class.getName();

    /**
     * 1001 means connected and 1002 pending, per the comment in onCreateView; the value picks the
     * layout, the resend-invite link and which fields stay editable.
     */
    private int connectedAccountStatus;
    /**
     * Admin flag as loaded; a save compares the checkbox against it to decide whether a password
     * is required.
     */
    boolean isAdministrator;
    private EditText nameEdit;
    private TextView titleEdit;
    private CheckBox administratorCheckBox;
    private String playerObjectId;
    private String memberName;
    /**
     * One listener serves the resend, SMS, delete, title and account views; it gets this fragment
     * so it can reach package-private fields such as playerModel and loadingDialog.
     */
    private final View.OnClickListener clickListener = new MemberActionListener(this);
    private ParseObjectProxy parseObjectProxy;
    GolfTeamPlayerModel playerModel;
    /**
     * When foundUserObjectId is non-empty, setupViews shows foundAccount and loads that user, and
     * a save sends the id as reconnectUserId.
     */
    String foundAccount;
    String foundUserObjectId;
    /**
     * Never null once onViewCreated has run, so the equals calls in the save handler are safe to
     * make.
     */
    String titleInTeam;
    /**
     * Created only when null and set back to null after each dismiss, so at most one dialog is up
     * and each cloud callback can close it.
     */
    LoadingDialog loadingDialog;

    // 聯絡人清單會有Result出來，裡面會有一個保留此成員使用SMS連絡用的，回傳該成員的手機號碼
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check which request we're responding to
        if (requestCode == 8878) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String nameAndPhone = data.getStringExtra("found_account");
                    if (nameAndPhone != null && AppUtils.isPhoneNumber(nameAndPhone)) {
                        String message = String.format(getString(R.string.team_memberEditor_smsMessageAboutDownloadApp), playerModel.getGolfTeam().getTeamName());
                        AppUtils.sendSms(getActivity(), nameAndPhone, message);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same five keys are written in onSaveInstanceState; on first creation the arguments
        // bundle must be present.
        if (savedInstanceState == null) {
            isAdministrator = getArguments().getBoolean("member_is_administrator");
            connectedAccountStatus = getArguments().getInt("connected_account_status");
            playerObjectId = getArguments().getString("arg_playerObjectId");
            parseObjectProxy = getArguments().getParcelable("arg_parse_object_proxy");
            memberName = getArguments().getString("member_name");
        } else {
            isAdministrator = savedInstanceState.getBoolean("member_is_administrator");
            connectedAccountStatus = savedInstanceState.getInt("connected_account_status");
            playerObjectId = savedInstanceState.getString("arg_playerObjectId");
            parseObjectProxy = savedInstanceState.getParcelable("arg_parse_object_proxy");
            memberName = savedInstanceState.getString("member_name");
        }

        // playerModel stays null without a proxy, yet onViewCreated and the save path dereference
        // it, so the proxy argument is required.
        if (parseObjectProxy != null) {
            playerModel = (GolfTeamPlayerModel) parseObjectProxy.getParseObject();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_save, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this the fragment's onCreateOptionsMenu is not called and no save item appears.
        setHasOptionsMenu(true);
        // 1001: connected, 1002: pending
        if (connectedAccountStatus == 1001 || connectedAccountStatus == 1002) {
            return inflater.inflate(R.layout.fragment_edit_member_connected_account, container, false);
        } else {
            return inflater.inflate(R.layout.fragment_edit_member, container, false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.save_member) {
            // An empty name blocks the save and shows an alert instead.
            if (nameEdit.getText().length() > 0) {
                AppUtils.hideSoftKeyboard(getActivity());  // hidden keyboard
                // The network check returns before any team write or loading dialog, so nothing is
                // left half-saved.
                if (!AppUtils.isNetworkConnected(getActivity())) {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.general_checkNetwork, Toast.LENGTH_SHORT).show();
                    return super.onOptionsItemSelected(item);
                }
                final String golfTeamPlayerId = playerModel.getObjectId();
                final String reconnectUserId = foundUserObjectId;
                // For captain or secretary, the team's pointer moves to this player. If another
                // player holds the title, that player's titleInTeam is cleared and saved first,
                // and replaceCaptain or replaceExecutiveSecretary then sets the team pointer.
                // Example: B takes captain from A, so A loses the title, A is saved, then
                // team.captain becomes B. These saves run alongside the member save below, and no
                // outcome of theirs reaches the user.
                if (titleInTeam.equals("kWELNENIX_CAPTAIN") || titleInTeam.equals("kWELNENIX_EXE_SECRETARY")) {
                    GolfTeamModel team = playerModel.getGolfTeam();
                    if (titleInTeam.equals("kWELNENIX_CAPTAIN")) {
                        ParseObject captain = playerModel.getGolfTeam().getCaptainPlayer();
                        if (captain != null && !playerModel.getObjectId().equals(captain.getObjectId())) {
                            captain.remove("titleInTeam");
                            captain.saveInBackground(e -> replaceCaptain(team, e));
                        } else {
                            team.setCaptainPlayer(playerModel);
                            team.saveInBackground(TeamEditMemberFragment::onNewCaptainSaved);
                        }
                    } else if (titleInTeam.equals("kWELNENIX_EXE_SECRETARY")) {
                        ParseObject secretary = playerModel.getGolfTeam().getExecutiveSecretaryPlayer();
                        if (secretary != null && !playerModel.getObjectId().equals(secretary.getObjectId())) {
                            secretary.remove("titleInTeam");
                            secretary.saveInBackground(e -> replaceExecutiveSecretary(team, e));
                        } else {
                            team.setExecutiveSecretaryPlayer(playerModel);
                            team.saveInBackground(TeamEditMemberFragment::onNewSecretarySaved);
                        }
                    }
                }
                final String realName = nameEdit.getText().toString();
                // A boxed copy of the checkbox state; at the next comparison it is unboxed against
                // the primitive isAdministrator.
                final Boolean isSetToAdmin = administratorCheckBox.isChecked();

                // The checkbox is visible only for status 1001, since onViewCreated hides it and
                // setupViews shows it again only in that case.
                if (administratorCheckBox.getVisibility() == View.VISIBLE) {
                    // Only a change to the admin flag needs the password dialog; an unchanged flag
                    // saves directly.
                    if (isAdministrator != isSetToAdmin) {
                        // 輸入密碼
                        @SuppressLint("InflateParams") View outerView = View.inflate(getActivity(), R.layout.view_dialog_edittext, null);
                        final EditText inputEdit = outerView.findViewById(R.id.inputEdit);
                        inputEdit.setSingleLine();
                        inputEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        // No-suggestions keeps the typed password out of the keyboard's suggestion
                        // strip.
                        inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                        inputEdit.setOnEditorActionListener((textView, actionId, event) -> onPasswordEditorAction(inputEdit, textView, actionId, event));
                        // Cancel only hides the keyboard; OK passes the player id and the
                        // requested admin flag on to confirmPasswordAndSave.
                        new MaterialAlertDialogBuilder(requireActivity())
                                .setTitle(R.string.general_alert)
                                .setMessage(R.string.team_memberEditor_dialog_enterPasswordBeforeEditAdmin)
                                .setView(outerView)
                                .setNegativeButton(R.string.cancel_button, (dialog, which) -> hideKeyboardOnCancel(inputEdit, dialog, which))
                                .setPositiveButton(R.string.general_ok, (dialog, which) -> confirmPasswordAndSave(inputEdit, golfTeamPlayerId, isSetToAdmin, dialog, which))
                                .show();
                    } else {
                        // 直接存檔
                        if (loadingDialog == null) {
                            loadingDialog = LoadingDialog.newInstance();
                            loadingDialog.show(getActivity().getSupportFragmentManager(), "loading");
                        }
                        // With null reconnectUserId, realName and admin flag, saveMemberEdit sends
                        // only the player id and title here.
                        saveMemberEdit(golfTeamPlayerId, null, titleInTeam, null, null);
                    }
                } else {
                    // 直接存檔
                    if (loadingDialog == null) {
                        loadingDialog = LoadingDialog.newInstance();
                        loadingDialog.show(getActivity().getSupportFragmentManager(), "loading");
                    }
                    // For unlinked members the edited name and any found user id are sent; a null
                    // reconnectUserId is left out of the call.
                    saveMemberEdit(golfTeamPlayerId, reconnectUserId, titleInTeam, realName, null);
                }
            } else {
                new MaterialAlertDialogBuilder(getActivity())
                        .setTitle(R.string.error_1bitRequired)
                        .setMessage(R.string.team_memberList_dialog_sureToDeletePlayer)
                        .setPositiveButton(R.string.general_iGotIt, null)
                        .show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppUtils.hideSoftKeyboard(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putBoolean("member_is_administrator", isAdministrator);
        savedInstanceState.putInt("connected_account_status", connectedAccountStatus);
        savedInstanceState.putString("arg_playerObjectId", playerObjectId);
        savedInstanceState.putParcelable("arg_parse_object_proxy", parseObjectProxy);
        savedInstanceState.putString("member_name", memberName);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The views are wired on every creation, including a restore, so the fields set here are
        // never left null.
        TextView resendInviteView = view.findViewById(R.id.resend_invite);

        // The resend-invite link is shown only while the account is pending.
        if (connectedAccountStatus == 1002) {
            resendInviteView.setOnClickListener(clickListener);
            resendInviteView.setVisibility(View.VISIBLE);
        }
        final TextView smsSend = view.findViewById(R.id.sms_send);
        administratorCheckBox = view.findViewById(R.id.is_administrator_checkbox);
        final Button deleleteMember = view.findViewById(R.id.delete_member_button);
        titleEdit = view.findViewById(R.id.title_edit);

        smsSend.setOnClickListener(clickListener);
        deleleteMember.setOnClickListener(clickListener);
        titleEdit.setOnClickListener(clickListener);

        administratorCheckBox.setChecked(isAdministrator);
        // setupViews runs after this and re-shows the checkbox for status 1001, so this order
        // decides its final visibility.
        administratorCheckBox.setVisibility(View.GONE);  // disable to change yet.

        // The empty-string default keeps the later equals calls and the switch in showTitle from
        // getting null.
        titleInTeam = playerModel.getTitleInTeam();
        if (titleInTeam == null)
            titleInTeam = "";

        setupViews(view);
        showTitle(titleInTeam);
    }

    /**
     * Two title constants map to localized labels and any other title is shown as typed; null
     * leaves the field unchanged.
     */
    final void showTitle(String titleInTeam) {
        if (titleInTeam == null)
            return;
        String localName;
        switch (titleInTeam) {
            case "kWELNENIX_CAPTAIN":
                localName = getString(R.string.team_teamIntro_label_captain);
                break;
            case "kWELNENIX_EXE_SECRETARY":
                localName = getString(R.string.team_teamIntro_label_viceCaptain);
                break;
            default:
                localName = titleInTeam;
        }
        titleEdit.setText(localName);
    }

    final void setupViews(View view) {
        if (view == null)
            return;

        nameEdit = view.findViewById(R.id.name_edit);
        nameEdit.setText(memberName);

        final TextView accountEdit = view.findViewById(R.id.account_edit);
        accountEdit.setOnClickListener(clickListener);
        final ImageView userPic = view.findViewById(R.id.found_user_pic);
        // use default image.
        userPic.setImageBitmap(AppUtils.toCircleBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.user_no_photo)));
        final ImageView accountStatusIcon = view.findViewById(R.id.account_status);
        // A found user shows the account text with the not-connected icon, then loads that user in
        // the background; onFoundUserLoaded closes the loading dialog.
        if (foundUserObjectId != null && !foundUserObjectId.isEmpty()) {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog.newInstance();
                loadingDialog.show(getActivity().getSupportFragmentManager(), "loading");
            }
            accountEdit.setText(foundAccount);
            accountEdit.setTextColor(getResources().getColor(R.color.gf_gray_text_color));
            accountStatusIcon.setImageResource(R.drawable.check_account_not_connected);

            UserModel.getUserModelQuery().getInBackground(foundUserObjectId, (GetCallback<UserModel>) (user, e) -> onFoundUserLoaded(userPic, user, e));
        } else {
            switch (connectedAccountStatus) {
                case 1001:
                    accountEdit.setTextColor(getResources().getColor(R.color.gf_gray_text_color));
                    accountStatusIcon.setImageResource(R.drawable.check_account_connected);
                    accountStatusIcon.setVisibility(View.VISIBLE);
                    break;
                case 1002:
                    accountEdit.setTextColor(getResources().getColor(R.color.gf_gray_text_color));
                    accountStatusIcon.setImageResource(R.drawable.check_account_not_connected);
                    accountStatusIcon.setVisibility(View.VISIBLE);
                    break;
                default:
                    accountEdit.setTextColor(getResources().getColor(R.color.black_overlay));
                    accountStatusIcon.setVisibility(View.GONE);
                    break;
            }
            // Case 1001 has no break and falls into 1002, so both statuses lock the name and
            // account fields and load the linked user's picture. The status check keeps 1001's
            // "linked" label from being overwritten. 1003 re-enables both fields, and other values
            // change nothing.
            switch (connectedAccountStatus) {
                case 1001:
                    administratorCheckBox.setVisibility(View.VISIBLE);
                    accountEdit.setText(R.string.team_playerProfile_label_linkedAccount);
                case 1002:
                    if (connectedAccountStatus == 1002)
                        accountEdit.setText(R.string.team_playerProfile_label_pendingForAcceptance);
                    nameEdit.setEnabled(false);
                    accountEdit.setEnabled(false);
                    // Both linked statuses assume the player has a user; its picture is loaded
                    // only when one is set.
                    ParseFile imageFile = playerModel.getUser().getProfilePicture();
                    if (imageFile != null) {
                        Glide.with(getActivity())
                                .load(imageFile.getUrl())
                                .apply(new RequestOptions().circleCrop())
                                .into(userPic);
                    }
                    break;
                case 1003:
                    nameEdit.setEnabled(true);
                    accountEdit.setEnabled(true);
                    break;
            }
        }
    }

    /**
     * On success the found user's real name replaces the typed name and the field is locked, and
     * the profile picture is loaded if there is one.
     */
    private void onFoundUserLoaded(final ImageView imageView, UserModel user, com.parse.ParseException e) {
        if (!isAdded() || nameEdit == null)
            return;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (e == null && user != null) {
            if (isAdded()) {
                nameEdit.setText(user.getRealName());
                nameEdit.setEnabled(false);
                // user picture.
                ParseFile imageFile = user.getProfilePicture();
                if (imageFile != null) {
                    Glide.with(getActivity())
                            .load(imageFile.getUrl())
                            .apply(new RequestOptions().circleCrop())
                            .into(imageView);
                }
            }
        } else {
            new StringBuilder().append("findInBackground: ").append(e);
        }
    }

    /**
     * Only the Done action is consumed, after hiding the keyboard; other actions return false and
     * get default handling.
     */
    private boolean onPasswordEditorAction(EditText passwordEdit, TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_DONE) {
            AppUtils.hideKeyboardFor(requireActivity(), passwordEdit);
            return true;
        } else return false;
    }

    private void hideKeyboardOnCancel(EditText currentPasswordEdit, DialogInterface dialog, int which) {
        AppUtils.hideKeyboardFor(requireActivity(), currentPasswordEdit);
    }

    /**
     * Opens the loading dialog, sends the typed password to the cloud passwordCheck function, and
     * hides the keyboard. The result comes back in onPasswordChecked with the captured player id
     * and requested admin flag.
     */
    private void confirmPasswordAndSave(EditText currentPasswordEdit, final String golfTeamPlayerId, final Boolean isAdministrator, DialogInterface dialog, int which) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.newInstance();
            loadingDialog.show(getActivity().getSupportFragmentManager(), "loading");
        }
        Map<String, String> params = new HashMap<>();
        params.put("password", currentPasswordEdit.getText().toString());
        ParseCloud.callFunctionInBackground("passwordCheck", params, (FunctionCallback<Boolean>) (passwordVerified, e) -> onPasswordChecked(golfTeamPlayerId, isAdministrator, passwordVerified, e));
        AppUtils.hideKeyboardFor(requireActivity(), currentPasswordEdit);
    }

    /**
     * A verified password leads to a save with a non-null admin flag, so isSetToAdmin is sent and
     * the dialog stays open until onMemberEdited. A wrong password or a failed call closes the
     * dialog here.
     */
    private void onPasswordChecked(final String golfTeamPlayerId, final Boolean isAdministrator, Boolean passwordVerified, com.parse.ParseException e) {
        if (!isAdded())
            return;
        if (e == null) {
            if (passwordVerified) {
                // Call cloud to save.
                saveMemberEdit(golfTeamPlayerId, null, titleInTeam, null, isAdministrator);
            } else {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                Toast.makeText(getActivity(), getString(R.string.result_passwordIncorrect), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            new StringBuilder().append("passwordCheck fail: ").append(e);
        }
    }

    /**
     * golfTeamPlayerId and titleInTeam are always sent, and the other values only when non-null.
     * Example: an admin change sends golfTeamPlayerId, titleInTeam and isSetToAdmin, but no
     * realName.
     */
    private void saveMemberEdit(final String golfTeamPlayerId, String reconnectUserId, String titleInTeam, String realName, final Boolean isAdministrator) {
        new StringBuilder().append("Edit Save: golfTeamPlayerId = ").append(golfTeamPlayerId).append(" , reconnectUserId = ").append(reconnectUserId).append(" , titleInTeam = ").append(titleInTeam).append(" , realName = ").append(realName).append(" , isSetToAdmin = ").append(isAdministrator);
        // Call cloud function to save the team player.
        Map<String, Object> params = new HashMap<>();
        params.put("golfTeamPlayerId", golfTeamPlayerId);
        if (reconnectUserId != null) {
            params.put("reconnectUserId", reconnectUserId);
        }
        params.put("titleInTeam", titleInTeam);
        if (realName != null) {
            params.put("realName", realName);
        }
        if (isAdministrator != null) {
            params.put("isSetToAdmin", isAdministrator);
        }

        // The lambda's playerModel is the cloud result and hides the field of the same name.
        ParseCloud.callFunctionInBackground("updateGolfTeamPlayerWithData", params, ((FunctionCallback<GolfTeamPlayerModel>) (playerModel, e) -> onMemberEdited(isAdministrator, playerModel, e)));
    }

    /**
     * Returns early if the fragment is detached. On success, the cache entry keyed by
     * playerObjectId gets this.playerModel, the returned player is pinned under "TeamMembers", and
     * an "update_player" broadcast goes out before the back stack is popped.
     */
    private void onMemberEdited(final Boolean isAdministrator, GolfTeamPlayerModel playerModel, com.parse.ParseException e) {
        if (!isAdded())
            return;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (e == null) {
            new StringBuilder().append("Edit Member Success: player name = ").append(playerModel.getUser().getRealName());
            QueryCache queryCache = QueryCache.getInstance();
            if (playerObjectId != null) {
                queryCache.updatePlayer(playerObjectId, this.playerModel);
            }
            playerModel.pinInBackground("TeamMembers", (SaveCallback) e1 -> logPinError(e1));
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
            Intent intent = new Intent("update_player");
            // Receivers get "connected_account" when a found user was linked, or else the player
            // id; "update_admin" is added only when the admin flag was sent.
            if (foundUserObjectId != null) {
                intent.putExtra("connected_account", true);
            } else {
                intent.putExtra("team_player_object_id", playerModel.getObjectId());
            }
            if (isAdministrator != null) {
                intent.putExtra("update_admin", true);
            }
            localBroadcastManager.sendBroadcast(intent);
            NavHostFragment.findNavController(this).popBackStack();
        } else {
            new StringBuilder().append("Edit Member Fail!: ").append(e);
            // The error's localized message is mapped by ErrorMessages into the text shown to the
            // user.
            String errorMessage = e.getLocalizedMessage();
            Toast.makeText(getActivity(), ErrorMessages.getMessage(getActivity(), errorMessage), Toast.LENGTH_SHORT).show();
        }
    }

    private static void logPinError(ParseException e) {
        if (e != null) {
            new StringBuilder().append("pin fail: ").append(e);
        }
    }

    /**
     * Called from PasswordCheckCallback after the password is verified; a null id returns with no
     * cloud call, and onMemberInactivated closes the loading dialog.
     */
    final void inactivateMember(String golfTeamPlayerId) {
        Map<String, Object> params = new HashMap<>();
        params.put("golfTeamPlayerId", golfTeamPlayerId);

        if (golfTeamPlayerId == null)
            return;
        params.put("golfTeamPlayerId", golfTeamPlayerId);

        ParseCloud.callFunctionInBackground("inactivateGolfTeamPlayerWithData", params, ((FunctionCallback<Boolean>) (result, e) -> onMemberInactivated(result, e)));
    }

    /**
     * On success the player is removed from QueryCache, an "update_player" broadcast with
     * "already_delete_member" goes out, and the back stack is popped; on failure a mapped error is
     * shown.
     */
    private void onMemberInactivated(Boolean result, com.parse.ParseException e) {
        if (!isAdded())
            return;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (e == null) {
            QueryCache queryCache = QueryCache.getInstance();
            if (playerObjectId != null) {
                queryCache.removePlayer(playerObjectId, playerModel);
            }
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
            Intent intent = new Intent("update_player");
            intent.putExtra("already_delete_member", true);
            localBroadcastManager.sendBroadcast(intent);
            NavHostFragment.findNavController(this).popBackStack();
        } else {
            new StringBuilder().append("inactivateGolfTeamPlayerWithData fail: ").append(e);
            String errorMessage = e.getLocalizedMessage();
            Toast.makeText(getActivity(), ErrorMessages.getMessage(getActivity(), errorMessage), Toast.LENGTH_SHORT).show();
        }
    }

    private static void onNewCaptainSaved(com.parse.ParseException e) {
        if (e != null) {
            // 通知失敗
        } else {
            // Team save 成功
        }
    }

    private static void onSecretarySetSaved(com.parse.ParseException e) {
        if (e != null) {
            // 通知失敗
        } else {
            // Team save 成功
        }
    }

    private static void onCaptainSetSaved(com.parse.ParseException e) {
        if (e != null) {
            // 通知失敗
        } else {
            // Team save 成功
        }
    }

    private static void onNewSecretarySaved(com.parse.ParseException e) {
        if (e != null) {
            // 通知失敗
        } else {
            // Team save 成功
        }
    }

    /**
     * The team pointer moves only after the old captain's title was cleared; if that save failed,
     * the team is left unchanged.
     */
    private void replaceCaptain(GolfTeamModel team, com.parse.ParseException e) {
        if (e == null) {
            team.setCaptainPlayer(playerModel);
            team.saveInBackground(e1 -> onCaptainSetSaved(e1));
        }
    }

    /**
     * Same order as replaceCaptain: the team is updated only after the previous secretary's save
     * succeeded.
     */
    private void replaceExecutiveSecretary(GolfTeamModel team, com.parse.ParseException e) {
        if (e == null) {
            team.setExecutiveSecretaryPlayer(playerModel);
            team.saveInBackground(e1 -> onSecretarySetSaved(e1));
        }
    }
}
