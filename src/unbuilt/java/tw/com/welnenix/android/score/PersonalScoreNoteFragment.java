/*
 * Lets the user write, edit, view and delete the note of one player in one game, stored on a
 * GameModel read from the local "MyScores" pin. The screen works as a state machine with add, edit
 * and watch states. changeState reconfigures the note field and the three action-bar buttons for
 * each state and records currentState. Action-bar clicks move between states or call
 * dispatchSaveNote and dispatchDeleteNote. These change the player's note on the model, save it in
 * the background and set RESULT_OK on the host activity. Saving and deleting do nothing until the
 * fetch started in onCreate has filled mGameModel.
 */
package tw.com.welnenix.android.score;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.parse.ParseQuery;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.parseobject.GameModel;

import utils.AnalyticsTracker;
import utils.AppUtils;

/**
 * Adds, edits, shows and deletes a player's score note of a game
 */
public class PersonalScoreNoteFragment extends Fragment {
    private static final String TAG = PersonalScoreNoteFragment.class.getName();
    private static final int STATE_ADD_NOTE = 0;
    private static final int STATE_EDIT_NOTE = 1;
    public static final int STATE_WATCH_NOTE = 2;

    /**
     * -1 means no state has been applied yet. Any value passed to changeState is stored here.
     */
    private int currentState = -1;

    private GameModel mGameModel;
    /**
     * Text captured when leaving watch state for edit state. It is put back into the field if the
     * edit is cancelled.
     */
    private String savedOldNote;
    /**
     * Stays null until the first save made in add state. From then on, its non-null value keeps
     * the analytics event from firing again for this instance.
     */
    private Boolean addNoteFirst;

    //views
    private EditText scoreNote;
    private RelativeLayout deleteNoteRemindArea;
    private TextView actionCancelBack;
    private TextView actionEditDone;
    private TextView actionDelete;

    //listener
    private final View.OnClickListener onClickListener = view -> {
        if (view.getId() == R.id.note_area) {
            // The field is disabled in watch state, so tapping the note area opens the keyboard
            // only while adding or editing.
            if (currentState != STATE_WATCH_NOTE) {
                AppUtils.showSoftKeyboard(getActivity());
            }
        }
    };

