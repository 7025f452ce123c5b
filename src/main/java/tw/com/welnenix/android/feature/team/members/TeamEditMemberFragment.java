/*
 * Runs the screen for editing one team member: it shows the member's name, title, linked account
 * and admin flag, and saves or removes the member through TeamMembersViewModel. onCreate restores
 * the member and status from arguments or saved state, onCreateView picks a layout by connection
 * status, and onViewCreated wires the click listener and the view-model observers before setupView
 * renders the account section. Picker and account-dialog results come back through fragment result
 * listeners and update the shared fields title, foundAccount and foundUserObjectId, which the done
 * menu item then passes to savePlayer. View-model events are handled in handleEditState; a
 * successful save or delete sends an "update_player" local broadcast and pops the back stack.
 */
package tw.com.welnenix.android.feature.team.members;

import app.dto.TeamMembership;
import app.dto.UserProfile;
import app.golf.data.BulletinMapper;
import app.golf.data.SocialRepository;
import app.golf.ui.AppUtils;
import app.team.addmember.TitlePickerDialogFactory;

import cache.PlayerCache;
import util.ErrorMessages;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import com.bumptech.glide.Glide;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.MessageDialogFragment;
import tw.com.welnenix.android.infrastructure.component.SafeDialogFragment;
import tw.com.welnenix.android.infrastructure.dao.ParseObjectProxy;

public class TeamEditMemberFragment extends TeamEditMemberFragmentHiltBase {
    private static final String TAG = TeamEditMemberFragment.class.getName();

    /**
     * Key for the PlayerCache entry written after a save or delete; when it is null the cache step
     * is skipped.
     */
    private String playerObjectId;
    /**
     * Unwrapped from parseObjectProxy in onCreate. The click, save and delete paths dereference it
     * without a null check, so the fragment needs the proxy argument.
     */
    private TeamMembership teamPlayer;
    /**
     * Written in onSaveInstanceState so that teamPlayer can be rebuilt when the fragment is
     * recreated.
     */
    private ParseObjectProxy parseObjectProxy;
    /**
     * Initial name text, put back into the name field each time setupView runs.
     */
    private String memberName;
    /**
     * The admin flag the member had when the screen opened. It decides which remove dialog is
     * shown, and it is compared with the checkbox to decide whether saving needs a password.
     */
    private boolean isAdministrator;
    /**
     * Account text returned by the account-connect dialog, shown in the account row once a user
     * object id is also present.
     */
    private String foundAccount;
    /**
     * User id returned by the account-connect dialog. A non-empty value switches setupView to
     * linked-account rendering, and the hidden-checkbox save path sends it as the user to link.
     */
    private String foundUserObjectId;
    /**
     * Raw title value sent with every save. setRoleText maps two known keys to display strings; it
     * defaults to an empty string when the membership has none.
     */
    private String title;
    /**
     * Status code from the arguments. Codes 1001 and 1002 select the disabled layout and lock the
     * fields, 1002 also shows the phone row, 1003 re-enables editing, and any other value falls to
     * the default branches.
     */
    private int connectedAccountStatus;
    /**
     * Not assigned in this class; setupView calls it only when foundUserObjectId is non-empty.
     */
    SocialRepository userService;
    /**
     * Loading dialog used only while the linked user's summary is fetched. It is kept apart from
     * the tag-based dialogs of showLoadingDialog and cleared in onUserFetched.
     */
    private MessageDialogFragment loadingDialog;
    private EditText nameEditText;
    private TextView titleTextView;
    private CheckBox adminCheckBox;
    private TeamMembersViewModel viewModel;

