/*
 * Loads one game by object id from the Parse local datastore, with its course, and fills the
 * screen with the caddy's name, picture, course and game date and the current user's earlier
 * rating and text. Input passed in the arguments takes priority over that stored feedback. The
 * view fields are bound in onCreateView, and the asynchronous load started in onCreate fills them
 * through updateViews. The host's action bar gets Cancel and Send buttons, and Send writes the
 * feedback into the game and queues a save. The hosting activity reads getRating and getFeedback
 * to carry input across recreation.
 */
package tw.com.welnenix.android.score;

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
import com.parse.ParseFile;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import com.bumptech.glide.request.RequestOptions;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.parseobject.GameModel;

import util.AnalyticsTracker;
import util.AppUtils;
import util.DateUtils;

/**
 * Rates and comments on the caddy of one game loaded from the local datastore, and saves the
 * feedback to the game.
 */
public class CaddyFeedbackDetailsFragment extends Fragment {
    private static final String TAG = CaddyFeedbackDetailsFragment.class.getCanonicalName();

    /**
     * The hosting activity uses these same key strings as literals in its saved bundle, and it
     * passes them back through the three-argument newInstance.
     */
    public static final String OUT_STATE_RATING = "out_state_rating";
    public static final String OUT_STATE_FEEDBACK = "out_state_feedback";

    /**
     * A separate flag is needed because getFloat returns 0 for a missing key, which could not be
     * told apart from a saved rating of 0.
     */
    private static final String HAS_SAVED_DATA = "has_saved_data";

    /**
     * Both stay null unless the arguments carry the flag. With the flag set, a missing feedback
     * key still gives null here, and then the stored text is shown.
     */
    private Float savedRating;
    private String savedFeedback;

    private EditText mFeedbackInput;
    private RatingBar mRatingBar;
    /**
     * Null until the background load succeeds. saveFeedback and updateViews do nothing while it is
     * null.
     */
    private GameModel mGame;

