/*
 * Lets a user enter a team member by name, or pick an existing account on a search screen reached
 * through the navigation graph, and returns the result to the calling activity. Tapping the
 * account field registers a fragment result listener and navigates away. The returned name,
 * account and user id fill the form, then the user summary loads behind a loading dialog; on
 * success it locks the name field and loads the avatar through Glide into PhotoTarget, which
 * stores the bitmap in selectedPhoto. The done button validates the name and finishes with
 * RESULT_OK and an intent holding the name, the photo and, when an account is set, the account and
 * user id.
 */
package tw.com.welnenix.android.feature.team.members;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.fragment.NavHostFragment;

import analytics.Analytics;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

import app.golf.data.SocialRepository;

import app.dto.UserProfile;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.MessageDialogFragment;

import app.golf.ui.AppUtils;

public class ManualAddMemberFragment extends ManualAddMemberFragmentHiltBase {
    private String teamObjectId;
    /**
     * Taken from the search result and returned only when the account field has text; it is not
     * written to saved state.
     */
    private String foundUserObjectId;
    SocialRepository userService;

    /**
     * Every click first hides the keyboard, then acts on the clicked view's id.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.hideKeyboard(ManualAddMemberFragment.this.getActivity());

            switch (v.getId()) {
                case R.id.action_bar_back:
                    // Finishes without calling setResult, so the caller gets the default cancelled
                    // result.
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
                    break;

                case R.id.action_bar_done:
                    // validateInput has already shown its dialog, so the screen stays open.
                    if (!validateInput()) {
                        break;
                    }
                    Intent data = new Intent();
                    data.putExtra("manual_name", nameInput.getText().toString());
                    if (accountView.length() > 0) {
                        data.putExtra("manual_account", accountView.getText().toString());
                        data.putExtra("manual_user_object_id", foundUserObjectId);
                    }
                    // Null unless Glide delivered a bitmap; when it did, the bitmap itself travels
                    // in the result intent.
                    data.putExtra("manual_photo", selectedPhoto);
                    requireActivity().setResult(Activity.RESULT_OK, data);
                    Analytics.logEvent(requireActivity().getApplication(), "Manually Create Member");
                    requireActivity().finish();
                    requireActivity().overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
                    break;
            }
        }
    };

    /**
     * Only emptiness is checked: a single space has length 1 and passes.
     */
    private boolean validateInput() {
        if (nameInput.getText().length() < 1) {
            new MaterialAlertDialogBuilder(requireActivity())
                    .setTitle(R.string.dialog_title)
                    .setMessage(R.string.dialog_add_member_name)
                    .setPositiveButton(R.string.text_ok, null)
                    .show();
            return false;
        }
        return true;
    }

    private EditText nameInput;

    private TextView accountView;

    // Receives the user picked on the account search screen.
    private void onFragmentResult(final String requestKey, final Bundle bundle) {
        // A null bundle is ignored. Otherwise the user id is stored in the field before
        // showFoundUser, so the done button can return it.
        if (bundle != null) {
            final String foundUserName = bundle.getString("found_user_name");
            final String foundAccount = bundle.getString("found_account");
            foundUserObjectId = bundle.getString("found_user_object_id");
            showFoundUser(foundUserName, foundAccount, foundUserObjectId);
        }
    }

    private void onNavigateClick(View v) {
        switch (v.getId()) {
            case R.id.account_field: {
                // Registered just before navigating, with this fragment as lifecycle owner, so the
                // search screen's result is delivered once this fragment is started again. The key
                // must match the one the search screen sets.
                getParentFragmentManager().setFragmentResultListener("requestKey", this, (requestKey, result) -> {
                    onFragmentResult(requestKey, result);
                });
                final Bundle args = new Bundle();
                args.putString("teamObjectId", teamObjectId);
                args.putBoolean("Arg_From_Manual_Add_Member", true);
                NavHostFragment.findNavController(ManualAddMemberFragment.this).navigate(R.id.action_nav_manual_add_member_to_nav_add_account, args);
                break;
            }
        }
    }
    private final View.OnClickListener navigateListener = (view) -> onNavigateClick(view);

    private Bitmap defaultAvatar;
    private Bitmap selectedPhoto;
    private ImageView avatarView;

    /**
     * Static, so the target holds only the explicit fragment reference. The bitmap is first shown
     * through the superclass and then recorded as the photo to return.
     */
    private static final class PhotoTarget extends BitmapImageViewTarget {
        final ManualAddMemberFragment fragment;
        PhotoTarget(ManualAddMemberFragment fragment, ImageView view) {
            super(view);
            this.fragment = fragment;
        }

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            onBitmapReady(resource, transition);
        }