    /**
     * One listener shared by the title, account, contact-search, remove and phone views,
     * dispatching on view id. Its private helpers are the callbacks for the dialogs and fragment
     * results it starts.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {

        // A result without "Title_Key" returns early, so a dismissed picker leaves both the shown
        // text and the stored title unchanged.
        private void onTitleResult(String requestKey, Bundle result) {
            String returnTitle = result.getString("Title_Key", null);
            if (returnTitle == null) {
                return;
            }

            setRoleText(returnTitle);
            title = returnTitle;
        }

        // Re-renders through setupView. getView() is null once the view is gone, and setupView
        // then returns without doing anything. A non-empty user id shows the loading dialog and
        // starts a user fetch.
        private void onFoundAccountResult(String requestKey, Bundle result) {
            foundAccount = result.getString("found_account");
            foundUserObjectId = result.getString("found_user_object_id");
            setupView(getView());
        }

        // Returning true consumes the Done action after hiding the keyboard; any other action is
        // left to the default handling.
        private boolean onPasswordEditorAction(EditText passwordEditText, TextView passwordTextView, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                AppUtils.hideKeyboardFromView(requireActivity(), passwordEditText);
                return true;
            }
            return false;
        }

        // Removal path for administrators. The password is checked by the view model, and a wrong
        // one comes back as a PasswordIncorrect event.
        private void onPasswordConfirm(EditText passwordEditText, DialogInterface dialogInterface, int which) {
            viewModel.removePlayer(passwordEditText.getText().toString(), teamPlayer.getObjectId());
        }

        // Checks network before asking for removal; with no connection it shows a toast and sends
        // nothing.
        private void onDeleteConfirm(DialogInterface dialogInterface, int which) {
            if (!AppUtils.isNetworkConnected(getActivity())) {
                Toast.makeText(getActivity().getApplicationContext(), R.string.message_no_network, Toast.LENGTH_SHORT).show();
                return;
            }
            viewModel.removePlayer(null, teamPlayer.getObjectId());
        }

        @Override
        public void onClick(View v) {
            // Read before the switch, so every click (even a title click) requires teamPlayer and
            // its team to be non-null.
            String objectId = teamPlayer.getGolfTeam().getObjectId();
            switch (v.getId()) {
                case R.id.text_view_title:
                    SafeDialogFragment newFragment = TitlePickerDialogFactory.newInstance(title);
                    // The title and account paths both register under "requestKey". Registering
                    // again replaces the previous listener for that key, so the next result goes
                    // only to the handler of the latest request.
                    getParentFragmentManager().setFragmentResultListener("requestKey", TeamEditMemberFragment.this, (requestKey, result) -> onTitleResult(requestKey, result));
                    newFragment.show(getFragmentManager().beginTransaction(), "titlePicker");
                    break;

                case R.id.text_view_account:
                    Bundle args = new Bundle();
                    args.putString("teamObjectId", objectId);
                    args.putString("arg_teamName", teamPlayer.getGolfTeam().getTeamName());
                    args.putString("team_player_Object_Id", teamPlayer.getObjectId());
                    getParentFragmentManager().setFragmentResultListener("requestKey", TeamEditMemberFragment.this, (requestKey, result) -> onFoundAccountResult(requestKey, result));
                    // The dialog receives the team and membership ids; its answer returns through
                    // the listener registered just above.
                    NavHostFragment.findNavController(TeamEditMemberFragment.this).navigate(R.id.action_to_ConnectLastAccountDialogFragment, args);
                    break;

                case R.id.text_view_search_contact:
                    AppUtils.hideKeyboard(getActivity());
                    Intent intent = new Intent(getActivity(), SearchAccountFromContactActivity.class);
                    intent.putExtra("teamObjectId", objectId);
                    intent.putExtra("team_player_Object_Id", teamPlayer.getObjectId());
                    // Request code 8878 is matched in onActivityResult to pick up the chosen
                    // contact.
                    startActivityForResult(intent, 8878);
                    getActivity().overridePendingTransition(R.anim.slide_out_up, R.anim.slide_out_down);
                    break;

                case R.id.button_remove_member:
                    // Removing a member who is currently an administrator asks for a password; any
                    // other member gets a plain yes/no confirmation.
                    if (isAdministrator) {
                        View passwordView = View.inflate(getActivity(), R.layout.alert_dialog_password, null);
                        final EditText passwordEditText = passwordView.findViewById(R.id.edit_text_password);
                        passwordEditText.setSingleLine();
                        passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        passwordEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);
                        passwordEditText.setOnEditorActionListener((passwordTextView, actionId, event) -> onPasswordEditorAction(passwordEditText, passwordTextView, actionId, event));

                        new MaterialAlertDialogBuilder(requireActivity())
                                .setTitle(R.string.alert_title)
                                .setMessage(R.string.message_input_password_want_remove_admin)
                                .setView(passwordView)
                                .setNegativeButton(R.string.cancel_button_title, null)
                                .setPositiveButton(R.string.ok_button_title, (dialog, which) -> onPasswordConfirm(passwordEditText, dialog, which))
                                .show();
                    } else {
                        new MaterialAlertDialogBuilder(requireActivity())
                                .setTitle(R.string.alert_title)
                                .setMessage(R.string.message_are_you_sure_delete_member)
                                .setNegativeButton(R.string.button_cancel, null)
                                .setPositiveButton(R.string.ok_button_title, (dialog, which) -> onDeleteConfirm(dialog, which))
                                .show();
                    }
                    break;

                case R.id.text_view_phone:
                    // The member's username is treated as a phone number. It is normalised, then
                    // validated; an invalid number makes the tap do nothing.
                    String phoneTemp = BulletinMapper.toPlayerStateItem(teamPlayer).getUsername();
                    String parsePhoneNumber = AppUtils.normalizePhone(phoneTemp);
                    if (AppUtils.isValidPhone(parsePhoneNumber)) {
                        // Invite friend via SMS
                        String smsBody = String.format(TeamEditMemberFragment.this.getString(R.string.sms_invite), teamPlayer.getGolfTeam().getTeamName());
                        AppUtils.sendSms(getActivity(), parsePhoneNumber, smsBody);
                    }
                    break;
            }
        }
    };

    /**
     * Maps one view-model event to UI. The event is cleared after handling so that a new observer,
     * such as after the view is recreated, does not get the same event again. A null event returns
     * before clearing.
     */
    private void handleEditState(TeamMembersViewModel.TeamMemberEvent state) {
        if (state == null) {
            return;
        }
        if (state instanceof TeamMembersViewModel.TeamMemberEvent.Saved) {
            TeamMembersViewModel.TeamMemberEvent.Saved success = (TeamMembersViewModel.TeamMemberEvent.Saved) state;
            onEditSuccess(success.getPlayer(), success.isSetToAdmin());
        } else if (state instanceof TeamMembersViewModel.TeamMemberEvent.SaveFailed) {
            String message = ((TeamMembersViewModel.TeamMemberEvent.SaveFailed) state).getMessage();
            Toast.makeText(getActivity(), ErrorMessages.getMessage(getActivity(), message), Toast.LENGTH_SHORT).show();
        } else if (state instanceof TeamMembersViewModel.TeamMemberEvent.Deleted) {
            onDeleteSuccess();
        } else if (state instanceof TeamMembersViewModel.TeamMemberEvent.DeleteFailed) {
            String message = ((TeamMembersViewModel.TeamMemberEvent.DeleteFailed) state).getMessage();
            Toast.makeText(getActivity(), ErrorMessages.getMessage(getActivity(), message), Toast.LENGTH_SHORT).show();
        } else if (state instanceof TeamMembersViewModel.TeamMemberEvent.PasswordIncorrect) {
            Toast.makeText(getActivity(), getString(R.string.message_password_incorrect), Toast.LENGTH_SHORT).show();
        }
        viewModel.clearEvent();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Observers are tied to the view lifecycle, so they detach when the view is destroyed and
        // are added again on the next onViewCreated.
        viewModel.getRemoveLoading().observe(getViewLifecycleOwner(), loading -> showDeleteLoading(loading));
        viewModel.getSaveLoading().observe(getViewLifecycleOwner(), loading -> showSaveLoading(loading));
        viewModel.getEvent().observe(getViewLifecycleOwner(), state -> handleEditState(state));

        // The phone row is wired and shown only for status 1002, which uses the disabled layout.
        if (connectedAccountStatus == 1002) {
            final TextView phoneTextView = view.findViewById(R.id.text_view_phone);
            phoneTextView.setOnClickListener(clickListener);
            phoneTextView.setVisibility(View.VISIBLE);
        }

        final TextView searchContactTextView = view.findViewById(R.id.text_view_search_contact);
        adminCheckBox = view.findViewById(R.id.check_box_administrator);
        final Button deleteButton = view.findViewById(R.id.button_remove_member);
        titleTextView = view.findViewById(R.id.text_view_title);
        searchContactTextView.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        titleTextView.setOnClickListener(clickListener);
        // The checkbox starts from the original admin flag but is hidden. setupView shows it only
        // for status 1001 with no linked account, and its visibility picks the save path in
        // onOptionsItemSelected.
        adminCheckBox.setChecked(isAdministrator);
        adminCheckBox.setVisibility(View.GONE);

        // Title is read from the membership on every view creation; null becomes "" so that
        // setRoleText and the save calls get a non-null value.
        title = BulletinMapper.toPlayerStateItem(teamPlayer).getTitleInTeam();
        if (title == null) {
            title = "";
        }
        setupView(view);
        setRoleText(title);
    }

