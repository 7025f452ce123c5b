/*
 * Dialog for entering per-hole values for one player of a game, shown on a FancyCoverFlow of
 * items. onCreate restores the game id, start time, a parcelled ParseObjectProxy, the player index
 * and the focus index, either from the factory arguments or from saved state. onViewCreated then
 * unwraps the GameModel from the proxy, builds a ScoreInputAdapter and selects the focus item.
 * Nine number buttons, the range label and backspace share one click listener. The coverFlow's tag
 * serves as a Boolean lock that drops taps arriving within 200 ms of the previous one. Adapter
 * changes refresh the title, and the listener is told when the dialog is dismissed.
 */
package app.tournament2;

import app.golf.ui.AppUtils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.feature.score.adapter.ScoreInputAdapter;
import tw.com.welnenix.android.infrastructure.component.SafeDialogFragment;
import tw.com.welnenix.android.infrastructure.dao.ParseObjectProxy;
import tw.com.welnenix.android.infrastructure.parseobject.GameModel;

public class ScoreInputDialogFragment extends SafeDialogFragment {
    private static final String TAG = "ta.p0";

    private static final String ARG_GAME_OBJECT_ID = "arg_game_object_id";
    private static final String ARG_GAME_START_TIME = "arg_game_start_time";
    private static final String ARG_PLAYER_INDEX = "arg_player_index";
    private static final String ARG_HOLE_INDEX = "arg_focus_hole_index";
    /**
     * Unwrapped from the proxy in onViewCreated and left null when no proxy arrived; updateTitle
     * and onDismiss both check for that.
     */
    private GameModel game;
    private ScoreInputAdapter scoreAdapter;
    private FancyCoverFlow coverFlow;
    private TextView tvRange;
    private List<TextView> tvs;
    private String gameObjectId;
    private Date gameStartTime;
    private int playerIndex;
    private int focusHoleIndex;