        public void onBitmapReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
            super.onResourceReady(bitmap, transition);
            this.fragment.selectedPhoto = bitmap;
        }
    }

    private void showKeyboard() {
        // Runs 100 ms after the view is created, when the fragment may already be detached.
        if (this.isAdded()) {
            AppUtils.showSoftKeyboard(ManualAddMemberFragment.this.getActivity());
        }
    }

    private void onUserFetched(MessageDialogFragment loadingDialog, UserProfile user, Throwable ex) {
        // The callback may arrive after the fragment is detached or its view destroyed, and in
        // that case nothing here is touched.
        if (this.isAdded() == false || this.nameInput == null || this.avatarView == null) {
            return;
        }
        loadingDialog.dismiss();
        // On error only the dialog is dismissed; the name from the search result stays and remains
        // editable.
        if (ex == null) {
            this.nameInput.setText(user.getRealName());
            this.nameInput.setEnabled(false);
            final String photoUrl = user.getProfilePictureUrl();
            // With no photo URL, any earlier photo is dropped, so the result carries no photo and
            // the default avatar shows.
            if (photoUrl != null) {
                Glide.with(requireActivity()).asBitmap()
                        .load(photoUrl)
                        .apply(new RequestOptions().circleCrop())
                        .into(new PhotoTarget(this, this.avatarView));
            } else {
                selectedPhoto = null;
                this.avatarView.setImageBitmap(this.defaultAvatar);
            }
        }
    }
    private void showFoundUser(final String foundUserName, final String foundAccount, final String foundUserObjectId) {
        // The search result's name and account show at once; the summary load may then replace the
        // name with the user's real name.
        this.nameInput.setText(foundUserName);
        this.accountView.setText(foundAccount);
        final MessageDialogFragment loadingDialog = MessageDialogFragment.newInstance();
        // Shown on the activity's fragment manager under the tag "loading" and dismissed in
        // onUserFetched.
        loadingDialog.show(requireActivity().getSupportFragmentManager(), "loading");
        this.userService.loadUserSummary(foundUserObjectId, (user, ex) -> {
            onUserFetched(loadingDialog, user, ex);
        });
    }

    public ManualAddMemberFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            // On first creation the id comes from the navigation arguments; after recreation it
            // comes from saved state.
            this.teamObjectId = getArguments().getString("teamObjectId");
        } else {
            this.teamObjectId = savedInstanceState.getString("teamObjectId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.manual_add_member, container, false);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Replaces the action bar content with a custom view whose back and done buttons share
        // clickListener. Passing only DISPLAY_SHOW_CUSTOM to setDisplayOptions clears the other
        // display flags, so the visible title is the custom view's.
        final ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        View view = View.inflate(getActivity(), R.layout.action_bar, null);
        if (actionBar != null && view != null) {
            final ImageView backButton = view.findViewById(R.id.action_bar_back);
            final ImageView doneButton = view.findViewById(R.id.action_bar_done);
            backButton.setOnClickListener(this.clickListener);
            doneButton.setOnClickListener(this.clickListener);
            actionBar.setCustomView(view);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ((TextView) view.findViewById(R.id.action_bar_title)).setText(R.string.friends);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        final ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.friends);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("teamObjectId", teamObjectId);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Needed for the menu callbacks to run, and those callbacks install the custom action bar.
        setHasOptionsMenu(true);
        this.nameInput = view.findViewById(R.id.name_field);
        this.nameInput.postDelayed(() -> showKeyboard(), 100);

        accountView = view.findViewById(R.id.account_field);
        accountView.setOnClickListener(navigateListener);

        // Decoded and cropped to a circle each time the view is created; it is shown whenever no
        // photo has been chosen.
        Bitmap defaultAvatarLarge = BitmapFactory.decodeResource(requireActivity().getResources(), R.drawable.default_avatar_large);
        this.defaultAvatar = AppUtils.toCircleBitmap(defaultAvatarLarge);

        this.avatarView = view.findViewById(R.id.top_photo);
        // selectedPhoto outlives the view within one fragment instance, for example while the
        // search screen is shown, so coming back rebuilds the avatar from it.
        if (this.selectedPhoto == null) {
            this.avatarView.setImageBitmap(this.defaultAvatar);
        } else {
            final Bitmap avatarBitmap = AppUtils.toCircleBitmap(this.selectedPhoto);
            this.avatarView.setImageBitmap(avatarBitmap);
        }

        // The name is editable only while the account field is empty; once an account fills that
        // field, the name becomes read-only.
        this.nameInput.setEnabled(accountView.getText().toString().isEmpty());
    }
}