    private final View.OnClickListener onActionBarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.cancel_back_button) {
                // Cancel while adding closes the screen without saving. Cancel while editing
                // restores the pre-edit text and returns to watch state.
                if (currentState == STATE_ADD_NOTE) {
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.always_show, R.anim.translate_bottom_out);
                } else if (currentState == STATE_EDIT_NOTE) {
                    // savedOldNote is null when edit state was restored from saved state rather
                    // than entered by a click. The field then keeps its current text.
                    if (savedOldNote != null)
                        scoreNote.setText(savedOldNote);
                    changeState(STATE_WATCH_NOTE);
                } else {
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.always_show, R.anim.translate_bottom_out);
                }
            } else if (id == R.id.edit_done_button) {
                // In watch state this button reads Edit and snapshots the text. In add or edit
                // state it reads Done and saves.
                if (currentState == STATE_WATCH_NOTE) {
                    savedOldNote = scoreNote.getText().toString();
                    changeState(STATE_EDIT_NOTE);
                } else {
                    dispatchSaveNote();
                }
            } else if (id == R.id.delete_button) {
                dispatchDeleteNote();
            }
        }
    };

    /**
     * Delete the memo
     */
    private void dispatchDeleteNote() {
        // Nothing happens until fetchGame has delivered a model.
        if (mGameModel == null)
            return;
        // The result is set right away, before the background save has finished.
        getActivity().setResult(Activity.RESULT_OK);
        actionDelete.setEnabled(false);
        actionDelete.setTextColor(ContextCompat.getColor(getActivity(),R.color.team_edit_score_title_gray));
        // The empty-note look is applied directly rather than through changeState, so currentState
        // is left unchanged.
        deleteNoteRemindArea.setVisibility(View.VISIBLE);
        scoreNote.setText("");
        scoreNote.setVisibility(View.GONE);
        // The index was copied from the intent by the host activity, where it defaults to 0.
        int playerIndex = getArguments().getInt("ARG_PLAYER_INDEX");
        mGameModel.setPlayerNote(playerIndex, null);
        // The result of the background save is not used
        mGameModel.saveInBackground(e -> {
        });
    }

    /**
     * Save or update the memo to game object. Move to the next state and update the views
     */
    private void dispatchSaveNote() {
        // Checks run in order: network, fetched model, then non-empty text. Each failure returns
        // without changing state, and the network and empty-text cases show a toast.
        if (!AppUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), R.string.general_checkNetwork, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mGameModel == null)
            return;
        if (scoreNote.getText().length() == 0) {
            Toast.makeText(getActivity(), R.string.score_notePage_dialog_pleaseEnterNote, Toast.LENGTH_SHORT).show();
            return;
        }
        String noteText = scoreNote.getText().toString();
        int playerIndex = getArguments().getInt("ARG_PLAYER_INDEX");
        mGameModel.setPlayerNote(playerIndex, noteText);
        // A failed save brings back the state the screen was in.
        final int state = currentState;
        // The callback acts only on an error, and only while the fragment is attached and its view
        // exists. For example, a failed save started from edit state puts the screen back into
        // edit state, with the typed text still in the field.
        mGameModel.saveInBackground((e) -> {
            if (e != null && isAdded() && scoreNote != null) {
                Toast.makeText(getActivity(), R.string.general_checkNetwork, Toast.LENGTH_SHORT).show();
                changeState(state);
            }
        });
        // This and the steps below run immediately, without waiting for the save. The activity
        // gets RESULT_OK and the screen switches to watch state.
        if (currentState == STATE_ADD_NOTE || currentState == STATE_EDIT_NOTE)
            getActivity().setResult(Activity.RESULT_OK);

        // Track if it's the first save
        if (currentState == STATE_ADD_NOTE && addNoteFirst == null) {
            addNoteFirst = true;
            AnalyticsTracker.trackEvent(getActivity().getApplication(), "Add Personal Score Memo");
        }
        changeState(STATE_WATCH_NOTE);
    }

    /**
     * Change the UI depends on the state
     *
     * @param state the state to switch to
     */
    private void changeState(int state) {
        // Add and edit share one layout. Delete is hidden, and the field is shown, enabled and
        // focused, with the keyboard opened.
        if (state == STATE_ADD_NOTE || state == STATE_EDIT_NOTE) {
            actionDelete.setVisibility(View.GONE);
            deleteNoteRemindArea.setVisibility(View.GONE);
            scoreNote.setVisibility(View.VISIBLE);
            actionCancelBack.setText(R.string.general_cancel);
            actionEditDone.setText(R.string.general_done);
            scoreNote.setEnabled(true);
            scoreNote.requestFocus();
            // Puts the cursor after the last character, e.g. at index 5 for a five-character note.
            scoreNote.setSelection(scoreNote.length());
            AppUtils.showSoftKeyboard(requireActivity());
        } else if (state == STATE_WATCH_NOTE) {
            actionDelete.setVisibility(View.VISIBLE);
            actionDelete.setEnabled(true);
            actionDelete.setTextColor(Color.WHITE);
            actionCancelBack.setText(R.string.general_back);
            actionEditDone.setText(R.string.general_edit);
            scoreNote.setEnabled(false);
            // An empty note in watch state shows the reminder area instead of the field. Delete is
            // disabled and greyed, since there is nothing to remove.
            if (scoreNote.length() == 0) {
                deleteNoteRemindArea.setVisibility(View.VISIBLE);
                scoreNote.setVisibility(View.GONE);
                actionDelete.setEnabled(false);
                actionDelete.setTextColor(ContextCompat.getColor(getActivity(),R.color.team_edit_score_title_gray));
            }
        }
        // Values other than the three constants, such as -1, change no view but are still
        // recorded.
        currentState = state;
    }

    public int getCurrentState() {
        return this.currentState;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per fragment instance, not again when only the view is recreated.
        fetchGame();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_score_note, container, false);
        scoreNote = view.findViewById(R.id.note);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the views makes late callbacks, such as the save-error handler, see null and
        // skip touching them.
        scoreNote = null;
        deleteNoteRemindArea = null;
        actionCancelBack = null;
        actionEditDone = null;
        actionDelete = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        AppUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved together with the text so onViewCreated can rebuild the same state after
        // recreation.
        outState.putInt("ARG_CURRENT_STATE", currentState);
        if (scoreNote != null) {
            outState.putString("ARG_CURRENT_NOTE", scoreNote.getText().toString());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before any changeState call below, because changeState uses the action-bar
        // buttons assigned here.
        changeActionBar();
        RelativeLayout noteArea = view.findViewById(R.id.note_area);
        noteArea.setOnClickListener(onClickListener);
        // Looked up before a state is applied, because changeState shows or hides this area.
        deleteNoteRemindArea = view.findViewById(R.id.delete_note_remind_area);

        if (savedInstanceState == null) {
            // Here a missing key reads as false, while the activity defaults the extra to true.
            // The activity always puts this key, so this default only matters for other hosts.
            boolean args = getArguments().getBoolean("ARG_ADD_MEMO");
            if (args) {
                // Adding memo mode
                changeState(STATE_ADD_NOTE);
            } else {
                String existedNote = getArguments().getString("ARG_EXISTED_NOTE");
                if (existedNote != null) {
                    scoreNote.setText(existedNote);
                }
                // Watching memo mode
                changeState(STATE_WATCH_NOTE);
            }
        } else {
            // The state number and the text are restored, and changeState reconfigures the views.
            String currentNote = savedInstanceState.getString("ARG_CURRENT_NOTE");
            if (currentNote != null) {
                scoreNote.setText(currentNote);
            }
            // getInt returns 0, the add state, if the key is missing.
            changeState(savedInstanceState.getInt("ARG_CURRENT_STATE"));
        }
    }

    /**
     * Puts a custom view with the cancel, edit and delete actions on the action bar
     */
    private void changeActionBar() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        View customView = View.inflate(getActivity(), R.layout.action_bar_score_note, null);
        // The three button fields are assigned only when an action bar exists and the layout
        // inflated.
        if (actionBar != null && customView != null) {
            actionBar.setCustomView(customView);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionCancelBack = customView.findViewById(R.id.cancel_back_button);
            actionEditDone = customView.findViewById(R.id.edit_done_button);
            actionDelete = customView.findViewById(R.id.delete_button);
            actionCancelBack.setOnClickListener(onActionBarClickListener);
            actionEditDone.setOnClickListener(onActionBarClickListener);
            actionDelete.setOnClickListener(onActionBarClickListener);
        }
    }

    /**
     * Fetch the GameModel for updating the memo
     */
    private void fetchGame() {
        // The id is the one the host activity copied from its intent.
        String gameObjectId = getArguments().getString("ARG_GAME_OBJECT_ID");
        ParseQuery<GameModel> query = GameModel.getQuery();
        // Reads from the local datastore pin named MyScores, not from the server.
        query.fromPin("MyScores");
        query.getInBackground(gameObjectId, (model, e) -> {
            if (!isAdded()) // the fragment is no longer attached
                return;
            // The error is not checked, so whatever model arrives is stored, null included.
            mGameModel = model;
        });
    }
}
