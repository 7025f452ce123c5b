/*
 * Drives the More screen. It switches between logged-in and logged-out layout sets and routes taps
 * to navigation actions, the app named by ApiConstants.PACKAGE_NAME, login and account pages. It
 * also runs logout and account deletion. Deletion is a chain: menu item 3 asks for a password,
 * requestUserSession exchanges the stored phone and that password for a session,
 * showDeleteConfirmDialog asks for typed confirmation, and deleteAccount calls the API with the
 * session. Logout and a 204 from deletion both clear local data, broadcast LOG_OUT_NOTIFY and show
 * the logged-out layouts.
 */
package tw.com.welnenix.android.feature.more.ui;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.ui.binding.ScrollDetailBinding;

import api.ApiConstants;

import app.golf.ui.AppUtils;
import app.golf.ui.SessionPrefs;

import session.AppContextHolder;

import analytics.Analytics;

import Za.AuthNavigator;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import ba.MorePage;
import ba.MoreViewModel;

import jb.ApiCallback;

import app.requestbody.LoginRequestBodies;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.MessageDialogFragment;
import tw.com.welnenix.golfaceapi.api.ApiService;
import tw.com.welnenix.golfaceapi.api.user.data.UserSession;
import tw.com.welnenix.golfaceapi.api.user.response.UserSessionResponse;

public class MoreFragment extends MoreHiltFragment {
    /**
     * Scoped to the activity in onCreate, so a page request set by another screen sharing that
     * activity reaches this fragment.
     */
    private MoreViewModel viewModel;
    private ScrollDetailBinding binding;
    /**
     * Created lazily by requestUserSession or logout, then reused. onDeleteConfirmed and
     * deleteAccount use it with no null check, so they rely on requestUserSession having created
     * it earlier in the same flow. onLogoutResult drops it, so the next flow makes a new one.
     */
    private MessageDialogFragment loadingDialog;

