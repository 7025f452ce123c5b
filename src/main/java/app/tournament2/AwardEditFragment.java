/*
 * Screen for creating or editing one prize entry of a tournament: the user picks a member and
 * exactly one title, either one of five preset checkboxes or free text, then taps done to save
 * through the repository, or in edit mode deletes the entry. onCreate restores ids and the title
 * from arguments or saved state, and a non-empty title switches on edit mode. onCreateView binds
 * the views, onViewCreated attaches listeners and fills fields, and onCreateOptionsMenu installs a
 * custom action bar with cancel and done. Member picking goes through SelectPrizeMemberActivity
 * and comes back in onActivityResult. The save and delete callbacks share one loading dialog and,
 * on success, finish the host activity with RESULT_OK.
 */
package app.tournament2;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.golf.data.SocialRepository;

import app.golf.ui.AppUtils;

import analytics.Analytics;

import com.bumptech.glide.request.RequestOptions;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.feature.team.game.SelectPrizeMemberActivity;
import tw.com.welnenix.android.infrastructure.component.MessageDialogFragment;
import tw.com.welnenix.android.infrastructure.parseobject.UserModel;

public class AwardEditFragment extends HiltFragmentBaseO {

    /**
     * Package-private so AwardEditFragmentInjector can assign it; it must be set before any save,
     * delete or user load runs.
     */
    SocialRepository repository;

    /**
     * These keys name the arguments bundle, the saved-state bundle in onSaveInstanceState, and two
     * of them also the extras sent to SelectPrizeMemberActivity, so changing one changes all three
     * uses.
     */
    private static final String ARGUMENT_AWARD_TITLE = "arg_title" ;
    private static final String ARGUMENT_TOURNAMENT_OBJECT_ID = "arg_game_tournament_object_id" ;
    private static final String ARGUMENT_OWNER_ID = "arg_owner_object_id";
    private static final String ARGUMENT_PLAYER_OBJECT_ID = "arg_playerObjectId";
    private static final String ARGUMENT_PRIZE_POSITION = "arg_prize_position";
    private static final String ARGUMENT_OWNER_NAME = "arg_owner_name";

    private String awardTitle;
    private String tournamentObjectId;
    private String playerObjectId;
    private String ownerObjectId;
    private String ownerName;
    private int prizePosition;

    private TextView memberNameView;
    private ImageView photoView;
    private CheckBox optionOneBox;
    private CheckBox optionTwoBox;
    private CheckBox optionThreeBox;
    private CheckBox optionFourBox;
    private CheckBox optionFiveBox;
    private CheckBox otherOptionBox;
    private EditText otherOptionInput;
    /**
     * Shared by save and delete; null means no loading dialog is showing, and the result handlers
     * dismiss it and reset it to null.
     */
    private MessageDialogFragment loadingDialog;
    /**
     * True when the fragment opened with a non-empty title; it drives the action bar title, the
     * delete button's visibility, pre-filling and which analytics event is sent.
     */
    private boolean editing = false;
    /**
     * Done stays blocked until this is true; it is set by a member pick or, in edit mode, at view
     * creation.
     */
    private boolean hasSelectedMember;

    /**
     * Handles both custom action bar buttons and hides the keyboard first, whichever was tapped.
     */
    private final View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.hideKeyboard(getActivity());
            switch (v.getId()) {
                case R.id.toolbar_cancel_imageview:
                    // Cancel finishes without setting a result, so the caller sees the activity's
                    // default result instead of RESULT_OK.
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.slide_none, R.anim.slide_down_to_bottom);
                    break;
                case R.id.toolbar_done_imageview:
                    // Validation order: a member and a title must be chosen, a free-text title
                    // must not be empty, and only then is the network checked.
                    if (hasAnySelection()) {
                        if (otherOptionBox.isChecked()) {
                            if (otherOptionInput.getText().length() > 0) {
                                if (!AppUtils.isNetworkConnected(getActivity())) {
                                    Toast.makeText(getActivity().getApplicationContext(), R.string.reminder_error_no_connection, Toast.LENGTH_SHORT).show();
                                } else {
                                    // A dialog is created only if none is pending, so a second tap
                                    // while saving does not stack another dialog.
                                    if (loadingDialog == null) {
                                        loadingDialog = MessageDialogFragment.newInstance();
                                        loadingDialog.show(getActivity().getSupportFragmentManager(), "loading");
                                    }

                                    saveAward();
                                }
                            } else {
                                // Free-text option checked but the input is empty: show an error
                                // and do not save.
                                showErrorDialog(getString(R.string.award_title_message_title));
                            }
                        } else {
                            if (!AppUtils.isNetworkConnected(getActivity())) {
                                Toast.makeText(getActivity().getApplicationContext(), R.string.reminder_error_no_connection, Toast.LENGTH_SHORT).show();
                            } else {
                                if (loadingDialog == null) {
                                    loadingDialog = MessageDialogFragment.newInstance();
                                    loadingDialog.show(getActivity().getSupportFragmentManager(), "loading");
                                }

                                saveAward();
                            }
                        }

                    } else {
                        // Either no member has been chosen or no title box is checked.
                        showErrorDialog(getString(R.string.award_save_error_title));
                    }