    /**
     * Send is blocked while the rating is 0. Cancel and a successful send both close the activity
     * with the slide-down animation.
     */
    private final View.OnClickListener onActionBarClickListener = view -> {
        // Both buttons share this listener. Any other id, which here means Cancel, skips the
        // checks and only closes the screen.
        if (view.getId() == R.id.right_button) {
            if (isNoRating()) {
                Toast.makeText(getActivity(),
                        R.string.score_caddyRating_dialog_scoreCaddy,
                        Toast.LENGTH_SHORT).show();
                // Returning here keeps the screen open so the user can pick stars before sending.
                return;
            }
            saveFeedback();
        }
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.always_show, R.anim.translate_bottom_out);
    };

    /**
     * The cast relies on the host being an AppCompatActivity. With no support action bar the
     * default bar is left unchanged.
     */
    private void changeActionBar() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        View view = View.inflate(getActivity(), R.layout.action_bar_custom_normal, null);

        if (actionBar == null || view == null) {
            return;
        }
        actionBar.setCustomView(view);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        TextView leftCancel = (TextView) view.findViewById(R.id.left_button);
        TextView rightDone = (TextView) view.findViewById(R.id.right_button);
        TextView title = (TextView) view.findViewById(R.id.center_title);

        leftCancel.setText(R.string.general_cancel);
        rightDone.setText(R.string.general_send);
        title.setText(R.string.score_caddyRating_title_caddyRating);


        leftCancel.setOnClickListener(onActionBarClickListener);
        rightDone.setOnClickListener(onActionBarClickListener);
    }

    private void displayCaddyProfilePicture(ParseFile profilePicture) {
        // The picture arrives from a background query, so the fragment may already be detached or
        // its view gone by then.
        if (profilePicture != null && isAdded() && getView() != null) {
            ImageView caddyImagePlaceHolder = (ImageView) getView()
                    .findViewById(R.id.caddy_profile_picture_placeholder);

            Glide.with(getActivity())
                    .load(profilePicture.getUrl())
                    .apply(new RequestOptions()
                            .circleCrop())
                    .into(caddyImagePlaceHolder);
        }
    }

    /**
     * A null rating comes from a destroyed view and counts as no rating. A bar left at zero stars
     * returns 0.0f and also counts.
     */
    private boolean isNoRating() {
        Float rating = getRating();
        return (rating == null) || (rating.floatValue() == 0.0f);
    }

    /**
     * Looks the caddy up by real name, first in the local datastore and then on the network, which
     * pins the result for next time. The first user with that name wins.
     */
    private void updateCaddyProfilePictureFromLocalStorage(String caddyFullName) {
        ParseQuery<ParseUser> query = ParseUser.getQuery();
        query.whereEqualTo("realName", caddyFullName);
        query.fromLocalDatastore();
        query.getFirstInBackground((object, exception) -> {
            // An error or no pinned match falls through to the network query.
            if (exception == null && object != null) {
                ParseFile profilePicture = object.getParseFile("userImage");
                displayCaddyProfilePicture(profilePicture);
            } else {
                updateCaddyProfilePictureFromNetwork(caddyFullName);
            }
        });
    }

    private void updateCaddyProfilePictureFromNetwork(String caddyFullName) {
        ParseQuery<ParseUser> query = ParseUser.getQuery();
        query.whereEqualTo("realName", caddyFullName);
        query.getFirstInBackground((object, exception) -> {
            if (exception == null && object != null) {
                // Pinning stores the user locally, so the next local lookup finds it. A failed
                // network query leaves the placeholder image as it is.
                object.pinInBackground(e -> {});
                ParseFile profilePicture = object.getParseFile("userImage");
                displayCaddyProfilePicture(profilePicture);
            }
        });
    }

    /**
     * Keeps only the model's object id, so the game is reloaded from the datastore in onCreate,
     * the same as the String overload.
     */
    public static Fragment newInstance(GameModel model) {
        Fragment frag = new CaddyFeedbackDetailsFragment();
        Bundle args = new Bundle();
        args.putString("ARG_GAME_MODEL_OBJECT_ID", model.getObjectId());
        frag.setArguments(args);
        return frag;
    }

    /**
     * Does nothing until the game has loaded. saveEventually queues the save, so the success toast
     * is shown before the save has happened.
     */
    private void saveFeedback() {
        if (mGame != null) {
            // The raw RatingBar value is stored, together with the text as typed.
            mGame.setFeedbackForPlayer(
                    ParseUser.getCurrentUser(),
                    mFeedbackInput.getText().toString(),
                    mRatingBar.getRating());

            AnalyticsTracker.trackCaddyFeedback(getActivity().getApplication(), mFeedbackInput.getText().toString(), mRatingBar.getRating());
            // The listener finishes the activity right after, so the caller sees RESULT_OK. Cancel
            // never sets a result.
            getActivity().setResult(Activity.RESULT_OK);
            mGame.saveEventually();
            Toast.makeText(getActivity(),
                    R.string.score_caddyRating_dialog_sendSuccess,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs after the async game load. Saved input takes priority over feedback already stored on
     * the game.
     */
    private void updateViews() {
        // Called from the asynchronous load, which may finish after the fragment has been removed.
        if (!isAdded() || mGame == null) {
            return;
        }
        View caddyFeedbackFragment = getView();
        if (caddyFeedbackFragment != null) {
            // Null when the current user has given no feedback on this game. Then the input fields
            // keep what the layout gives them.
            GameModel.FeedbackEntity feedbackEntity = mGame.feedbackBy(ParseUser.getCurrentUser());
            String gameDate = DateUtils.formatGameDate(mGame.getGameStartTime());
            final String caddyFullName = mGame.getCaddyName();

            updateCaddyProfilePictureFromLocalStorage(caddyFullName);

            TextView playedDate = (TextView) caddyFeedbackFragment
                    .findViewById(R.id.feedback_played_date);
            TextView caddyName = (TextView) caddyFeedbackFragment
                    .findViewById(R.id.feedback_caddy_full_name);
            TextView courseName = (TextView) caddyFeedbackFragment
                    .findViewById(R.id.feedback_course_name);

            // The inputs are made editable here, only after the game has loaded.
            mRatingBar.setIsIndicator(false);
            mFeedbackInput.setEnabled(true);
            mFeedbackInput.setClickable(true);

            caddyName.setText(caddyFullName);
            playedDate.setText(gameDate);
            // The course can be read without a fetch because the query included it.
            courseName.setText(mGame.getCourse().getCourseName());

            // Restore saved input, else show the existing feedback
            if (savedFeedback != null) {
                mFeedbackInput.setText(savedFeedback);
                mFeedbackInput.setSelection(mFeedbackInput.length()); // set cursor to last char
            } else if (feedbackEntity != null && !feedbackEntity.getFeedback().isEmpty()) {
                mFeedbackInput.setText(feedbackEntity.getFeedback());
                mFeedbackInput.setSelection(mFeedbackInput.length()); // set cursor to last char
            }

            // A saved 0.0f still wins over stored stars. For example, text typed with no stars
            // saves a rating of 0, which then replaces a stored rating of 4.
            if (savedRating != null) {
                mRatingBar.setRating(savedRating);
            } else if (feedbackEntity != null) {
                mRatingBar.setRating(feedbackEntity.getStars());
            }

        }
    }

    /**
     * Read by the hosting activity when it saves its state. Returns null once onDestroyView has
     * cleared the field.
     */
    public String getFeedback() {
        return mFeedbackInput == null ? null : mFeedbackInput.getText().toString();
    }

    public Float getRating() {
        return mRatingBar == null ? null : mRatingBar.getRating();
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        // On recreation the saved state is ignored here: the activity builds a new fragment with
        // the arguments, so only that path loads data.
        if (state != null)
            return;

        String gameObjectId;

        // Only arguments built by the three-argument newInstance carry saved input.
        if (getArguments().getBoolean(HAS_SAVED_DATA)) {
            this.savedRating = getArguments().getFloat(OUT_STATE_RATING);
            this.savedFeedback = getArguments().getString(OUT_STATE_FEEDBACK);
        }

        ParseQuery<GameModel> query = GameModel.getQuery();
        query.fromLocalDatastore();

        gameObjectId = getArguments().getString("ARG_GAME_MODEL_OBJECT_ID");

        query.include("course");
        // Looks the game up by object id in the local datastore only, so a game that was never
        // pinned yields an exception or null.
        query.getInBackground(gameObjectId, (game, exception) -> {
            // An error or a missing game leaves mGame null. Send then only closes the screen.
            if (!isAdded() || exception != null || game == null) {
                return;
            } else {
                mGame = game;
                updateViews();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false lets the container attach the view itself.
        View rootView = inflater.inflate(R.layout.fragment_caddy_feedback_details, container, false);

        mFeedbackInput = (EditText) rootView.findViewById(R.id.feedback_input_text);
        mRatingBar = (RatingBar) rootView.findViewById(R.id.caddy_ratingBar);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so getRating and getFeedback return null once the view is gone.
        mFeedbackInput = null;
        mRatingBar = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        AppUtils.handleActivityPause(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // save current states of all fields here //
        state.putFloat(OUT_STATE_RATING, mRatingBar.getRating());
        state.putString(OUT_STATE_FEEDBACK, mFeedbackInput.getText().toString());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The action bar is only set up on a fresh view; a restored fragment is replaced by the
        // activity anyway.
        if (savedInstanceState != null) {
            return;
        }
        // Runs only on a fresh view, after onCreateView has made the view.
        changeActionBar();
    }

    /**
     * Carries no saved-input flag, so the game's stored feedback is shown.
     */
    public static Fragment newInstance(String gameObjectId) {
        Fragment frag = new CaddyFeedbackDetailsFragment();
        Bundle args = new Bundle();
        args.putString("ARG_GAME_MODEL_OBJECT_ID", gameObjectId);
        frag.setArguments(args);
        return frag;
    }

    public static Fragment newInstance(String gameObjectId, Float rating, String feedback) {
        Fragment frag = new CaddyFeedbackDetailsFragment();
        Bundle args = new Bundle();
        args.putString("ARG_GAME_MODEL_OBJECT_ID", gameObjectId);
        // Marks these arguments so that onCreate reads the rating and feedback.
        args.putBoolean(HAS_SAVED_DATA, true);
        // The Float is unboxed here, so the rating must not be null. The activity passes a value
        // read with getFloat, which never returns null.
        args.putFloat(OUT_STATE_RATING, rating);
        args.putString(OUT_STATE_FEEDBACK, feedback);
        frag.setArguments(args);
        return frag;
    }
}