    /**
     * Same Done handling as the listener's helper, used by the admin-change password dialog built
     * in onOptionsItemSelected.
     */
    private boolean onPasswordEditorAction(EditText passwordEditText, TextView passwordTextView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            AppUtils.hideKeyboardFromView(requireActivity(), passwordEditText);
            return true;
        }
        return false;
    }

    /**
     * Only hides the keyboard; the dialog itself dismisses on either button.
     */
    private void onPasswordCancel(EditText passwordEditText, DialogInterface dialogInterface, int which) {
        AppUtils.hideKeyboardFromView(requireActivity(), passwordEditText);
    }

    // Saves the administrator change with the entered password
    private void onPasswordConfirm(EditText passwordEditText, String objectId, Boolean isAdmin, DialogInterface dialogInterface, int which) {
        // Sends the password and new admin flag with the current title; the user id and name are
        // null on this path.
        viewModel.savePlayer(passwordEditText.getText().toString(), objectId, null, title, null, isAdmin, teamPlayer.getGolfTeam(), teamPlayer);
        AppUtils.hideKeyboardFromView(requireActivity(), passwordEditText);
    }

    /**
     * Delete and save use different tags, so each loading dialog is found and dismissed on its
     * own.
     */
    private void showDeleteLoading(Boolean loading) {
        showLoadingDialog("team_edit_member_delete_loading", loading);
    }

    private void showSaveLoading(Boolean loading) {
        showLoadingDialog("team_edit_member_save_loading", loading);
    }

    /**
     * The early return covers a callback that arrives after the fragment is detached or before
     * setupView has bound the name field. In every other case the loading dialog is dismissed,
     * even on error. On success the name is locked to the account's real name and the photo is
     * loaded circle-cropped; on failure the default avatar and name stay.
     */
    private void onUserFetched(ImageView playerPhotoImageView, UserProfile user, Throwable error) {
        if (!isAdded() || nameEditText == null) {
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (error == null && user != null) {
            if (!isAdded()) {
                return;
            }
            nameEditText.setText(user.getRealName());
            nameEditText.setEnabled(false);
            String photoUrl = user.getProfilePictureUrl();
            if (photoUrl != null) {
                Glide.with(getActivity())
                        .load(photoUrl)
                        .apply(new RequestOptions().circleCrop())
                        .into(playerPhotoImageView);
            }
        }
    }

    /**
     * Stores the membership in PlayerCache under the player id, then broadcasts "update_player"
     * with already_delete_member so receivers can tell a removal from an edit, then leaves the
     * screen.
     */
    private void onDeleteSuccess() {
        PlayerCache cache = PlayerCache.getInstance();
        if (playerObjectId != null) {
            cache.put(playerObjectId, teamPlayer);
        }
        LocalBroadcastManager localBroadCast = LocalBroadcastManager.getInstance(getActivity());
        Intent intent = new Intent("update_player");
        intent.putExtra("already_delete_member", true);
        localBroadCast.sendBroadcast(intent);

        NavHostFragment.findNavController(TeamEditMemberFragment.this).popBackStack();
    }

    /**
     * The broadcast extras depend on the save. If an account was picked in this session,
     * connected_account is set. Otherwise the updated membership id is sent. update_admin is added
     * whenever the event's admin flag is non-null. The cache entry is refreshed with this
     * fragment's teamPlayer instance.
     */
    private void onEditSuccess(TeamMembership updatedTeamPlayer, Boolean isAdmin) {
        PlayerCache cache = PlayerCache.getInstance();
        if (playerObjectId != null) {
            cache.update(playerObjectId, teamPlayer);
        }
        LocalBroadcastManager localBroadCast = LocalBroadcastManager.getInstance(getActivity());
        Intent intent = new Intent("update_player");

        if (foundUserObjectId != null) {
            intent.putExtra("connected_account", true);
        } else {
            intent.putExtra("team_player_object_id", updatedTeamPlayer.getObjectId());
        }
        if (isAdmin != null) {
            intent.putExtra("update_admin", true);
        }
        localBroadCast.sendBroadcast(intent);

        NavHostFragment.findNavController(TeamEditMemberFragment.this).popBackStack();
    }

    /**
     * A null value is ignored so that a LiveData with no value yet changes nothing. Looking up by
     * tag in the activity's fragment manager keeps it to one dialog per tag: two true values in a
     * row show one dialog, and false dismisses it only if one is present.
     */
    private void showLoadingDialog(String tag, Boolean loading) {
        if (loading == null) {
            return;
        }
        androidx.fragment.app.FragmentManager fm = requireActivity().getSupportFragmentManager();
        MessageDialogFragment existing = (MessageDialogFragment) fm.findFragmentByTag(tag);
        if (loading) {
            if (existing == null) {
                MessageDialogFragment dialog = MessageDialogFragment.newInstance();
                dialog.show(fm, tag);
            }
        } else {
            if (existing != null) {
                existing.dismiss();
            }
        }
    }

    /**
     * Two known title keys map to localised strings; any other value, including "", is shown as it
     * is. Null leaves the current text. This needs titleTextView, which onViewCreated binds.
     */
    private void setRoleText(String role) {
        if (role == null) {
            return;
        }

        String newRole = null;
        switch (role) {
            case "kWELNENIX_CAPTAIN":
                newRole = getString(R.string.title_captain);
                break;
            case "kWELNENIX_EXE_SECRETARY":
                newRole = getString(R.string.title_exe_secretary);
                break;
            default:
                newRole = role;
                break;
        }
        titleTextView.setText(newRole);
    }

    /**
     * Rebinds the whole account section on each call. It resets the name field to memberName and
     * the photo to the circular anonymous avatar, so a name typed before an account pick is
     * replaced.
     */
    private void setupView(View view) {
        if (view == null) {
            return;
        }
        nameEditText = view.findViewById(R.id.edit_text_name);
        nameEditText.setText(memberName);
        TextView accountTextView = view.findViewById(R.id.text_view_account);
        accountTextView.setOnClickListener(clickListener);
        final ImageView playerPhotoImageView = view.findViewById(R.id.image_view_photo);
        Bitmap b = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.anonymous);
        playerPhotoImageView.setImageBitmap(AppUtils.toCircleBitmap(b));
        ImageView accountImageView = view.findViewById(R.id.image_view_account_icon);

        // A linked account from the dialog takes precedence over connectedAccountStatus.
        if (foundUserObjectId != null && !foundUserObjectId.isEmpty()) {
            // 有連上 WELNENIX 帳號
            if (loadingDialog == null) {
                loadingDialog = MessageDialogFragment.newInstance();
                loadingDialog.show(getActivity().getSupportFragmentManager(), "loading");
            }
            accountTextView.setText(foundAccount);
            accountTextView.setTextColor(getResources().getColor(R.color.phiten_orange));
            accountImageView.setImageResource(R.drawable.good);
            userService.loadUserSummary(foundUserObjectId, (user, error) -> onUserFetched(playerPhotoImageView, user, error));
        } else {
            // The first switch sets the icon and text color. The second sets the account text and
            // enabled state. For example, status 1001 gets the pending icon, shows the admin
            // checkbox and the pending text, and locks the fields; 1002 gets the good icon and the
            // imported text.
            switch (connectedAccountStatus) {
                case 1001:
                    accountImageView.setImageResource(R.drawable.pending);
                    accountTextView.setTextColor(getResources().getColor(R.color.phiten_orange));
                    accountImageView.setVisibility(View.VISIBLE);
                    break;

                case 1002:
                    accountImageView.setImageResource(R.drawable.good);
                    accountTextView.setTextColor(getResources().getColor(R.color.phiten_orange));
                    accountImageView.setVisibility(View.VISIBLE);
                    break;

                default:
                    accountImageView.setVisibility(View.GONE);
                    accountTextView.setTextColor(getResources().getColor(R.color.phiten_gray));
                    break;
            }

            switch (connectedAccountStatus) {
                case 1001:
                case 1002:
                    if (connectedAccountStatus == 1001) {
                        adminCheckBox.setVisibility(View.VISIBLE);
                        accountTextView.setText(R.string.message_pending);
                    }
                    if (connectedAccountStatus == 1002) {
                        accountTextView.setText(R.string.message_connected_imported_account);
                    }
                    nameEditText.setEnabled(false);
                    accountTextView.setEnabled(false);

                    // For both locked statuses the photo comes from the membership's own record,
                    // not from a user fetch.
                    String photoUrl = BulletinMapper.toPlayerStateItem(teamPlayer).getProfilePictureUrl();
                    if (photoUrl != null) {
                        Glide.with(getActivity())
                                .load(photoUrl)
                                .apply(new RequestOptions().circleCrop())
                                .into(playerPhotoImageView);
                    }
                    break;

                // Status 1003 re-enables both fields. Statuses outside these three cases leave the
                // enabled state as the layout set it.
                case 1003:
                    nameEditText.setEnabled(true);
                    accountTextView.setEnabled(true);
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 8878:
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    String phoneNumber = data.getStringExtra("found_account");
                    if (phoneNumber != null) {
                        if (AppUtils.isValidPhone(phoneNumber)) {
                            // Invite friend via SMS
                            String smsBody = String.format(TeamEditMemberFragment.this.getString(R.string.sms_invite_contact), teamPlayer.getGolfTeam().getTeamName());
                            AppUtils.sendSms(getActivity(), phoneNumber, smsBody);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

        if (parseObjectProxy != null) {
            teamPlayer = (TeamMembership) parseObjectProxy.getParseObject();
        }

        viewModel = new ViewModelProvider(this).get(TeamMembersViewModel.class);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_done, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so onCreateOptionsMenu runs and the done item appears.
        setHasOptionsMenu(true);

        // Both layouts must hold the view ids looked up in onViewCreated and setupView, since the
        // lookups are used without null checks. The phone row is needed only in the disabled
        // layout.
        switch (connectedAccountStatus) {
            case 1001:
            case 1002:
                return inflater.inflate(R.layout.fragment_team_edit_disabled_member, container, false);
            default:
                return inflater.inflate(R.layout.fragment_team_edit_member, container, false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_done) {
            if (nameEditText.getText().length() > 0) {
                AppUtils.hideKeyboard(getActivity());

                if (!AppUtils.isNetworkConnected(getActivity())) {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.message_no_network, Toast.LENGTH_SHORT).show();
                    // Returns without consuming the item when offline; nothing is sent.
                    return super.onOptionsItemSelected(item);
                }

                final String objectId = teamPlayer.getObjectId();
                final String userObjectId = foundUserObjectId;
                final String name = nameEditText.getText().toString();
                // Read into a final local so the dialog callback sends the value checked at the
                // moment Done was pressed.
                final Boolean isAdministrator_ = adminCheckBox.isChecked();
                if (adminCheckBox.getVisibility() == View.VISIBLE) {
                    if (isAdministrator != isAdministrator_) {
                        View passwordView = View.inflate(getActivity(), R.layout.alert_dialog_password, null);
                        final EditText passwordEditText = passwordView.findViewById(R.id.edit_text_password);
                        passwordEditText.setSingleLine();
                        passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        passwordEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);
                        passwordEditText.setOnEditorActionListener((passwordTextView, actionId, event) -> onPasswordEditorAction(passwordEditText, passwordTextView, actionId, event));

                        new MaterialAlertDialogBuilder(requireActivity())
                                .setTitle(R.string.alert_title)
                                .setMessage(R.string.message_input_password_want_update_admin)
                                .setView(passwordView)
                                .setNegativeButton(R.string.cancel_button_title, (dialog, which) -> onPasswordCancel(passwordEditText, dialog, which))
                                .setPositiveButton(R.string.ok_button_title, (dialog, which) -> onPasswordConfirm(passwordEditText, objectId, isAdministrator_, dialog, which))
                                .show();
                    } else {
                        viewModel.savePlayer(null, objectId, null, title, null, null, teamPlayer.getGolfTeam(), teamPlayer);
                    }
                } else {
                    viewModel.savePlayer(null, objectId, userObjectId, title, name, null, teamPlayer.getGolfTeam(), teamPlayer);
                }
            } else {
                new MaterialAlertDialogBuilder(getActivity())
                        .setTitle(R.string.title_non_break_space)
                        .setMessage(R.string.message_are_you_sure_delete_member)
                        .setPositiveButton(R.string.button_confirm, null)
                        .show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen pauses, including when the contact search or a
        // dialog takes over.
        AppUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the same five keys that onCreate reads back on recreation.
        outState.putBoolean("member_is_administrator", isAdministrator);
        outState.putInt("connected_account_status", connectedAccountStatus);
        outState.putString("arg_playerObjectId", playerObjectId);
        outState.putParcelable("arg_parse_object_proxy", parseObjectProxy);
        outState.putString("member_name", memberName);
    }
}
