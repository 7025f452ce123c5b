/*
 * Loads one game's caddy summary, shows the caddy's name, course, play time and photo, and lets
 * the player set stars and text before submitting. onCreate reads any carried-over values from the
 * arguments and starts an asynchronous fetch. The fetch callback builds mFeedbackData and calls
 * updateViews, which fills the views and prefers carried values over those already stored for the
 * game. The custom action bar's back and submit buttons share one listener; submit requires a
 * non-zero rating, sends the feedback without waiting for a result and closes the activity.
 * getRating and getFeedback read the live views and return null once the view is destroyed.
 */
package tw.com.welnenix.android.feature.score.ui;

import app.dto.CaddyFeedbackDto;

import app.game.GameSummaryMapper;
import app.game.GolfRepository;

import app.golf.ui.AppUtils;
import app.golf.ui.DateUtils;

import session.AppContextHolder;

import com.bumptech.glide.request.RequestOptions;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import tw.com.welnenix.android.R;

/**
 * Lets the player rate the caddy of a game and leave written feedback.
 */
public class CaddyFeedbackDetailsFragment extends Hilt_CaddyFeedbackDetailsFragment{

    /**
     * Keys shared with CaddyFeedbackActivity's saved state and with the arguments built by the
     * three-argument newInstance.
     */
    public static final String OUT_STATE_RATING = "out_state_rating";
    public static final String OUT_STATE_FEEDBACK = "out_state_feedback";
    private final static String TAG = "tw.com.welnenix.android.feature.score.ui.CaddyFeedbackDetailsFragment";
    /**
     * Argument flag telling onCreate that the rating and feedback arguments are real, since
     * getFloat would return 0 for a missing key.
     */
    private final static String HAS_SAVED_DATA = "has_saved_data";
    /**
     * Any click other than submit, such as the back button, only closes the screen; a submit with
     * zero stars shows a prompt and keeps the screen open.
     */
    private final View.OnClickListener onActionBarClickListener = v -> {

        if (v.getId() == R.id.action_bar_submit_btn){

            if (isNoRating()) {
                Toast toast = Toast.makeText(getActivity(), R.string.no_star_prompt, Toast.LENGTH_SHORT);
                toast.show();
                return;
            }
            saveFeedback();
        }
        // Also reached after saveFeedback when mFeedbackData is still null, in which case nothing
        // is submitted.
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.hold, R.anim.slide_out_down);

    };

    private EditText mFeedbackInput;
    private RatingBar mRatingBar;
    /**
     * Null until the game fetch succeeds; updateViews and saveFeedback do nothing while it is
     * null.
     */
    private CaddyFeedbackDto mFeedbackData;
    /**
     * Set only from arguments flagged with HAS_SAVED_DATA; when non-null, they take precedence
     * over the game's existing stars and feedback in updateViews.
     */
    private Float savedRating;
    private String savedFeedback;

    /**
     * Package-private so the generated members injector can assign it; it is set during attach,
     * before onCreate uses it.
     */
    GolfRepository scoreGateway;


    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public CaddyFeedbackDetailsFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the FragmentManager recreates this instance, it neither reads arguments nor fetches
        // the game; CaddyFeedbackActivity replaces it with a new instance.
        if (savedInstanceState != null){
            return;
        }

        if (getArguments().getBoolean(HAS_SAVED_DATA)){
            savedRating = getArguments().getFloat(OUT_STATE_RATING);
            savedFeedback = getArguments().getString(OUT_STATE_FEEDBACK);
        }

        String gameObjectId = getArguments().getString("ARG_GAME_MODEL_OBJECT_ID");

        if (gameObjectId == null){
            return;
        }

        scoreGateway.fetchGame(gameObjectId, true, (gameModel, e) -> {
           // isAdded guards against the callback arriving after the fragment was removed; a failed
           // or empty fetch leaves the views as the layout defines them.
           if (isAdded() && e == null && gameModel != null){
               mFeedbackData = GameSummaryMapper.summarize(gameModel, AppContextHolder.getUser());
               updateViews();
           }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_caddy_feedback_details, container, false);

        mFeedbackInput = (EditText)rootView.findViewById(R.id.caddy_feedback_input);
        mRatingBar     =   (RatingBar)rootView.findViewById(R.id.caddy_feedback_rating);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these is what makes getRating and getFeedback return null, which
        // CaddyFeedbackActivity relies on when it saves state.
        mFeedbackInput = null;
        mRatingBar = null;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only a first-time view sets up the action bar.
        if (savedInstanceState != null){
            return;
        }

        changeActionBar();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the fragment pauses.
        AppUtils.hideKeyboard(getActivity());

    }

    private void changeActionBar(){

        final AppCompatActivity activity = (AppCompatActivity)getActivity();
        final ActionBar actionBar = activity.getSupportActionBar();

        View actionBarView = View.inflate(getActivity(), R.layout.submit_caddy_feedback_actionbar, null);
        if (actionBar == null || actionBarView == null){
            return;
        }
        actionBar.setCustomView(actionBarView);


        // Passing only DISPLAY_SHOW_CUSTOM clears the other display flags, so only the inflated
        // view is shown.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        final TextView backBtn = actionBarView.findViewById(R.id.back_btn);
        final TextView submitBtn = (TextView) actionBarView.findViewById(R.id.action_bar_submit_btn);
        TextView title = (TextView)actionBarView.findViewById(R.id.action_bar_title);

        backBtn.setText(R.string.back);
        submitBtn.setText(R.string.submit_action_btn_text);
        title.setText(R.string.caddy_feedback_action_bar_title);
        backBtn.setOnClickListener(onActionBarClickListener);
        submitBtn.setOnClickListener(onActionBarClickListener);

    }



    private void saveFeedback(){

        if (mFeedbackData != null){

            String objectId = getArguments().getString("ARG_GAME_MODEL_OBJECT_ID");
            // The null callback means the result is not awaited: RESULT_OK and the success toast
            // follow at once, whatever the outcome.
            scoreGateway.submitFeedback(objectId,
                    mFeedbackInput.getText().toString(),
                    mRatingBar.getRating(),
                    null);

            getActivity().setResult(Activity.RESULT_OK);
            Toast toast = Toast.makeText(getActivity(), R.string.submit_feedback_success_alert, Toast.LENGTH_SHORT);
            toast.show();

        }

    }


    /**
     * Used for a fresh screen: without the HAS_SAVED_DATA flag, the game's stored values fill the
     * views.
     */
    public static Fragment newInstance(String gameObjectId){

        Fragment fragment = new CaddyFeedbackDetailsFragment();
        Bundle arguments = new Bundle();
        arguments.putString("ARG_GAME_MODEL_OBJECT_ID", gameObjectId);
        fragment.setArguments(arguments);

        return fragment;

    }

    /**
     * rating must be non-null because putFloat unboxes it; feedback may be null, and then the
     * game's existing feedback is shown instead.
     */
    public static Fragment newInstance(String gameObjectId, Float rating, String feedback){

        Fragment fragment = new CaddyFeedbackDetailsFragment();
        Bundle arguments = new Bundle();
        arguments.putString("ARG_GAME_MODEL_OBJECT_ID", gameObjectId);
        arguments.putBoolean(HAS_SAVED_DATA, true);
        arguments.putFloat(OUT_STATE_RATING, rating);
        arguments.putString(OUT_STATE_FEEDBACK, feedback);
        fragment.setArguments(arguments);

        return fragment;

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Dereferences both views, so it relies on being called while the view exists.
        outState.putFloat(OUT_STATE_RATING, mRatingBar.getRating());
        outState.putString(OUT_STATE_FEEDBACK, mFeedbackInput.getText().toString());

    }



    private void updateViews(){

        // Returns without filling anything when the view does not exist at the time the callback
        // runs.
        if (!isAdded() || mFeedbackData == null|| getView() == null){
            return;
        }

        String dateText = DateUtils.formatDateTimeSecond(mFeedbackData.getPlayedDate());
        String caddyName = mFeedbackData.getCaddyName();

        updateCaddyProfilePictureFromLocalStorage(caddyName);

        TextView caddyDate = (TextView) getView().findViewById(R.id.caddy_last_time_profile);
        TextView caddyNameTv = (TextView) getView().findViewById(R.id.caddy_name_feedback);
        TextView courseName = (TextView) getView().findViewById(R.id.caddy_course_name);
        // The rating bar and input become editable only once game data has arrived.
        mRatingBar.setIsIndicator(false);
        mFeedbackInput.setEnabled(true);
        mFeedbackInput.setClickable(true);
        caddyNameTv.setText(caddyName);
        caddyDate.setText(dateText);
        courseName.setText(mFeedbackData.getCourseName());


        // Any non-null carried value, even an empty string, replaces the game's stored feedback;
        // the cursor is then moved to the end of the text.
        if (savedFeedback != null){
            mFeedbackInput.setText(savedFeedback);
            mFeedbackInput.setSelection(mFeedbackInput.length());
        } else {
            if (mFeedbackData.getExistingFeedback() != null && !mFeedbackData.getExistingFeedback().isEmpty()){
                mFeedbackInput.setText(mFeedbackData.getExistingFeedback());
                mFeedbackInput.setSelection(mFeedbackInput.length());
            }
        }

        // Example: carried 3.0 stars override existing 5; with nothing carried and no existing
        // stars, the bar keeps its layout value.
        if (savedRating != null){
            mRatingBar.setRating(savedRating);
        } else {
            if (mFeedbackData.getExistingStars() != null){
                mRatingBar.setRating(mFeedbackData.getExistingStars());
            }
        }

    }

    private boolean isNoRating(){

        Float rating = getRating();
        // Null means the view is gone and 0 means no star was picked; either case blocks
        // submission.
        if (rating == null || rating == 0){
            return true;
        }

        return false;
    }



    /**
     * Public so CaddyFeedbackActivity can save state; returns null once onDestroyView has run.
     */
    public String getFeedback(){

        if (mFeedbackInput == null){
            return null;
        }

        return mFeedbackInput.getText().toString();
    }

    /**
     * Same null rule as getFeedback, tied to the rating bar reference.
     */
    public Float getRating(){

        if (mRatingBar == null){
            return null;
        }

        return mRatingBar.getRating();
    }

    private void displayCaddyProfilePicture(final String profilePictureUrl) {

        // The caddy lookup is asynchronous, so by the time the URL arrives the fragment may be
        // detached or its view gone.
        if (profilePictureUrl == null || !this.isAdded() || getView() == null){
            return;
        }


        ImageView caddyPhoto = (ImageView)getView().findViewById(R.id.caddy_profile_photo);
        // circleCrop renders the photo as a circle.
        Glide.with(getActivity())
                .load(profilePictureUrl)
                .apply(new RequestOptions().circleCrop())
                .into(caddyPhoto);

    }


    private void updateCaddyProfilePictureFromLocalStorage(String caddyName){

        // Looks the caddy up by display name; an error or no match leaves the photo unchanged.
        scoreGateway.fetchCaddyByName(caddyName, (user, e) -> {
            if (e == null && user != null){
                displayCaddyProfilePicture(user.getProfilePictureUrl());
            }
        });
    }

}