    /**
     * Registered on the adapter in onViewCreated, so every data change rebuilds the title.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateTitle();
        }
    };

    private ParseObjectProxy proxy;
    private ScoreInputListener listener;
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        // True while the buttons show 1–9. The first label tap switches them to 10–18 and sets
        // this to false; the next tap switches back.
        private boolean mode = true;

        // Runs 200 ms after a tap through postDelayed; the isAdded and null check keeps it off the
        // view if the fragment was detached in the meantime.
        private void releaseDeleteLock() {
            if (isAdded() && coverFlow != null) {
                coverFlow.setTag(false);
            }
        }

        private void releaseInputLock() {
            if (isAdded() && coverFlow != null) {
                coverFlow.setTag(false);
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_backspace) {
                // ignore taps while the previous one is still being handled
                if ((Boolean)coverFlow.getTag()) {
                    return;
                }
                // The lock is set before the action and cleared only by the delayed callback, so
                // any tap within the next 200 ms returns early.
                coverFlow.setTag(true);
                coverFlow.postDelayed(this::releaseDeleteLock, 200);
                int pos = coverFlow.getSelectedItemPosition();
                // When deleteAction returns false and the cursor is past the first item, the
                // selection steps back one, for example from 5 to 4.
                if (!scoreAdapter. deleteAction(pos) && pos > 0) {
                    coverFlow.setSelection(pos - 1, true);
                }
            } else if (v.getId() == R.id.label_range) {
                // With mode true the buttons are relabelled with offset 10, giving 10–18; with
                // mode false they go back to offset 1, giving 1–9.
                updateHoleNumbers(mode ? 10 : 1);
                mode = !mode;
            } else {
                // The adapter exists only if onViewCreated had a game id or a start time; without
                // one, number taps do nothing.
                if (scoreAdapter == null) return;
                if ((Boolean)coverFlow.getTag()) {
                    return;
                }
                coverFlow.setTag(true);
                coverFlow.postDelayed(this::releaseInputLock, 200);
                int pos = coverFlow.getSelectedItemPosition();
                // The value comes from the button's tag, which updateHoleNumbers keeps equal to
                // its label: the third button carries 3, or 12 after switching to offset 10.
                scoreAdapter.inputAction(pos, (Integer)v.getTag());
                // Selection advances one item after each entry but stops at position 17, so an
                // entry made at 17 leaves the selection there.
                if (pos < 17) {
                    coverFlow.setSelection(pos + 1, true);
                }
            }
        }
    };

    /**
     * Packs the game's id and start time, plus a ParseObjectProxy wrapping the game, into the
     * arguments; the GameModel reaches onViewCreated through that proxy.
     */
    public static ScoreInputDialogFragment newInstance(
            final GameModel game, int playerIndex, int focusHoleIndex) {
        ScoreInputDialogFragment fragment = new ScoreInputDialogFragment();
        final Bundle args = new Bundle();

        args.putString(ARG_GAME_OBJECT_ID, game.getObjectId());
        args.putSerializable(ARG_GAME_START_TIME, game.getGameStartTime());
        args.putInt(ARG_PLAYER_INDEX, playerIndex);
        args.putInt(ARG_HOLE_INDEX, focusHoleIndex);
        ParseObjectProxy proxy = new ParseObjectProxy();
        proxy.setParseObject(game);
        args.putParcelable(ParseObjectProxy.class.getSimpleName(), proxy);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Labels the nine buttons offset to offset+8 and stores the same number as each tag. tvRange
     * then shows the other range, the one a tap switches to: offset 10 gives buttons 10–18 and the
     * label 1–9.
     */
    private void updateHoleNumbers(int offset) {
        for (int i = 0, count = tvs.size(); i < count; ++i) {
            TextView textView = tvs.get(i);
            int hole = i + offset;
            textView.setText(Integer.toString(hole));
            textView.setTag(hole);
        }

        if (offset == 10) {
            tvRange.setText("1\u20139");
        } else {
            tvRange.setText("10\u201318");
        }
    }

    /**
     * Needs tvRange already found in onCreateView and the coverFlow tag already initialised,
     * because every wired view shares clickListener, which unboxes that tag.
     */
    private void bindViews(View view) {
        tvs = new ArrayList<>();
        tvs.add((TextView)view.findViewById(R.id.btn_score_value_1));
        tvs.add((TextView)view.findViewById(R.id.btn_score_value_2));
        tvs.add((TextView)view.findViewById(R.id.btn_score_value_3));
        tvs.add((TextView)view.findViewById(R.id.btn_score_value_4));
        tvs.add((TextView)view.findViewById(R.id.btn_score_value_5));
        tvs.add((TextView)view.findViewById(R.id.btn_score_value_6));
        tvs.add((TextView)view.findViewById(R.id.btn_score_value_7));
        tvs.add((TextView)view.findViewById(R.id.btn_score_value_8));
        tvs.add((TextView)view.findViewById(R.id.btn_score_value_9));
        for (TextView tv : tvs) {
            tv.setOnClickListener(clickListener);
        }

        tvRange.setOnClickListener(clickListener);
        view.findViewById(R.id.btn_backspace).setOnClickListener(clickListener);
        updateHoleNumbers(1);
    }

    /**
     * The title is the nickname with the handicap in parentheses. For an English or Japanese
     * default language the bare number is used, as in Ann(12); otherwise the number is first
     * formatted into playtime_handicap. Both display names are rendered in the default locale, so
     * a match means the default language itself is English or Japanese.
     */
    private void updateTitle() {
        if (game == null) return;

        int handicap = AppUtils.parseInteger(game.getScoreCardProfileForUser(playerIndex).getHandicap());
        String locale = Locale.getDefault().getDisplayLanguage();
        boolean isEnglish = locale.equals(Locale.ENGLISH.getDisplayLanguage());
        boolean isJapanese = locale.equals(Locale.JAPANESE.getDisplayLanguage());
        if (isEnglish || isJapanese) {
            getDialog().setTitle(game.getPlayerNickname(playerIndex)
                    + "(" + handicap + ")");
        } else {
            String text = String.format(getContext().getString(R.string.playtime_handicap),
                    Integer.toString(handicap));
            getDialog().setTitle(game.getPlayerNickname(playerIndex) + "("
                    + text + ")");
        }
    }

    public void setListener(ScoreInputListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect if called before the dialog is created, hence it runs in
        // onCreate.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);

        // On first creation the factory arguments are read; after recreation the same keys are
        // read from the state that onSaveInstanceState wrote.
        if (savedInstanceState == null) {
            gameObjectId = getArguments().getString(ARG_GAME_OBJECT_ID);
            gameStartTime = (Date)getArguments().getSerializable(ARG_GAME_START_TIME);
            proxy = getArguments()
                    .getParcelable(ParseObjectProxy.class.getSimpleName());
            playerIndex = getArguments().getInt(ARG_PLAYER_INDEX);
            focusHoleIndex = getArguments().getInt(ARG_HOLE_INDEX);
        } else {
            gameObjectId = savedInstanceState.getString(ARG_GAME_OBJECT_ID);
            gameStartTime = (Date)savedInstanceState.getSerializable(ARG_GAME_START_TIME);
            proxy = savedInstanceState
                    .getParcelable(ParseObjectProxy.class.getSimpleName());
            playerIndex = savedInstanceState.getInt(ARG_PLAYER_INDEX);
            focusHoleIndex = savedInstanceState.getInt(ARG_HOLE_INDEX);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_score_input_dialog, container,
                false);

        coverFlow = view.findViewById(R.id.cover_flow);
        tvRange = view.findViewById(R.id.label_range);
        // In landscape the title bar is removed and the window goes fullscreen. Window features
        // must be requested before content is set, which the dialog does only after this view is
        // returned.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.requestFeature(Window.FEATURE_NO_TITLE);
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is notified only when a game was loaded and a listener was set, and before
        // the framework's own dismissal runs.
        if (game != null && listener != null) {
            listener.onDismissed();
        }

        super.onDismiss(dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARG_GAME_OBJECT_ID, gameObjectId);
        outState.putSerializable(ARG_GAME_START_TIME, gameStartTime);
        outState.putParcelable(ParseObjectProxy.class.getSimpleName(), proxy);
        outState.putInt(ARG_PLAYER_INDEX, playerIndex);
        outState.putInt(ARG_HOLE_INDEX, focusHoleIndex);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        coverFlow.setCallbackDuringFling(false);
        coverFlow.setAnimationDuration(800);
        // Sets the initial unlocked state. The click handler casts this tag to Boolean on every
        // tap, so it must be set before bindViews wires the buttons.
        coverFlow.setTag(false);

        // Either an id or a start time is enough to build the adapter, but game itself stays null
        // if no proxy arrived.
        if (gameObjectId != null || gameStartTime != null) {
            if (proxy != null) {
                game = (GameModel)proxy.getParseObject();
            }

            updateTitle();
            scoreAdapter = new ScoreInputAdapter(1, game, playerIndex);
            scoreAdapter.registerDataSetObserver(dataObserver);
            coverFlow.setAdapter(scoreAdapter);
            // Opens on the focus index taken from the factory arguments or from saved state.
            coverFlow.setSelection(focusHoleIndex);
        }

        bindViews(view);
    }

    public interface ScoreInputListener {
        void onDismissed();
    }
}