    private void requestUserSession(String password) {
        // The stored user name is sent as the phone. If none is stored, both the request and the
        // loading dialog are skipped.
        String phone = SessionPrefs.getUserName();

        if (phone == null) {
            return;
        }

        if (this.loadingDialog == null) {
            this.loadingDialog = MessageDialogFragment.newInstance();
        }
        loadingDialog.show(requireActivity().getSupportFragmentManager(), "loading");
        AppUtils.hideKeyboard(getActivity());

        // No session is passed, because this call is the one that obtains it.
        ApiService apiService = ApiService.factory.createService(null);

        Call<UserSessionResponse> call = apiService.getUserSession(
                LoginRequestBodies.factory.build(phone, password));
        call.enqueue(new ApiCallback() {
            @Override
            public void onError() {
                // Each callback returns while the fragment is detached, so getActivity is non-null
                // for the toast.
                if (!isAdded()) return;
                loadingDialog.dismiss();
                Toast.makeText(getActivity(), R.string.login_failed,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestFailure(Call call, Throwable t) {
                if (!isAdded()) return;
                loadingDialog.dismiss();
                Toast.makeText(getActivity(), R.string.network_unstable,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponseSuccess(Call call, Response response) {
                if (!isAdded()) return;
                loadingDialog.dismiss();
                // A missing body, or any status other than SUCCESS, is reported as a wrong
                // password.
                if (response.body() == null || !((UserSessionResponse) response.body()).
                        getStatus().equals("SUCCESS")) {
                    Toast.makeText(getActivity(), R.string.password_wrong,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The fetched session is carried into the confirmation dialog and from there to
                // deleteAccount.
                showDeleteConfirmDialog((UserSessionResponse) response.body());
            }
        });
    }

    private void openMainApp(String openPage) {
        PackageManager packageManager = requireActivity().getPackageManager();
        Intent i = packageManager.getLaunchIntentForPackage(ApiConstants.PACKAGE_NAME);
        // getLaunchIntentForPackage gives null when no launchable app with that package is
        // installed, so the user goes to the store listing. Otherwise the open_page extra tells
        // that app which page to show.
        if (i == null) {
            AppUtils.openPlayStore(requireActivity(), ApiConstants.PACKAGE_NAME);
        } else {
            i.putExtra("open_page", openPage);
            startActivity(i);
        }
    }

    private void deleteAccount(UserSession userSession) {
        // The Application is captured before the call. The callbacks can then show toasts and
        // clear data even if the fragment is detached by then.
        Application application = requireActivity().getApplication();
        ApiService apiService = ApiService.factory.createService(userSession.getSession());
        Call<Void> call = apiService.deleteUser(ApiService.factory.createRequestBody());
        call.enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // dismissAllowingStateLoss is used because the answer can arrive after the
                // activity has saved its state.
                if (loadingDialog.isAdded()) loadingDialog.dismissAllowingStateLoss();
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (loadingDialog.isAdded()) loadingDialog.dismissAllowingStateLoss();

                // Only 204 counts as a deletion. Any other code just closes the dialog, with no
                // message.
                if (response.code() != 204) return;

                Toast.makeText(application, R.string.account_deleted, Toast.LENGTH_SHORT)
                        .show();

                //Clear local data
                Analytics.clearUserData(application);
                AppUtils.clearSession(application);
                AppUtils.setCrashlyticsUser(null);
                AppUtils.updateScoreShortcut(application, false);
                // Beyond what logout clears, deletion also drops the in-memory user.
                AppContextHolder.clearUser();

                Intent intent = new Intent("LOG_OUT_NOTIFY");
                LocalBroadcastManager.getInstance(application).sendBroadcast(intent);

                // Local data is cleared even when the view is gone. Only the toast and the layout
                // switch need binding.
                if (binding == null) return;
                Toast.makeText(application, getString(R.string.logout_success),
                        Toast.LENGTH_SHORT).show();

                //change UI
                binding.sixthLayout.setVisibility(View.VISIBLE);
                binding.seventhLayout.setVisibility(View.GONE);
                binding.ninthLayout.setVisibility(View.GONE);
            }
        });
    }

    private void logout() {
        Application application = requireActivity().getApplication();
        if (loadingDialog == null) {
            loadingDialog = MessageDialogFragment.newInstance();
        }
        loadingDialog.show(requireActivity().getSupportFragmentManager(), "loading");

        // The result reaches onLogoutResult through this callback, along with the Application
        // captured above.
        AppContextHolder.logout(throwable -> onLogoutResult(application, throwable));
    }

    private void onMorePageChanged(MorePage morePage) {
        // None means no pending request. Observation stops and the state resets to None before
        // acting, so a request is handled once and is not replayed when the fragment is created
        // again.
        if (morePage == MorePage.None) return;
        viewModel.getPageState().removeObservers(this);
        viewModel.setMorePage(MorePage.None);

        if (morePage == MorePage.Notification) {
            NavHostFragment.findNavController(MoreFragment.this)
                    .navigate(R.id.action_more_notification);
        }
    }

    private void onLogoutResult(Application application, Throwable throwable) {
        // The dialog is closed and dropped on both outcomes. On failure, local data and the
        // layouts stay as they were.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (throwable != null) {
            return;
        }

        //Clear local data
        Analytics.clearUserData(application);
        AppUtils.clearSession(application);
        AppUtils.setCrashlyticsUser(null);
        AppUtils.updateScoreShortcut(application, false);

        Intent intent = new Intent("LOG_OUT_NOTIFY");
        LocalBroadcastManager.getInstance(application).sendBroadcast(intent);

        if (binding == null) return;
        Toast.makeText(application, getString(R.string.logout_success), Toast.LENGTH_SHORT).show();

        //change UI
        binding.sixthLayout.setVisibility(View.VISIBLE);
        binding.seventhLayout.setVisibility(View.GONE);
        binding.ninthLayout.setVisibility(View.GONE);
    }

    private void onLogoutConfirmed(DialogInterface di, int button) {
        logout();
    }

    /**
     * Does nothing. The dialog closes by itself when a button is pressed.
     */
    private static void onCancelClicked(DialogInterface dialog, int which) {
    }

    private void onPasswordEntered(EditText editText, DialogInterface dialog,
                                   int which) {
        // Fewer than 4 characters is rejected locally, with no network call.
        if (editText.getText().length() < 4) {
            Toast.makeText(getActivity(), R.string.password_format_wrong,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // login
        requestUserSession(editText.getText().toString());
    }

    /**
     * button is the index chosen in R.array.more_items. 0 opens the account page, 1 the user-name
     * editor, 2 the account editor when a user name and token are stored, and 3 the delete-account
     * password dialog. The slide transition below is applied after every choice.
     */
    private void onMoreItemSelected(DialogInterface di, int button) {
        switch (button) {
            case 0:
                String loginToken = AppUtils.getLoginToken();
                AuthNavigator.INSTANCE.
                        openAccountPage(requireActivity(), loginToken, "COME_FROM_WELNENIX_APP");
                break;

            case 1:

                // With no current user, the editor opens with a null name.
                String userName = AppContextHolder.getUser() != null ? AppContextHolder.getUser().getUsername() : null;
                AuthNavigator.INSTANCE.
                        openUserNameEditor(this, userName, "COME_FROM_WELNENIX_APP");
                break;

            case 2:
                userName = SessionPrefs.getUserName();
                String token = AppUtils.getLoginToken();
                // Choice 2 does nothing if either value is missing.
                if (userName != null && token != null) {
                    AuthNavigator.INSTANCE.
                            openAccountEditor(this, userName, token, "COME_FROM_WELNENIX_APP");
                }
                break;

            case 3:
                View dialogView = View.inflate(getActivity(),
                        R.layout.dialog_delete_user_confirm, null);
                final EditText passwordInput = dialogView.findViewById(R.id.passwordInput);

                AlertDialog.Builder builder1 = new AlertDialog.Builder(requireActivity());
                builder1.setTitle(R.string.confirm_dialog_title);
                builder1.setView(dialogView);
                builder1.setPositiveButton(R.string.confirm,
                        (dialog, which) -> onPasswordEntered(passwordInput, dialog, which));
                builder1.setNegativeButton(R.string.cancel, null);
                builder1.show();
                break;
        }
        requireActivity().overridePendingTransition(R.anim.anim_slide_in_right,
                R.anim.anim_slide_out_left);
    }

    private void handleClick(View view) {
        // actionId stays 0 for any id not matched below, so such taps do nothing.
        int id = view.getId();
        int actionId = 0;
        if (id == R.id.firstLayout) {
            openMainApp("main_page");
        } else if (id == R.id.headerLayout) {
            AuthNavigator.INSTANCE.
                    openLogin(requireActivity(), "COME_FROM_WELNENIX_APP");
            requireActivity().overridePendingTransition(R.anim.anim_slide_in_right,
                    R.anim.anim_slide_out_left);
        } else if (id == R.id.ninthLayout) {
            AlertDialog.Builder builder2 = new AlertDialog.Builder(requireActivity());
            builder2.setTitle(R.string.logout_message);
            builder2.setPositiveButton(R.string.OK,
                    (di, button) -> onLogoutConfirmed(di, button));
            builder2.setNegativeButton(R.string.no,
                    (di, button) -> onCancelClicked(di, button));
            builder2.show();
        } else if (id == R.id.tenthLayout) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            builder.setTitle(R.string.more);
            builder.setItems(getResources().getStringArray(R.array.more_items),
                    (di, button) -> onMoreItemSelected(di, button));
            builder.show();
        } else {
            switch (view.getId()) {
                case R.id.favs_page:
                    actionId = R.id.action_more_favs;
                    break;
                case R.id.history_page:
                    actionId = R.id.action_more_history;
                    break;
                case R.id.notification_page:
                    actionId = R.id.action_more_notification;
                    break;
                case R.id.settings_page:
                    actionId = R.id.action_more_setting;
                    break;
            }
            if (actionId != 0) {
                NavHostFragment.findNavController(MoreFragment.this).navigate(actionId);
            }
        }
    }

    private void onDeleteConfirmed(EditText editText,
                                   UserSessionResponse response,
                                   DialogInterface dialog,
                                   int which) {
        // The typed text must equal the prompt_delete string exactly, case included, before
        // anything is deleted.
        if (!editText.getText().toString().equals(getString(R.string.prompt_delete))) {
            Toast.makeText(getActivity(), R.string.delete_password_wrong,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        UserSession userSession = response.getResponse();
        // A response without a session ends the flow silently.
        if (userSession == null) return;
        // Shown again because the session callback dismissed it. deleteAccount's callbacks close
        // it.
        loadingDialog.show(requireActivity().getSupportFragmentManager(), "loading");
        deleteAccount(userSession);
    }

    private void showUsernameChanged(String newUsername) {
        AlertDialog.Builder builder3 = new AlertDialog.Builder(requireActivity());
        builder3.setTitle(R.string.change_user_name_finish);
        // The new name is substituted into the resource's format pattern.
        builder3.setMessage(String.format(getString(R.string.change_user_name_new_name), newUsername));
        builder3.setCancelable(false);
        builder3.setPositiveButton(R.string.OK, null);
        builder3.show();
    }

    private void showDeleteConfirmDialog(UserSessionResponse response) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.delete_user);

        View dialogView = View.inflate(getActivity(),
                R.layout.dialog_password_input, null);
        final EditText passwordInput = dialogView.findViewById(R.id.passwordTextView);

        builder.setView(dialogView);
        builder.setPositiveButton(R.string.delete_user,
                (dialog, which) -> onDeleteConfirmed(passwordInput, response, dialog, which));
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results arriving with no view are ignored.
        if (resultCode != Activity.RESULT_OK || binding == null) return;

        // Request 1892 logs out and sends the user to login. The logged-out layouts show at once,
        // before the logout result arrives, and firstLayout is hidden too.
        if (requestCode == 1892) {
            logout();

            //change not login UI
            binding.sixthLayout.setVisibility(View.VISIBLE);
            binding.seventhLayout.setVisibility(View.GONE);
            binding.ninthLayout.setVisibility(View.GONE);
            binding.firstLayout.setVisibility(View.GONE);
            AuthNavigator.INSTANCE.
                    openLogin(requireActivity(), "COME_FROM_WELNENIX_APP");
            requireActivity().overridePendingTransition(R.anim.anim_slide_in_right,
                    R.anim.anim_slide_out_left);
        } else if (requestCode == 1891 && data != null) {
            String newUsername = data.getStringExtra("newUsername");
            String newPhone = data.getStringExtra("phoneNumber");
            SessionPrefs.saveUserNameAndPhone(newUsername, newPhone);

            showUsernameChanged(newUsername);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProvider on the activity returns the instance shared with the other fragments
        // of that activity.
        viewModel = new ViewModelProvider(requireActivity()).get(MoreViewModel.class);

        // Observed with the fragment as owner, not the view lifecycle. It is removed after the
        // first request other than None.
        viewModel.getPageState().observe(this,
                morePage -> onMorePageChanged(morePage));
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ScrollDetailBinding.inflate(inflater, container, false);
        return binding.getRootView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling binding makes late network and logout callbacks skip their UI updates.
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.tenthLayout.setOnClickListener(clickListener);
        binding.secondLayout.setOnClickListener(clickListener);
        binding.headerLayout.setOnClickListener(clickListener);
        binding.eighthLayout.setOnClickListener(clickListener);

        // sixthLayout shows only when logged out. seventhLayout, ninthLayout and firstLayout show
        // only when logged in.
        if (!AppUtils.isLoggedIn()) {
            binding.sixthLayout.setVisibility(View.VISIBLE);
            binding.seventhLayout.setVisibility(View.GONE);
            binding.ninthLayout.setVisibility(View.GONE);
            binding.firstLayout.setVisibility(View.GONE);
        } else {
            binding.sixthLayout.setVisibility(View.GONE);
            binding.seventhLayout.setVisibility(View.VISIBLE);
            binding.ninthLayout.setVisibility(View.VISIBLE);
            binding.firstLayout.setVisibility(View.VISIBLE);
        }
        // Every layout uses the same listener, and handleClick tells them apart by view id.
        binding.ninthLayout.setOnClickListener(clickListener);
        binding.seventhLayout.setOnClickListener(clickListener);
        binding.sixthLayout.setOnClickListener(clickListener);
        binding.firstLayout.setOnClickListener(clickListener);
        setHasOptionsMenu(true);

    }

    private final static String TAG = MoreFragment.class.getName();

    /**
     * An instance field set at construction, so it exists before onViewCreated registers it.
     */
    private final View.OnClickListener clickListener = this::handleClick;
}