                    break;
            }
        }
    };

    /**
     * The member name and the photo both open the member picker; the delete button shares this
     * listener but is only wired in edit mode.
     */
    private final View.OnClickListener memberClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.member_name_textview:
                case R.id.award_icon_imageview:
                    Intent intent = new Intent(getActivity(), SelectPrizeMemberActivity.class);
                    // Tournament and player ids are passed under the same key strings used for
                    // this fragment's own arguments.
                    intent.putExtra(ARGUMENT_TOURNAMENT_OBJECT_ID, tournamentObjectId);
                    intent.putExtra(ARGUMENT_PLAYER_OBJECT_ID, playerObjectId);
                    // The pick returns in onActivityResult, which reads the name, photo URI and
                    // user id extras.
                    startActivityForResult(intent, 1778);
                    getActivity().overridePendingTransition(R.anim.slide_up_from_bottom, R.anim.slide_none);
                    break;
                case R.id.delete_button:
                    showDeleteConfirmDialog();
                    break;
            }
        }
    };

    /**
     * Touching the free-text field selects the free-text option, so typing always goes with that
     * option.
     */
    private final View.OnTouchListener otherInputTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.other_option_input_edittext:
                        // When this box changes to checked, checkedChangeListener already clears
                        // all five presets; if it was already checked, no change event fires and
                        // the next lines clear only boxes three to five.
                        otherOptionBox.setChecked(true);
                        optionThreeBox.setChecked(false);
                        optionFourBox.setChecked(false);
                        optionFiveBox.setChecked(false);
                    break;
            }
            // Returning false lets the EditText still handle the touch, so it gets focus and the
            // cursor as usual.
            return false;
        }
    };

    private final TextView.OnEditorActionListener otherInputEditorListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The IME done key only hides the keyboard and consumes the action; it does not save.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                AppUtils.hideKeyboardFromView(getActivity(), otherOptionInput);
                return true;
            }
            return false;
        }
    };

    /**
     * Makes the six checkboxes act like radio buttons: checking one clears the other five, and
     * unchecking one leaves none selected.
     */
    private final CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                // Checking the free-text box clears the presets but leaves the keyboard alone,
                // because the user is about to type.
                case R.id.other_option_checkbox:
                    if (isChecked) {
                        optionOneBox.setChecked(false);
                        optionTwoBox.setChecked(false);
                        optionThreeBox.setChecked(false);
                        optionFourBox.setChecked(false);
                        optionFiveBox.setChecked(false);
                    }
                    break;
                // Setting the others to false re-enters this listener with isChecked false, which
                // only hides the keyboard again.
                case R.id.first_place_checkbox:
                    if(isChecked) {
                        optionTwoBox.setChecked(false);
                        optionThreeBox.setChecked(false);
                        optionFourBox.setChecked(false);
                        optionFiveBox.setChecked(false);
                        otherOptionBox.setChecked(false);
                    }

                    AppUtils.hideKeyboard(getActivity());
                    break;
                case R.id.second_place_checkbox:
                    if (isChecked) {
                        optionOneBox.setChecked(false);
                        optionThreeBox.setChecked(false);
                        optionFourBox.setChecked(false);
                        optionFiveBox.setChecked(false);
                        otherOptionBox.setChecked(false);
                    }

                    AppUtils.hideKeyboard(getActivity());
                    break;
                case R.id.third_place_checkbox:
                    if (isChecked) {
                        optionOneBox.setChecked(false);
                        optionTwoBox.setChecked(false);
                        optionFourBox.setChecked(false);
                        optionFiveBox.setChecked(false);
                        otherOptionBox.setChecked(false);
                    }

                    AppUtils.hideKeyboard(getActivity());
                    break;
                case R.id.fourth_place_checkbox:
                    if (isChecked) {
                        optionOneBox.setChecked(false);
                        optionTwoBox.setChecked(false);
                        optionThreeBox.setChecked(false);
                        optionFiveBox.setChecked(false);
                        otherOptionBox.setChecked(false);
                    }

                    AppUtils.hideKeyboard(getActivity());
                    break;
                case R.id.fifth_place_checkbox:
                    if (isChecked) {
                        optionOneBox.setChecked(false);
                        optionTwoBox.setChecked(false);
                        optionThreeBox.setChecked(false);
                        optionFourBox.setChecked(false);
                        otherOptionBox.setChecked(false);
                    }

                    AppUtils.hideKeyboard(getActivity());
                    break;
            }
        }
    };

    /**
     * Hands the tournament id and prize position to the repository; the completion error, or null,
     * goes to onDeleteResult.
     */
    private void deleteAward() {
        repository.loadTournamentRound(tournamentObjectId, prizePosition, e -> onDeleteResult(e));
    }

    /**
     * Builds the title from the checked box and sends it with the member name, edit flag and owner
     * id to the repository.
     */
    private void saveAward() {
        // The name is read from the label, which holds either the member picked in
        // onActivityResult or the owner name filled in by populateFields.
        String name  = memberNameView.getText().toString();
        String title = "";
        // Each later checked box overrides an earlier one, so free text wins if several were
        // checked; the listener normally leaves at most one checked.
        if(optionTwoBox.isChecked()) {
            title = optionTwoBox.getText().toString();
        }

        if(optionOneBox.isChecked()) {
            title = optionOneBox.getText().toString();
        }

        if(optionThreeBox.isChecked()) {
            title = optionThreeBox.getText().toString();
        }

        if(optionFourBox.isChecked()) {
            title = optionFourBox.getText().toString();
        }

        if(optionFiveBox.isChecked()) {
            title = optionFiveBox.getText().toString();
        }

        // A free-text title is sent as typed, including surrounding spaces.
        if(otherOptionBox.isChecked()) {
            title = otherOptionInput.getText().toString();
        }
        // The editing flag is passed so the repository can tell an update from a new entry; the
        // result goes to onSaveResult.
        repository.saveTournament(tournamentObjectId, editing, prizePosition, title, name, ownerObjectId, e -> onSaveResult(e));
    }

    /**
     * True only when a member is chosen and one of the six title boxes is checked.
     */
    private boolean hasAnySelection() {

        if (!hasSelectedMember) {
            return false;
        }

        if (optionTwoBox.isChecked()
                || optionOneBox.isChecked()
                || optionThreeBox.isChecked()
                || optionFourBox.isChecked()
                || optionFiveBox.isChecked()
                || otherOptionBox.isChecked()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Runs when the repository finishes the delete request; the fragment may be detached by then.
     */
    private void onDeleteResult(@Nullable Throwable error) {
        // Without this guard getActivity() could return null and the calls below would throw.
        if (!isAdded()) {
            return;
        }

        // Dismissed on success and failure alike, and cleared so the next action creates a fresh
        // dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (error == null) {
            // Success

            Analytics.trackEvent(getActivity().getApplication(), "GolfTeamTournament Award Deleted");
            // RESULT_OK tells the launching screen the entry changed; the slide-down animation
            // mirrors the slide-up used when opening.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.slide_none, R.anim.slide_down_to_bottom);

        } else {
            // Failed

        }

    }

    /**
     * Same flow as onDeleteResult, but the analytics event depends on whether an existing entry
     * was edited or a new one created.
     */
    private void onSaveResult(@Nullable Throwable error) {
        if (!isAdded()) {
            return;
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (error == null) {
            // Success
            if (editing){
                Analytics.trackEvent(getActivity().getApplication(), "GolfTeamTournament Award Updated");

            } else {
                Analytics.trackEvent(getActivity().getApplication(), "GolfTeamTournament Award Created");

            }

            // On success the host activity closes with RESULT_OK.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.slide_none, R.anim.slide_down_to_bottom);

        } else {
            // Failed

        }


    }

    /**
     * Shows the owner's picture once the repository returns the user; on error, or if the fragment
     * is no longer added, the photo view keeps whatever it already shows.
     */
    private void onProfilePictureLoaded(UserModel user, Throwable error) {
        if (error == null) {
            if (isAdded()) {
                String photoUri = user.getProfilePictureUrl();
                // A user without a picture URL gets the default golfer drawable, cropped to a
                // circle by AppUtils.
                if (photoUri == null) {
                    Bitmap profilePhoto = BitmapFactory.decodeResource(getResources(), R.drawable.default_golfer);
                    photoView.setImageBitmap(AppUtils.toCircleBitmap(profilePhoto));
                } else {
                    // Glide loads the URL and circleCrop gives the same round look as the bundled
                    // drawables.
                    RequestOptions requestOption = new RequestOptions();
                    com.bumptech.glide.Glide.with(getActivity()).load(photoUri).apply(requestOption.circleCrop()).into(photoView);
                }
            }
        }
    }

    /**
     * Positive-button handler of the delete confirmation dialog; it shows the loading dialog, then
     * starts the repository request.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        // Show loading dialog
        if (loadingDialog == null) {
            loadingDialog = MessageDialogFragment.newInstance();
            loadingDialog.show(getActivity().getSupportFragmentManager(), "loading");
        }

        deleteAward();
    }

    public AwardEditFragment() {
        // Required empty public constructor
    }

    /**
     * Returns a fragment with no arguments bundle, so the caller must attach one before the
     * fragment is created, because onCreate reads getArguments() when there is no saved state.
     */
    public static AwardEditFragment newInstance() {
        AwardEditFragment fragment = new AwardEditFragment();
        return fragment;
    }

    /**
     * Called from onViewCreated only when screen density is below 2; it replaces the layout
     * margins of the three rows with fixed values.
     */
    private void adjustLayoutMargins(View rootView) {
        //adjust margins for low-density screens
        //row 1
        RelativeLayout rowOneLayout = (RelativeLayout)rootView.findViewById(R.id.row_1_layout);
        // The cast requires the row's parent to be a LinearLayout; a different parent type throws
        // ClassCastException.
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) rowOneLayout.getLayoutParams();
        // 10dp converted to pixels by AppUtils, used as the left, top and right margins.
        int padding1 = (int) AppUtils.dpToPx(getActivity(), 10f);
        params1.setMargins(padding1, padding1, padding1, 0);
        rowOneLayout.setLayoutParams(params1);
        //row 2 ~ row 6
        LinearLayout row2to6Layout = (LinearLayout)rootView.findViewById(R.id.row_2to6_layout);
        LinearLayout.LayoutParams params2to6 = (LinearLayout.LayoutParams) row2to6Layout.getLayoutParams();
        params2to6.setMargins(padding1, 0, padding1, 0);
        row2to6Layout.setLayoutParams(params2to6);
        //row7
        TextView deleteButton = (Button)rootView.findViewById(R.id.delete_button);
        // The delete button must sit inside a RelativeLayout for this cast to succeed.
        RelativeLayout.LayoutParams params7 = (RelativeLayout.LayoutParams) deleteButton.getLayoutParams();
        // The bottom margin of 5 is in raw pixels, not converted from dp like the others.
        params7.setMargins(padding1, 0, padding1, 5);
        deleteButton.setLayoutParams(params7);
    }

    /**
     * Fills the form from an existing entry; it is called only in edit mode, when awardTitle is
     * non-empty, so the equals calls cannot hit null.
     */
    private void populateFields() {
        // The title is compared with the five preset strings; a title that matches none, such as a
        // custom name, goes to the free-text box and field.
        if(awardTitle.equals(getString(R.string.option2))) {
            optionTwoBox.setChecked(true);
        } else if (awardTitle.equals(getString(R.string.option1))) {
            optionOneBox.setChecked(true);
        } else if (awardTitle.equals(getString(R.string.option3))) {
            optionThreeBox.setChecked(true);
        } else if (awardTitle.equals(getString(R.string.option4))) {
            optionFourBox.setChecked(true);
        } else if (awardTitle.equals(getString(R.string.option5))) {
            optionFiveBox.setChecked(true);
        } else {
            // Checking this box runs checkedChangeListener, which clears the presets; the text is
            // set afterwards.
            otherOptionBox.setChecked(true);
            otherOptionInput.setText(awardTitle);
        }

        memberNameView.setText(ownerName);
        // A null owner id means a guest, so the guest drawable is shown and no user lookup is
        // made.
        if (ownerObjectId == null) {
            Bitmap userPhoto = BitmapFactory.decodeResource(getResources(), R.drawable.guest_golfer);
            photoView.setImageBitmap(AppUtils.toCircleBitmap(userPhoto));
        } else {
            // Otherwise the user record is fetched so onProfilePictureLoaded can show the picture.
            repository.loadUser(ownerObjectId, (user, e) -> onProfilePictureLoaded(user, e));
        }

    }

    /**
     * Simple alert with an OK button that only dismisses it.
     */
    private void showErrorDialog(String message) {
        new MaterialAlertDialogBuilder(getActivity())
                .setTitle(R.string.error)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Asks for confirmation; only the positive button goes on to onDeleteConfirmed.
     */
    private void showDeleteConfirmDialog() {

        new MaterialAlertDialogBuilder(getActivity())
                .setTitle(R.string.error)
                .setMessage(R.string.delete_award_confirm_message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.delete, (dialog, which) -> onDeleteConfirmed(dialog, which))
                .show();
    }

    /**
     * The request code is not checked: any RESULT_OK with data is treated as a member pick from
     * SelectPrizeMemberActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            String name = data.getStringExtra("Selected_Member_name");
            // Stored in ownerName as well as the label so onSaveInstanceState keeps the pick.
            ownerName = name;
            memberNameView.setText(name);
            String photoUri = data.getStringExtra("Selected_Member_Photo_Uri");
            // Unlocks the done button's check in hasAnySelection.
            hasSelectedMember = true;
            // A null photo URI means a registered user without a picture: keep the user id and
            // show the default golfer image.
            if (photoUri == null) {
                ownerObjectId = data.getStringExtra("Selected_User_Object_Id");
                Bitmap profilePhoto = BitmapFactory.decodeResource(getResources(), R.drawable.default_golfer);
                photoView.setImageBitmap(AppUtils.toCircleBitmap(profilePhoto));
            } else if (photoUri.equals("GUEST")) {
                Bitmap profilePhoto = BitmapFactory.decodeResource(getResources(), R.drawable.guest_golfer);
                photoView.setImageBitmap(AppUtils.toCircleBitmap(profilePhoto));
                ownerObjectId = null;
            } else {
                // A real URI means a registered user with a picture, loaded through Glide with a
                // circle crop.
                ownerObjectId = data.getStringExtra("Selected_User_Object_Id");
                RequestOptions requestOption = new RequestOptions();
                com.bumptech.glide.Glide.with(getActivity()).load(photoUri).apply(requestOption.circleCrop()).into(photoView);
            }
        }
    }

    /**
     * Reads state from the arguments on first creation and from the saved bundle on recreation,
     * using the same keys onSaveInstanceState writes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            // argument
            awardTitle = getArguments().getString(ARGUMENT_AWARD_TITLE);
            // A missing key yields null for strings and 0 for prizePosition.
            tournamentObjectId = getArguments().getString(ARGUMENT_TOURNAMENT_OBJECT_ID);
            ownerObjectId = getArguments().getString(ARGUMENT_OWNER_ID);
            prizePosition = getArguments().getInt(ARGUMENT_PRIZE_POSITION);
            ownerName = getArguments().getString(ARGUMENT_OWNER_NAME);
            playerObjectId = getArguments().getString(ARGUMENT_PLAYER_OBJECT_ID);

        } else {
            // saved state
            awardTitle = savedInstanceState.getString(ARGUMENT_AWARD_TITLE);
            tournamentObjectId = savedInstanceState.getString(ARGUMENT_TOURNAMENT_OBJECT_ID);
            ownerObjectId = savedInstanceState.getString(ARGUMENT_OWNER_ID);
            prizePosition = savedInstanceState.getInt(ARGUMENT_PRIZE_POSITION);
            ownerName = savedInstanceState.getString(ARGUMENT_OWNER_NAME);
            playerObjectId = savedInstanceState.getString(ARGUMENT_PLAYER_OBJECT_ID);
        }

        // Edit mode is decided only here, from the title: null or empty means a new entry.
        if (awardTitle != null && !awardTitle.isEmpty()) {
            editing = true;
        }
    }

    /**
     * Replaces the action bar content with a custom view holding cancel, done and a title.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflated without a parent because the action bar becomes its container in setCustomView.
        View actionBarView = View.inflate(getActivity(), R.layout.actionbar_layout, null);
        ImageView closeImageView = (ImageView) actionBarView.findViewById(R.id.toolbar_cancel_imageview);
        ImageView doneImageView = (ImageView) actionBarView.findViewById(R.id.toolbar_done_imageview);
        closeImageView.setOnClickListener(toolbarClickListener);
        doneImageView.setOnClickListener(toolbarClickListener);
        // Passing only DISPLAY_SHOW_CUSTOM turns off the other display options, such as the
        // default title.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(actionBarView);
            // Shows the inflated custom view.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }

        // The title text is set even when there is no support action bar, in which case the view
        // is never shown.
        TextView titleTextView = (TextView)actionBarView.findViewById(R.id.actionbar_title_textview);
        if (editing) {
            titleTextView.setText(R.string.edit_award);
        } else {
            titleTextView.setText(R.string.new_award);
        }
    }

    /**
     * Inflates the layout and binds the views that the listeners, populateFields and saveAward
     * use; they must be bound before onViewCreated runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_award_edit, container, false);
        photoView = (ImageView) rootView.findViewById(R.id.award_icon_imageview);
        memberNameView = (TextView) rootView.findViewById(R.id.member_name_textview);
        optionOneBox = (CheckBox) rootView.findViewById(R.id.first_place_checkbox);
        optionTwoBox = (CheckBox) rootView.findViewById(R.id.second_place_checkbox);
        optionThreeBox = (CheckBox) rootView.findViewById(R.id.third_place_checkbox);
        optionFourBox = (CheckBox) rootView.findViewById(R.id.fourth_place_checkbox);
        optionFiveBox = (CheckBox) rootView.findViewById(R.id.fifth_place_checkbox);
        otherOptionBox = (CheckBox) rootView.findViewById(R.id.other_option_checkbox);
        otherOptionInput = (EditText) rootView.findViewById(R.id.other_option_input_edittext);
        return rootView;
    }

    /**
     * Writes the same fields under the same keys that onCreate reads back on recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARGUMENT_AWARD_TITLE, awardTitle);
        outState.putString(ARGUMENT_TOURNAMENT_OBJECT_ID, tournamentObjectId);
        outState.putString(ARGUMENT_OWNER_ID, ownerObjectId);
        outState.putInt(ARGUMENT_PRIZE_POSITION, prizePosition);
        outState.putString(ARGUMENT_OWNER_NAME, ownerName);
        outState.putString(ARGUMENT_PLAYER_OBJECT_ID, playerObjectId);
    }

    /**
     * Wires listeners, applies the low-density margins, fills edit mode and asks for the options
     * menu.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button deleteButton = (Button)view.findViewById(R.id.delete_button);

        // Listeners are attached before populateFields so its setChecked calls go through the same
        // mutual-exclusion logic.
        optionOneBox.setOnCheckedChangeListener(checkedChangeListener);
        optionTwoBox.setOnCheckedChangeListener(checkedChangeListener);
        optionThreeBox.setOnCheckedChangeListener(checkedChangeListener);
        optionFourBox.setOnCheckedChangeListener(checkedChangeListener);
        optionFiveBox.setOnCheckedChangeListener(checkedChangeListener);
        otherOptionBox.setOnCheckedChangeListener(checkedChangeListener);
        // Touch selects the free-text option; the editor action handles the keyboard's done key.
        otherOptionInput.setOnTouchListener(otherInputTouchListener);
        otherOptionInput.setOnEditorActionListener(otherInputEditorListener);
        memberNameView.setOnClickListener(memberClickListener);
        photoView.setOnClickListener(memberClickListener);

        // For example a density of 1.5 takes the margin branch, while 2.0 and above keep the
        // layout's own margins.
        double density = AppUtils.getDensity(getActivity());
        if (density < 2) {
           adjustLayoutMargins(view);
        }

        if (editing) {
            // An existing entry already has a member, so done is allowed without picking again.
            hasSelectedMember = true;
            populateFields();
            // The delete button is wired only here; in create mode it is hidden and never gets a
            // listener.
            deleteButton.setOnClickListener(memberClickListener);

        } else {
            deleteButton.setVisibility(View.GONE);
        }

        // Makes the host call onCreateOptionsMenu, which installs the cancel and done buttons.
        setHasOptionsMenu(true);
    }
}
