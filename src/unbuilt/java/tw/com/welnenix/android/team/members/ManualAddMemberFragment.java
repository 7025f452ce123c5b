/*
 * Collects a team member entered by hand: a required name plus, optionally, an existing account
 * picked on a search screen. Tapping the account field registers a fragment-result listener and
 * navigates to the search destination. The returned name, account and object id are shown, and the
 * user record is then fetched in the background. That fetch locks the name to the account's real
 * name and loads a round photo through PhotoTarget, which stores the bitmap in manualPhoto. The
 * confirm button in the custom action bar packs everything into a RESULT_OK Intent and finishes
 * the activity.
 */
package tw.com.welnenix.android.team.members;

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
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.bumptech.glide.Glide;
import com.parse.ParseException;
import com.parse.ParseFile;

import com.bumptech.glide.request.RequestOptions;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.custom_view.LoadingDialog;
import tw.com.welnenix.android.parseobject.UserModel;

import utils.AnalyticsTracker;
import utils.AppUtils;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class ManualAddMemberFragment extends Fragment {
    private String teamObjectId;

    private EditText nameEdit;
    private TextView accountEdit;
    /**
     * Round placeholder image, built in onViewCreated and shown whenever no photo is known.
     */
    private Bitmap noPhotoBitmap;
    private ImageView foundUserPic;
    /**
     * Package-private so that PhotoTarget can store the loaded bitmap here. It goes into the
     * result Intent on confirm and is null when the found user has no picture.
     */
    Bitmap manualPhoto;
    /**
     * Set from the search result and sent back only when the account field has text.
     */
    private String foundUserObjectId;

    private final View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The keyboard is hidden before either button acts, so it does not linger over the
            // alert or after the activity closes.
            AppUtils.hideKeyboard(getActivity());
            switch (v.getId()) {
                case R.id.cancel_button:
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.always_show, R.anim.translate_bottom_out);
                    break;
                case R.id.confirm_button:
                    if (isNameValid()) {
                        Intent intent = new Intent();
                        intent.putExtra("manual_name", nameEdit.getText().toString());
                        // The account and its user id go into the result only when an account was
                        // chosen, so a name-only member carries neither extra. The photo extra is
                        // written in both cases and may be null.
                        if (accountEdit.length() > 0) {
                            intent.putExtra("manual_account", accountEdit.getText().toString());
                            intent.putExtra("manual_user_object_id",foundUserObjectId);
                        }
                        intent.putExtra("manual_photo", manualPhoto);

                        // The launching screen receives this Intent as the activity result.
                        requireActivity().setResult(Activity.RESULT_OK , intent);
                        AnalyticsTracker.logEvent(requireActivity().getApplication(), "Manually Create Member");
                        requireActivity().finish();
                        requireActivity().overridePendingTransition(R.anim.always_show, R.anim.translate_bottom_out);
                    }
                    break;
            }
        }
    };
    private final View.OnClickListener accountClickListener = this::onAccountEditClick;

    /**
     * The name must be at least one character long. An empty field shows an alert and blocks
     * confirmation.
     */
    private boolean isNameValid() {
        if (nameEdit.getText().length() < 1) {
            new MaterialAlertDialogBuilder(requireActivity())
                    .setTitle(R.string.general_alert)
                    .setMessage(R.string.team_addNewPlayer_listItem_enterName)
                    .setPositiveButton(R.string.general_iGotIt , null)
                    .show
                            ();
            return false;
        }

        return true;
    }
    

    /**
     * Receives the bundle posted under "requestKey" by the search screen. A null bundle leaves the
     * form unchanged.
     */
    private void onAccountResult(String requestKey, Bundle result){
        if (result!=null) {
            String foundUserName = result.getString("found_user_name");
            String foundUserAccount = result.getString("found_account");
            foundUserObjectId = result.getString("found_user_object_id");
            showFoundUser(foundUserName , foundUserAccount , foundUserObjectId);
        }
    }

    private void onAccountEditClick(View v) {
        if (v.getId()==R.id.account_edit) {
            // The listener is registered, with this fragment as lifecycle owner, before navigating
            // away. That way the result reaches onAccountResult once this fragment is started
            // again after the search screen returns.
            getParentFragmentManager().setFragmentResultListener(
                    "requestKey",
                    this,
                    this::onAccountResult
            );
            Bundle bundle = new Bundle();
            bundle.putString("teamObjectId" , teamObjectId);
            // This flag tells the search destination that it was opened from the manual add flow.
            bundle.putBoolean("Arg_From_Manual_Add_Member" , true);
            NavHostFragment.findNavController(this)
                    .navigate(R.id.action_manualAddMemberFragment_to_teamSearchAccountFragment
                            , bundle);
        }
    }

    /**
     * This runs from a delayed post, so it checks that the fragment is still attached before using
     * the activity.
     */
    private void showKeyboard() {
        if (isAdded()) {
            AppUtils.showSoftKeyboard(getActivity());
        }
    }

    /**
     * Callback for the background user fetch. It can arrive after the fragment is detached or
     * after its views are gone, and both cases return early.
     */
    private void onUserFetched(LoadingDialog dialog, UserModel user,ParseException e){
        if ( !isAdded() )return;
        if ( nameEdit == null || foundUserPic == null )return;

        dialog.dismiss();
        if ( e == null) {
            // On success, the name is replaced by the account's real name and the field is locked,
            // so the name stays matched to the linked account.
            nameEdit.setText(user.getRealName());
            nameEdit.setEnabled(false);

            ParseFile image = user.getProfilePicture();
            if (image != null) {
                //show photo
                Glide.with(requireActivity())
                        .asBitmap()
                        .load(image.getUrl())
                        .apply(new RequestOptions().circleCrop())
                        .into(new PhotoTarget(this , foundUserPic));
            } else {
                // With no profile picture, any earlier photo is cleared so that a previously found
                // account's picture is not returned.
                manualPhoto = null;
                foundUserPic.setImageBitmap(noPhotoBitmap);
            }
        }else{
            new StringBuilder().append("findInBackground: ").append(e);
        }
    }

    /**
     * Shows the search values immediately, then shows a loading dialog while the full user record
     * is fetched by objectId.
     */
    private void showFoundUser(String name, String account, String objectId) {
        nameEdit.setText(name);
        accountEdit.setText(account);
        LoadingDialog dialog = LoadingDialog.create();
        dialog.show(requireActivity().getSupportFragmentManager() , "loading");
        UserModel.getUserModelQuery()
                .getInBackground(
                        objectId,
                        (user, e) -> onUserFetched(dialog, user, e)
                );
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // On first creation the arguments come from the graph the activity installed; after
        // recreation the saved value is used.
        if ( savedInstanceState == null ) {
            teamObjectId = getArguments().getString("teamObjectId");
        }else {
            teamObjectId = savedInstanceState.getString("teamObjectId");
        }
        
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        // The custom view replaces the action bar content. Its cancel and confirm buttons share
        // actionClickListener, which switches on the view id.
        View customView = View.inflate(getActivity() , R.layout.action_bar_game_settings,null);
        if(actionBar!=null && customView !=null ){
            ImageView cancelButton = customView.findViewById(R.id.cancel_button);
            ImageView confirmButton = customView.findViewById(R.id.confirm_button);
            cancelButton.setOnClickListener(actionClickListener);
            confirmButton.setOnClickListener(actionClickListener);
            actionBar.setCustomView(customView);
            // setDisplayOptions with only DISPLAY_SHOW_CUSTOM clears every other display flag, so
            // only the custom view shows.
            actionBar.setDisplayOptions((int) ActionBar.DISPLAY_SHOW_CUSTOM);
            TextView tv = customView.findViewById(R.id.title);
            tv.setText(R.string.score_scoreCardRecord_dialog_listItem_addPlayerManually);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manual_add_member , container , false);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if(actionBar!=null) {
            actionBar.setTitle(R.string.score_scoreCardRecord_dialog_listItem_addPlayerManually);
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("teamObjectId", teamObjectId);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without this call, onCreateOptionsMenu and onPrepareOptionsMenu would not run and the
        // custom action bar would not be installed.
        setHasOptionsMenu(true);

        nameEdit = view.findViewById(R.id.name_edit);
        // The 100 ms delay lets the view attach before the keyboard is requested.
        nameEdit.postDelayed(this::showKeyboard , 100);

        accountEdit = view.findViewById(R.id.account_edit);
        accountEdit.setOnClickListener(accountClickListener);
        noPhotoBitmap = AppUtils.makeRoundBitmap( BitmapFactory.decodeResource(requireActivity().getResources(),R.drawable.user_no_photo));
         foundUserPic = view.findViewById(R.id.found_user_pic);
         // When the view is recreated, for example on return from the search screen, an already
         // loaded photo is shown again, rounded, instead of the placeholder.
         if (manualPhoto==null) {
             foundUserPic.setImageBitmap(noPhotoBitmap);
         } else {
             foundUserPic.setImageBitmap(AppUtils.makeRoundBitmap(manualPhoto));
         }
         // The name is editable only while the account field is empty. With restored account text
         // it stays locked, matching onUserFetched.
         nameEdit.setEnabled(accountEdit.getText().toString().isEmpty());
    }
}
