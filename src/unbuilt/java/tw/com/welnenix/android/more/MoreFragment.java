/*
 * Runs the "more" menu screen. It shows either the login row or the logout, profile and booking
 * rows depending on login state, and sends every row tap through one listener to navigation
 * actions, other activities or dialogs. Logout goes through Parse's background logout, then clears
 * local user data and broadcasts "LOG_OUT_NOTIFY". Deleting the account takes three steps: a
 * password check against the session API, a typed confirmation word, and a delete call made with
 * the session that check returned. The loadingDialog field is shared by the password-check, delete
 * and logout flows, and an activity-scoped view model can ask for a page, which is used once and
 * then reset.
 */
package tw.com.welnenix.android.more;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import com.parse.ParseException;
import com.parse.ParseUser;

import network.ApiCallback;

import binding.MoreBinding;

import params.SessionParams;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.custom_view.LoadingDialog;
import tw.com.welnenix.golfaceapi.api.ApiService;
import tw.com.welnenix.golfaceapi.api.user.data.UserSession;
import tw.com.welnenix.golfaceapi.api.user.response.UserSessionResponse;

import viewmodel.MorePage;
import viewmodel.MoreViewModel;

import util.AnalyticsTracker;
import util.AppConstants;
import util.AppUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import settings.SettingsHelper;

public class MoreFragment extends BaseMoreFragment {
    private static final String TAG = MoreFragment.class.getName();

    /**
     * Non-null only between onCreateView and onDestroyView; asynchronous callbacks check it before
     * touching any row.
     */
    private MoreBinding binding;
    private MoreViewModel viewModel;
    /**
     * Created on first use and reused across flows; onLogOutComplete sets it back to null, so the
     * next flow builds a fresh instance.
     */
    private LoadingDialog loadingDialog;

    /**
     * A single listener for every row, so onItemClicked must tell rows apart by view id.
     */
    private final View.OnClickListener clickListener = this::onItemClicked;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        binding = MoreBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.swingArea.setOnClickListener(clickListener);
        binding.courseInfoArea.setOnClickListener(clickListener);
        binding.aboutArea.setOnClickListener(clickListener);
        binding.notificationCenterArea.setOnClickListener(clickListener);

        // A logged-out user sees only the login row; a logged-in user sees logout, profile and
        // booking instead.
        if (!AppUtils.isLoggedIn(getActivity())) {
            binding.loginArea.setVisibility(View.VISIBLE);
            binding.logoutArea.setVisibility(View.GONE);
            binding.profileArea.setVisibility(View.GONE);
            binding.bookingArea.setVisibility(View.GONE);
        } else {
            binding.loginArea.setVisibility(View.GONE);
            binding.logoutArea.setVisibility(View.VISIBLE);
            binding.profileArea.setVisibility(View.VISIBLE);
            binding.bookingArea.setVisibility(View.VISIBLE);

        }

        binding.profileArea.setOnClickListener(clickListener);
        binding.logoutArea.setOnClickListener(clickListener);
        binding.loginArea.setOnClickListener(clickListener);

