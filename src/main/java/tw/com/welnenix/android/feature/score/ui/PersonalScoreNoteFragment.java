/*
 * Shows one player's note for a game in three states: adding (0), editing (1) and watching (2).
 * changeState switches between them by relabelling a custom action bar header and toggling the
 * text field. onCreate starts a game fetch, and a successful fetch enables saving. Saving and
 * deleting both call GolfRepository.assignPlayer with the game id and player index from the
 * arguments, passing either the note text or null. Both update the screen without waiting for the
 * callback, and both set RESULT_OK on the host activity. onSaveInstanceState writes out the state
 * and the text, and onViewCreated applies them again.
 */
package tw.com.welnenix.android.feature.score.ui;

import analytics.Analytics;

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

import app.game.GolfRepository;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.parseobject.GameModel;

import app.golf.ui.AppUtils;

public class PersonalScoreNoteFragment extends Hilt_PersonalScoreNoteFragment {
    private static final int STATE_ADD_NOTE = 0;
    private static final int STATE_EDIT_NOTE = 1;
    public static final int STATE_WATCH_NOTE = 2;
    private static final String TAG = "tw.com.welnenix.android.feature.score.ui.PersonalScoreNoteFragment";
    private TextView actionCancelBack;
    private TextView actionDelete;
    private TextView actionEditDone;
    /**
     * Null until a note is first saved from the add state; the analytics event fires only at that
     * moment, once per fragment instance.
     */
    private Boolean addNoteFirst;
    private RelativeLayout deleteNoteRemindArea;
    /**
     * Stays false until the fetch returns a model; until then dispatchSaveNote ignores Done
     * without any message.
     */
    private boolean gameLoaded;
    /**
     * Snapshot of the text taken when moving from watch to edit; Cancel puts it back.
     */
    private String savedOldNote;
    GolfRepository scoreGateway;
    private EditText scoreNote;
    /**
     * Holds -1 until onViewCreated applies a real state; the host activity reads it through
     * getCurrentState.
     */
    private int currentState = -1;
    /**
     * Back/Cancel, Edit/Done and Delete share this listener, which branches on the view id and the
     * current state.
     */
    private final View.OnClickListener onActionBarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id != R.id.action_back) {
                if (id != R.id.action_delete) {
                    if (id == R.id.action_edit_done) {
                        // In the watch state this button reads Edit, so it snapshots the text and
                        // unlocks the field; in any other state it reads Done and saves.
                        if (PersonalScoreNoteFragment.this.currentState == STATE_WATCH_NOTE) {
                            PersonalScoreNoteFragment personalScoreNoteFragment = PersonalScoreNoteFragment.this;
                            personalScoreNoteFragment.savedOldNote = personalScoreNoteFragment.scoreNote.getText().toString();
                            PersonalScoreNoteFragment.this.changeState(STATE_EDIT_NOTE);
                            return;
                        }
                        PersonalScoreNoteFragment.this.dispatchSaveNote();
                        return;
                    }
                    return;
                }
                PersonalScoreNoteFragment.this.dispatchDeleteNote();
                return;
            }
            // Cancel while adding closes the screen without saving; while editing it restores the
            // snapshot and returns to watch; in watch, or before any state is set, it closes the
            // screen.
            if (PersonalScoreNoteFragment.this.currentState == STATE_ADD_NOTE) {
                PersonalScoreNoteFragment.this.getActivity().finish();
                PersonalScoreNoteFragment.this.getActivity().overridePendingTransition(2130771982, 2130772027);
                return;
            }
            if (PersonalScoreNoteFragment.this.currentState == STATE_EDIT_NOTE) {
                if (PersonalScoreNoteFragment.this.savedOldNote != null) {
                    PersonalScoreNoteFragment.this.scoreNote.setText(PersonalScoreNoteFragment.this.savedOldNote);
                }
                PersonalScoreNoteFragment.this.changeState(STATE_WATCH_NOTE);
                return;
            }
            PersonalScoreNoteFragment.this.getActivity().finish();
            PersonalScoreNoteFragment.this.getActivity().overridePendingTransition(2130771982, 2130772027);
        }
    };
    private final View.OnClickListener onClickListener = view -> onNoteBackgroundClick(view);

    /**
     * Inflates a new header on each call and binds the three action views only when the activity
     * has a support action bar; changeState writes to those views.
     */
    private void changeActionBar() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        View inflate = View.inflate(getActivity(), R.layout.view_personal_score_note_header, null);
        if (actionBar != null && inflate != null) {
            actionBar.setCustomView(inflate);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            this.actionCancelBack = (TextView) inflate.findViewById(R.id.action_back);
            this.actionEditDone = (TextView) inflate.findViewById(R.id.action_edit_done);
            this.actionDelete = (TextView) inflate.findViewById(R.id.action_delete);
            this.actionCancelBack.setOnClickListener(this.onActionBarClickListener);
            this.actionEditDone.setOnClickListener(this.onActionBarClickListener);
            this.actionDelete.setOnClickListener(this.onActionBarClickListener);
        }
    }

    /**
     * Add and edit make the field editable, put the cursor at the end and show the keyboard. Watch
     * locks the field and enables Delete, but an empty note swaps the field for the reminder area
     * and disables and recolours Delete. Any other value changes no views but is still stored as
     * the current state.
     */
    private void changeState(int state) {
        if (state == STATE_ADD_NOTE || state == STATE_EDIT_NOTE) {
            this.actionDelete.setVisibility(View.GONE);
            this.deleteNoteRemindArea.setVisibility(View.GONE);
            this.scoreNote.setVisibility(View.VISIBLE);
            this.actionCancelBack.setText(R.string.action_cancel);
            this.actionEditDone.setText(R.string.action_done);
            this.scoreNote.setEnabled(true);
            this.scoreNote.requestFocus();
            EditText editText = this.scoreNote;
            // Puts the cursor at the end of the text; for example, a 12-character note gets
            // selection 12.
            editText.setSelection(editText.length());
            AppUtils.showSoftKeyboard(requireActivity());
        } else if (state == STATE_WATCH_NOTE) {
            this.actionDelete.setVisibility(View.VISIBLE);
            this.actionDelete.setEnabled(true);
            this.actionDelete.setTextColor(Color.WHITE);
            this.actionCancelBack.setText(R.string.action_back);
            this.actionEditDone.setText(R.string.action_edit);
            this.scoreNote.setEnabled(false);
            if (this.scoreNote.length() == 0) {
                this.deleteNoteRemindArea.setVisibility(View.VISIBLE);
                this.scoreNote.setVisibility(View.GONE);
                this.actionDelete.setEnabled(false);
                this.actionDelete.setTextColor(ContextCompat.getColor(getActivity(), R.color.score_note_delete_text));
            }
        }
        this.currentState = state;
    }

    /**
     * Clears the screen before the remote call returns and leaves currentState unchanged, so
     * pressing Edit next starts from an empty field.
     */
    private void dispatchDeleteNote() {
        getActivity().setResult(Activity.RESULT_OK);
        this.actionDelete.setEnabled(false);
        this.actionDelete.setTextColor(ContextCompat.getColor(getActivity(), R.color.score_note_delete_text));
        this.deleteNoteRemindArea.setVisibility(View.VISIBLE);
        this.scoreNote.setText("");
        this.scoreNote.setVisibility(View.GONE);
        final int playerIndex = getArguments().getInt("ARG_PLAYER_INDEX");
        final String gameObjectId = getArguments().getString("ARG_GAME_OBJECT_ID");
        // Makes the same call as saving, with null in place of the note text.
        this.scoreGateway.assignPlayer(gameObjectId, playerIndex, null, e -> logDeleteResult(gameObjectId, e));
    }

    private void dispatchSaveNote() {
        // The checks run in order: no network shows a toast, an unfinished game fetch returns
        // without a message, and an empty field shows a toast. None of them changes the state.
        if (!AppUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), R.string.network_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!this.gameLoaded) {
            return;
        }
        if (this.scoreNote.getText().length() == 0) {
            Toast.makeText(getActivity(), R.string.score_note_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        String note = this.scoreNote.getText().toString();
        final int playerIndex = getArguments().getInt("ARG_PLAYER_INDEX");
        final String gameObjectId = getArguments().getString("ARG_GAME_OBJECT_ID");
        // The remote call is asynchronous, and the screen switches to view without waiting for its
        // result; a failed save brings back the state the screen was in.
        final int state = this.currentState;
        this.scoreGateway.assignPlayer(gameObjectId, playerIndex, note, e -> onNoteSaved(gameObjectId, state, e));
        int priorState = this.currentState;
        // Marks the result OK for the caller only when leaving the add or edit state.
        if (priorState == STATE_ADD_NOTE || priorState == STATE_EDIT_NOTE) {
            getActivity().setResult(Activity.RESULT_OK);
        }
        // Only the first save from the add state logs the event; after that addNoteFirst stays
        // true.
        if (this.currentState == STATE_ADD_NOTE && this.addNoteFirst == null) {
            this.addNoteFirst = true;
            Analytics.logEvent(getActivity().getApplication(), "Add Personal Score Memo");
        }
        changeState(STATE_WATCH_NOTE);
    }

    /**
     * On failure, for example a save started in edit (1), the screen already shows watch (2) and
     * goes back to edit with the typed text still in the field. Success, a detached fragment or a
     * destroyed view leaves the screen as it is.
     */
    private void onNoteSaved(String gameObjectId, int state, Throwable e) {
        logSaveResult(gameObjectId, e);
        if (e == null || !isAdded() || this.scoreNote == null) {
            return;
        }
        Toast.makeText(getActivity(), R.string.error_smth_went_wrong, Toast.LENGTH_SHORT).show();
        changeState(state);
    }

    /**
     * Loads the game named by ARG_GAME_OBJECT_ID; onGameFetched records only whether a model came
     * back.
     */
    private void fetchGame() {
        this.scoreGateway.fetchGame(getArguments().getString("ARG_GAME_OBJECT_ID"), true, (gameModel, e) -> onGameFetched(gameModel, e));
    }

    private static void logDeleteResult(String gameObjectId, Throwable e) {
    }

    private static void logSaveResult(String gameObjectId, Throwable e) {
    }

    public int getCurrentState() {
        return this.currentState;
    }

    /**
     * Tapping the background reopens the keyboard only while the note can be edited.
     */
    private void onNoteBackgroundClick(View view) {
        if (view.getId() == R.id.score_note_bg && this.currentState != STATE_WATCH_NOTE) {
            AppUtils.showSoftKeyboard(getActivity());
        }
    }

    private void onGameFetched(GameModel gameModel, Throwable e) {
        if (!isAdded()) {
            return;
        }
        // A null model, including one returned with an error, keeps saving disabled.
        this.gameLoaded = gameModel != null;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        fetchGame();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.item_personal_score_note, viewGroup, false);
        this.scoreNote = (EditText) inflate.findViewById(R.id.score_note);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.scoreNote = null;
        this.deleteNoteRemindArea = null;
        this.actionCancelBack = null;
        this.actionEditDone = null;
        this.actionDelete = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard that changeState opens in the add and edit states.
        AppUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The state is saved even when no view exists; the text is saved only while the field is
        // bound.
        bundle.putInt("ARG_CURRENT_STATE", this.currentState);
        if (this.scoreNote != null) {
            bundle.putString("ARG_CURRENT_NOTE", this.scoreNote.getText().toString());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The header views and the reminder area must be bound before changeState runs, because it
        // writes to both.
        changeActionBar();
        ((RelativeLayout) view.findViewById(R.id.score_note_bg)).setOnClickListener(this.onClickListener);
        this.deleteNoteRemindArea = (RelativeLayout) view.findViewById(R.id.delete_note_area);
        // A fresh start takes the state from the arguments. A restore takes the saved state and
        // text, and changeState reapplies the action bar labels.
        if (bundle == null) {
            if (getArguments().getBoolean("ARG_ADD_MEMO")) {
                changeState(STATE_ADD_NOTE);
            } else {
                // Present only when the activity was started to view an existing note.
                String existingNote = getArguments().getString("ARG_EXISTED_NOTE");
                if (existingNote != null) {
                    this.scoreNote.setText(existingNote);
                }
                changeState(STATE_WATCH_NOTE);
            }
        } else {
            String currentNote = bundle.getString("ARG_CURRENT_NOTE");
            if (currentNote != null) {
                this.scoreNote.setText(currentNote);
            }
            changeState(bundle.getInt("ARG_CURRENT_STATE"));
        }
    }
}