        binding.bookingArea.setOnClickListener(clickListener);

        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding here makes late network or logout callbacks skip their view updates
        // instead of touching a destroyed view.
        binding = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoping the view model to the activity lets other screens of the same activity set the
        // page this fragment reacts to.
        viewModel = new ViewModelProvider(requireActivity()).get(MoreViewModel.class);
        // The observer is tied to this fragment's lifecycle, so it ends with this fragment.
        viewModel.getMorePage().observe(this, (page) -> onMorePageChanged((MorePage) page));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, and nothing is done once the view is gone, since
        // both branches update views or show dialogs.
        if (resultCode == Activity.RESULT_OK) {
            if (binding == null) {
                return;
            }
            // For this request code the rows switch to the logged-out layout at once, while logOut
            // finishes asynchronously and then opens the login screen with a slide-up transition.
            if (requestCode == 1892) {
                logOut();
                binding.loginArea.setVisibility(View.VISIBLE);
                binding.logoutArea.setVisibility(View.GONE);
                binding.profileArea.setVisibility(View.GONE);
                binding.bookingArea.setVisibility(View.GONE);

                SettingsHelper.Navigator.openLogin(requireActivity(), "COME_FROM_WELNENIX_APP");
                requireActivity().overridePendingTransition(
                        R.anim.translate_bottom_in
                        , R.anim.always_show);
            } else if (requestCode == 1891 && data != null) {
                // For this request code the returned name and phone number are stored under the
                // same preference keys that verifyPassword and the change-username option read
                // later.
                String newUsername = data.getStringExtra("newUsername");
                String newPhoneNumber = data.getStringExtra("phoneNumber");
                SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // Each value goes through its own editor, and apply writes each one to disk
                // asynchronously.
                preferenceManager.edit().putString("Parse_User_Name", newUsername).apply();
                preferenceManager.edit().putString("Parse_Phone_Number", newPhoneNumber).apply();
                showChangeAccountComplete(newUsername);
            }

        }
    }

    /**
     * The verified response is captured in the positive-button lambda, so the account that gets
     * deleted is the one whose session this password check returned.
     */
    private void showDeleteAccountDialog(@NonNull final UserSessionResponse userResponse) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.delete_account);

        View v = View.inflate(getActivity(), R.layout.dialog_confirm_delete_account, null);
        EditText editText = (EditText) v.findViewById(R.id.confirm_edit);

        builder.setView(v);
        builder.setPositiveButton(R.string.delete_account, (dialog, which) -> onDeleteConfirmed(editText, userResponse, dialog, which));
        builder.setNegativeButton(R.string.cancel_button, null);
        builder.show();
    }

    /**
     * Exits silently without a loading dialog if no username is stored. Otherwise it requests a
     * session for the username and password through an API service built with no session, and
     * opens the delete dialog only for a body whose status is "SUCCESS".
     */
    private void verifyPassword(@NonNull final String password) {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String username = preferenceManager.getString("Parse_User_Name", null);
        if (username == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.newInstance();
        }
        // This call also creates loadingDialog, which onDeleteConfirmed later shows without a null
        // check.
        loadingDialog.show(requireActivity().getSupportFragmentManager(), "loading");

        AppUtils.hideKeyboard(getActivity());

        SessionParams sessionParams = SessionParams.FACTORY.create(username, password);
        ApiService apiService = ApiService.PROVIDER.create(null);
        Call<UserSessionResponse> apiCall = apiService.getUserSession(sessionParams);

        apiCall.enqueue(new ApiCallback<UserSessionResponse>() {
            @Override
            public void onResponseSuccess(@NonNull Call<UserSessionResponse> call, @NonNull Response<UserSessionResponse> response) {
                // The reply can arrive after the fragment is detached; getActivity would then be
                // null, so this callback stops without touching the dialog or showing a toast.
                if (!isAdded()) {
                    return ;
                }
                loadingDialog.dismiss();
                new StringBuilder().append("onResponseSuccess: ").append(response.toString());
                // A missing body or any status other than "SUCCESS" is reported as a wrong
                // password.
                if (response.body() != null && response.body().getStatus().equals("SUCCESS")) {
                    showDeleteAccountDialog(response.body());
                } else {
                    Toast.makeText(getActivity(), R.string.error_passwordIncorrect, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onMaintenance() {
                if (!isAdded()) {
                    return ;
                }
                loadingDialog.dismiss();
                Toast.makeText(getActivity(), R.string.error_systemMaintaining, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(@NonNull Call<UserSessionResponse> call, @NonNull Throwable throwable) {
                if (!isAdded()) {
                    return ;
                }
                loadingDialog.dismiss();
                Toast.makeText(getActivity(), R.string.result_someErrorHappenedPleaseTryAgainOrContactUs, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * getLaunchIntentForPackage returns null when the package is not installed, so the user is
     * sent to its store page instead. Otherwise the requested page goes in the "open_page" extra.
     */
    private void openWelnenixApp(@NonNull String page) {
        final Intent launchIntent = requireActivity().getPackageManager().getLaunchIntentForPackage(AppConstants.WELNENIX_APP_PACKAGE_NAME);
        if (launchIntent == null) {
            AppUtils.openAppInStore(requireActivity(), AppConstants.WELNENIX_APP_PACKAGE_NAME);
        } else {
            launchIntent.putExtra("open_page", page);

            startActivity(launchIntent);
        }
    }

    /**
     * The activity is taken at the start so the clearing steps still have a context if the
     * fragment detaches before the reply arrives. Only HTTP 204 counts as success; any other code,
     * or a failure, just dismisses the loading dialog.
     */
    private void deleteAccount(@NonNull final UserSession user) {
        final FragmentActivity hostActivity = requireActivity();
        String session = user.getSession();
        ApiService.Provider apiProvider = ApiService.PROVIDER;
        ApiService workApiService = apiProvider.create(session);
        // The API service is built with the session from the verification reply, so the delete
        // request carries that session.
        Call<Void> deleteCall = workApiService.deleteUser(apiProvider.deleteUserRequest());
        deleteCall.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                new StringBuilder().append("deleteCall response = ").append(response.code()).append(" , body = ")
                        .append(response);
                // The state-loss variant is used because the reply may come after the host has
                // saved its state.
                if (loadingDialog.isAdded()) loadingDialog.dismissAllowingStateLoss();
                if (response.code() == 204) {
                    Toast.makeText(hostActivity, R.string.deleted_account_and_logout, Toast.LENGTH_SHORT).show();
                    AppUtils.clearUserData(hostActivity);
                    AppUtils.setUserSession(null);
                    AppUtils.setLoggedIn(hostActivity, false);
                    // Local user data is already cleared at this point even when the view is gone;
                    // only the view updates and broadcast are skipped.
                    if (binding == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), getString(R.string.login_logoutSuccess), Toast.LENGTH_SHORT).show();
                    ParseUser.logOutInBackground();

                    binding.loginArea.setVisibility(View.VISIBLE);
                    binding.logoutArea.setVisibility(View.GONE);
                    binding.profileArea.setVisibility(View.GONE);

                    FragmentActivity act = getActivity();
                    if (act != null) {
                        Intent logOutNotifyIntent = new Intent("LOG_OUT_NOTIFY");
                        LocalBroadcastManager.getInstance(act).sendBroadcast(logOutNotifyIntent);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                if (loadingDialog.isAdded()) loadingDialog.dismissAllowingStateLoss();
            }

        });
    }

    /**
     * Login, logout, profile and booking are handled directly. The other four ids map to a
     * navigation action through the switch, and any other id leaves destResId at 0, so nothing
     * happens. For example, tapping aboutArea sets destResId to
     * action_moreFragment_to_aboutFragment and navigates there.
     */
    private void onItemClicked(@NonNull View view) {
        int destResId = 0;
        int id = view.getId();
        if (id == R.id.loginArea) {
            SettingsHelper.Navigator.openLogin(requireActivity(), "COME_FROM_WELNENIX_APP");
            requireActivity().overridePendingTransition(
                    R.anim.translate_bottom_in
                    , R.anim.always_show);
        } else if (id == R.id.logoutArea) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            builder.setTitle(R.string.more_dialog_logoutWarning);
            builder.setPositiveButton(R.string.general_ok, (dialog, which) -> onLogoutConfirmed(dialog, which));
            builder.setNegativeButton(R.string.general_cancel, (dialog, which) -> onCancelClicked(dialog, which));
            builder.show();
        } else if (id == R.id.profileArea) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            builder.setTitle(R.string.more_listItem_personalSetting);
            // The tapped item's index goes to onPersonalSettingSelected, which handles indexes 0
            // to 3.
            builder.setItems(getResources().getStringArray(R.array.personal_info_setting_items), (dialog, which) -> onPersonalSettingSelected(dialog, which));
            builder.show();
        } else if (id == R.id.bookingArea) {
            openWelnenixApp("main_page");
        } else switch (view.getId()){
            case R.id.courseInfoArea: destResId = R.id.action_moreFragment_to_courseInfoListFragment; break;
            case R.id.swingArea: destResId = R.id.action_moreFragment_to_swingListFragment; break;
            case R.id.notificationCenterArea: destResId = R.id.action_moreFragment_to_notificationFragment; break;
            case R.id.aboutArea: destResId = R.id.action_moreFragment_to_aboutFragment; break;
        }
        if (destResId != 0) {
            NavHostFragment.findNavController(MoreFragment.this).navigate(destResId);
        }
    }


    private void onLogoutConfirmed(@NonNull DialogInterface dialog, int which) {
        logOut();
    }

    private static void onCancelClicked(@NonNull DialogInterface dialog, int which) {
        // left blank.
    }

    /**
     * None means nothing is requested. Any other value removes the observer before resetting to
     * None, so the reset does not call back here and the request is used only once; of these
     * values, only Notification navigates. This fragment instance does not observe again
     * afterwards.
     */
    private void onMorePageChanged(@NonNull MorePage morePage) {
        new StringBuilder().append("morePage = ").append(morePage);
        if (morePage == MorePage.None) return;
        viewModel.getMorePage().removeObservers(this);
        viewModel.setMorePage(MorePage.None);

        if (morePage == MorePage.Notification) {
            NavHostFragment.findNavController(this).navigate(R.id.action_moreFragment_to_notificationFragment);
        }
    }

    /**
     * Always dismisses and drops the loading dialog. On success it clears stored data, session and
     * the login flag before checking the view, so those changes hold even if the view is gone. On
     * a ParseException the rows stay as they were.
     */
    private void onLogOutComplete(@Nullable ParseException e) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (e == null) {
            AppUtils.clearUserData(getActivity());
            AppUtils.setUserSession(null);
            AppUtils.setLoggedIn(getActivity(), false);
            if (binding == null) {
                return;
            }
            Toast.makeText(getActivity(), getString(R.string.login_logoutSuccess), Toast.LENGTH_SHORT).show();
            binding.loginArea.setVisibility(View.VISIBLE);
            binding.logoutArea.setVisibility(View.GONE);
            binding.profileArea.setVisibility(View.GONE);

            FragmentActivity act = getActivity();
            if (act != null) {
                Intent logOutNotifyIntent = new Intent("LOG_OUT_NOTIFY");
                LocalBroadcastManager.getInstance(act).sendBroadcast(logOutNotifyIntent);
            }

        } else {
            new StringBuilder().append("Log out fail: ").append(e);
        }
    }

    /**
     * The dialog is shown before the background logout starts, and onLogOutComplete dismisses it
     * when Parse reports back.
     */
    private void logOut() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.newInstance();
        }
        loadingDialog.show(requireActivity().getSupportFragmentManager(), "loading");
        ParseUser.logOutInBackground(this::onLogOutComplete);
    }

    /**
     * Indexes outside 0 to 3 do nothing, but the slide-up transition below is applied after every
     * selection, including the password dialog in case 3.
     */
    private void onPersonalSettingSelected(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                AnalyticsTracker.logEvent(requireActivity().getApplication(), "Edit Personal Info Clicked");
                String phoneNumber = AppUtils.getPhoneNumber(getActivity());
                SettingsHelper.Navigator
                        .openPersonalInfo(requireActivity(), phoneNumber, "COME_FROM_WELNENIX_APP");
                break;
            case 1:
                AnalyticsTracker.logEvent(requireActivity().getApplication(), "Change Password Clicked");
                String uid = ParseUser.getCurrentUser().getUsername();
                SettingsHelper.Navigator.openChangePassword(this, uid, "COME_FROM_WELNENIX_APP");
                break;
            case 2:
                AnalyticsTracker.logEvent(requireActivity().getApplication(), "Change Username Clicked");
                SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(getActivity());
                String username = preferenceManager.getString("Parse_User_Name", null);
                String phone = AppUtils.getPhoneNumber(getActivity());
                // The change-username screen opens only when both a stored username and a phone
                // number exist; otherwise the tap does nothing.
                if (username != null && phone != null) {
                    SettingsHelper.Navigator.openChangeUsername(this, username, phone, "COME_FROM_WELNENIX_APP");
                }
                break;
            case 3:
                View v = View.inflate(getActivity(), R.layout.dialog_confirm_password, null);
                EditText editText = (EditText) v.findViewById(R.id.password_edit);
                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                builder.setTitle(R.string.please_enter_password);
                builder.setView(v);
                builder.setPositiveButton(R.string.ok_button, (flDialog, flWhich) -> onPasswordEntered(editText, flDialog, flWhich));
                builder.setNegativeButton(R.string.cancel_button, null);
                builder.show();
                break;
        }
        requireActivity().overridePendingTransition(
                R.anim.translate_bottom_in
                , R.anim.always_show);
    }

    private void onPasswordEntered(@NonNull EditText passwordView, DialogInterface dialog, int which) {
        // Passwords shorter than four characters are refused locally: "abc" shows the error toast,
        // while "abcd" goes on to verifyPassword.
        if (passwordView.getText().length() < 4) {
            Toast.makeText(getActivity(), R.string.error_4bitsRequired, Toast.LENGTH_SHORT).show();
        } else {
            verifyPassword(passwordView.getText().toString());
        }
    }

    private void showChangeAccountComplete(String newAccount) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.changeAccount_verify_dialog_changeAccount);
        // The new account name is put into the completion message through the format placeholder
        // in the string resource.
        builder.setMessage(String.format(getString(R.string.changeAccount_dialog_changeAccountComplete), newAccount));
        // The dialog cannot be cancelled, so the user must press OK to close it.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.general_ok, null);
        builder.show();
    }

    private void onDeleteConfirmed(@NonNull EditText editText, @NonNull UserSessionResponse userResponse, DialogInterface dialog, int which) {
        // The typed text must exactly match the localized R.string.delete value, with no trimming
        // and case-sensitive. A response without a user session stops here without showing the
        // dialog.
        if (editText.getText().toString().equals(getString(R.string.delete))) {
            final UserSession user = userResponse.getResponse();
            if (user == null) {
                return;
            }
            // loadingDialog is set by this point, because this dialog is reached only through
            // verifyPassword, which creates it.
            loadingDialog.show(requireActivity().getSupportFragmentManager(), "loading");
            deleteAccount(user);
        } else {
            Toast.makeText(getActivity(), R.string.enter_mismatch, Toast.LENGTH_SHORT).show();
        }
    }
}
