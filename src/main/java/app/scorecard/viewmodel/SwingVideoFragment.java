/*
 * Plays a swing video in ExoPlayer and lets the user lay angle protractors over it, scrub through
 * it with a wheel scroller, and edit the swing's title and note. When the view is created, the
 * fragment wires listeners, loads the stored swing through the repository and builds the player
 * once; the player outlives its views and is released only in onDestroy. Play and pause keep the
 * playing flag, the scroller animation, the progress handler loop and the button icon in step.
 * Player state callbacks set the progress range, start the first playback and reset at the end. On
 * pause the current protractors are written back, but only once the swing has loaded.
 */
package app.scorecard.viewmodel;

import swing.data.SwingEditViewModel;

import app.dto.SwingAngleRulerDto;

import app.golf.ui.WeakHandler;
import app.golf.ui.PlayerHelper;
import app.golf.ui.AppUtils;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import com.google.android.exoplayer2.ui.PlayerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.AngleProtractorView;
import tw.com.welnenix.android.infrastructure.component.EditNoteDialogFragment;
import tw.com.welnenix.android.infrastructure.component.WheelScrollView;

public class SwingVideoFragment extends AbstractHiltFragment {

    private static final String TAG = "Y9.h";
    /**
     * Protractors in the order they were added; the clear button removes from the end, and onPause
     * saves them in this order.
     */
    private final ArrayList<AngleProtractorView> itemViews = new ArrayList<>();
    /**
     * Must be set before onViewCreated, because fetchSwingData uses it right away; it is
     * package-private so RepositoryInjector can assign it.
     */
    SwingEditViewModel repository;
    private FrameLayout playerContainer; // 自訂量角器(可拖拽)的容器
    private PlayerView playerView; // 影片播放畫面
    private ImageButton playButton; // 播放影片的按鈕
    private WheelScrollView scrollView; // 影片播放進度的自訂控制項
    private ProgressBar progressBar;
    // flag to keep state that video is playing
    private boolean playing = false;

    public SwingVideoFragment() {
        // empty args constructor
    }

    private String swingId;
    private String videoPath;

    /**
     * True only after fetchSwingData gets a non-null result; it gates the note editor and the
     * ruler save in onPause.
     */
    private boolean loaded;

    private String noteTitle;
    private String noteContent;

    private SimpleExoPlayer player; // 播放器

    private boolean autoPlay = true; // 影片播放時自動觸發 Play 事件
    private long videoDuration; // 影片播放時間(ms)
    /**
     * Position captured in onPause and applied on the next resume or ready state; zero means
     * nothing to restore.
     */
    private long savedPosition; // 影片播放時間(ms)

    // Handler that drives the progress updates while the video is playing.
    private static final int MSG_PROGRESS = 2;
    private final Handler progressHandler = new ProgressHandler(this);

    /**
     * Keeps the playback error dialog to a single showing for the fragment's lifetime.
     */
    private boolean errorDialogShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first creation the arguments must hold both keys; after recreation the values come
        // back from onSaveInstanceState under the same keys.
        if (savedInstanceState == null) {
            swingId = getArguments().getString("arg_swing_id");
            videoPath = getArguments().getString("arg_swing_video_path");
        } else {
            swingId = savedInstanceState.getString("arg_swing_id");
            videoPath = savedInstanceState.getString("arg_swing_video_path");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        playerContainer = view.findViewById(R.id.player_container);
        playerView = view.findViewById(R.id.playerView);
        playButton = view.findViewById(R.id.play_button);
        scrollView = view.findViewById(R.id.scrollView);
        progressBar = view.findViewById(R.id.time_progress_bar);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player is not touched here: it lives until onDestroy and is reattached to the next
        // PlayerView in onResume, while protractors are dropped and fetched again with the next
        // view.
        playerContainer = null;
        itemViews.clear();
        playerView = null;
        playButton = null;
        scrollView = null;
        progressBar = null;
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        ActionBar supportActionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(R.string.text_title_swing_edit);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // bindViews runs first so the listeners are in place before the data and the player
        // arrive; initPlayer does nothing when a player survives from an earlier view.
        bindViews(view);
        fetchSwingData();
        initPlayer();
        setHasOptionsMenu(true);
    }

    private void bindViews(View view) {
        playButton.setOnClickListener(buttonClickListener);
        view.findViewById(R.id.getValueBtn).setOnClickListener(buttonClickListener);
        view.findViewById(R.id.clearBtn).setOnClickListener(buttonClickListener);
        scrollView.setOnScrollListener(scrollListener);
        // 觸摸控制項時，停止播放影片
        scrollView.setOnTouchScrollListener(touchScrollListener);
        progressBar = view.findViewById(R.id.time_progress_bar);
    }

    /**
     * Loads the swing's title, note and saved rulers.
     */
    private void fetchSwingData() {
        Log.d(TAG, "swingId = " + swingId);
        // Errors and empty results are dropped silently, leaving loaded false so no note editing
        // or ruler save happens.
        repository.fetchSwingForEdit(swingId, (swingEditDto, throwable) -> {
            // The callback can arrive after the fragment is detached, so it exits in that case.
            if (!isAdded()) return;
            if (throwable != null || swingEditDto == null) return;
            loaded = true;
            noteTitle = swingEditDto.getTitle();
            noteContent = swingEditDto.getNote();

            @SuppressWarnings("unchecked")
            List<SwingAngleRulerDto> rulers = (List<SwingAngleRulerDto>) swingEditDto.getRulers();
            // Each stored ruler becomes a protractor set to its three nodes and stacked on the
            // player, in list order.
            for (SwingAngleRulerDto ruler : rulers) {
                AngleProtractorView itemView = new AngleProtractorView(getActivity());
                itemView.setNodes(ruler.getNode1(), ruler.getNode2(), ruler.getNode3());
                playerContainer.addView(itemView);
                itemViews.add(itemView);
            }
        });
    }

    private void initPlayer() {
        // Guard so a fragment whose view is recreated keeps its existing player and position
        // instead of building a second one.
        if (player != null) {
            return;
        }
        player = PlayerHelper.createPlayer(getActivity());
        player.addListener(playerListener);
        PlayerHelper.playVideo(getActivity(), player, videoPath);
    }


    // region Button Click Listener ***
    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.play_button:
                    if (player == null) {
                        return;
                    }
                    int state = player.getPlaybackState();

                    Log.d(TAG, "buttonsOnClickListener: state = " + state);

                    // toggle video playing state
                    if (playing) {
                        pause();
                    } else {
                        play();
                    }
                    break;
                case R.id.getValueBtn:
                    AngleProtractorView protractorView = new AngleProtractorView(SwingVideoFragment.this.getActivity());
                    playerContainer.addView(protractorView);
                    itemViews.add(protractorView);
                    break;
                case R.id.clearBtn:
                    // Removes only the most recently added protractor; nothing happens when the
                    // list is empty.
                    if (itemViews.size() > 0) {
                        AngleProtractorView lastView = itemViews.get(itemViews.size() - 1);
                        playerContainer.removeView(lastView);
                        itemViews.remove(lastView);
                    }
                    break;
            }
        }
    };

    private void play() {
        // No-op when already playing or when there is no player, so repeated calls do not start
        // extra progress loops.
        if (player != null && !playing) {
            // 依據影片播放時間, 自動更新 ScrollView 之捲軸位置
            scrollView.autoScrollToEnd((int) videoDuration); // 影片播放時捲軸自動往最後位置移動

            // Each play restarts from the beginning: a clip paused at 3000 ms seeks to 0 before
            // playing.
            if (player.getCurrentPosition() != 0) {
                player.seekTo(0);
            }
            player.setPlayWhenReady(true);
            // Starts the progress loop at once; ProgressHandler re-posts every 100 ms until
            // playing turns false.
            progressHandler.sendEmptyMessage(MSG_PROGRESS);
            playing = true;
            playButton.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_pause));
        }
    }

    private void pause() {
        if (player != null && playing) {
            scrollView.stopScrolling(); // 影片停止播放時捲軸動畫結束
            player.setPlayWhenReady(false);
            // Drops any pending tick so the loop stops even if a message is already queued.
            progressHandler.removeMessages(MSG_PROGRESS);
            playing = false;
            playButton.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_play));
        }
    }

    // Posts a progress update every 100 ms while the video is playing.
    private static class ProgressHandler extends WeakHandler {
        ProgressHandler(SwingVideoFragment fragment) {
            super(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SwingVideoFragment fragment = (SwingVideoFragment) getReference();
            // getReference can yield null and the fragment may be detached, so stale ticks are
            // ignored, as are other message codes.
            if (fragment == null || !fragment.isAdded() || msg.what != MSG_PROGRESS) return;
            fragment.updateProgress();
            // Re-posting only while playing lets pause and the end of playback break the loop.
            if (fragment.playing) {
                sendMessageDelayed(obtainMessage(MSG_PROGRESS), 100);
            }
        }
    }

    private void updateProgress() {
        if (!isAdded()) return;

        if (progressBar != null && player != null) {
            // The position is in ms, which matches the bar range once READY has set the max to the
            // duration.
            progressBar.setProgress((int) player.getCurrentPosition());
        }
    }

    // region ExoPlayer的事件監聽器 ***
    private final Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onPlaybackStateChanged(int state) {
            // The player outlives the views, so callbacks that arrive after onDestroyView return
            // early.
            if (player == null || progressBar == null || playButton == null) {
                return;
            }
            switch (state) {
                case Player.STATE_BUFFERING:{
                    // 緩衝
                    break;
                }
                case Player.STATE_READY:{
                    // 開啟影片檔案 / 播放左、右移動等動作時觸發
                    videoDuration = player.getDuration();
                    Log.d(TAG, "videoDuration = " + videoDuration + " , mTimeProgressBar.getMax() = " + progressBar.getMax());
                    // Sets the range once: while max is still the ProgressBar default of 100, it
                    // becomes the duration, for example 5000 for a 5 s clip, so progress values
                    // are in ms.
                    if (videoDuration > 0 && progressBar.getMax() == 100) {
                        Log.d(TAG, "setMax duration" + videoDuration);
                        progressBar.setMax((int) videoDuration);
                    }
                    if (autoPlay) {
                        autoPlay = false; // 只在第一次就緒時自動播放
                        play();
                    }
                    // Runs after the auto play's seek to 0, so on the first READY the position
                    // saved in onPause wins; it is cleared so later READY events from seeks do not
                    // jump back.
                    if (savedPosition > 0) {
                        player.seekTo(savedPosition);
                        savedPosition = 0;
                    }
                    break;
                }
                case Player.STATE_IDLE:{
                    // 啟動重新播放
                    Log.d(TAG, "ExoPlayer Loop Playback: player set to IDLE");
                    player.seekTo(0); // 回到影片開頭，從頭播放
                    break;
                }
                case Player.STATE_ENDED:{
                    // 播放完成
                    Log.d(TAG, "ExoPlayer Loop Playback: player set to END");
                    // 從影片重播按鈕開始重播

                    playing = false;
                    // Leaves the player paused at the start with the bar shown full, so the next
                    // press of the play button starts over.
                    player.setPlayWhenReady(false);
                    player.seekTo(0);
                    progressBar.setProgress(progressBar.getMax());

                    progressHandler.removeMessages(MSG_PROGRESS);
                    playButton.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_play));
                    break;
                }
            }
        }

        @Override
        public void onPlayerError(@NonNull ExoPlaybackException error) {
            Log.e(TAG, "ExoPlayer error for videoPath=" + videoPath);
            Activity activity = getActivity();
            // The dialog is posted only while the fragment is attached to an activity and has not
            // shown it yet.
            if (activity != null && isAdded() && !errorDialogShown) {
                activity.runOnUiThread(() -> showErrorDialog(activity));
            }
        }

        private void showErrorDialog(Activity activity) {
            // Rechecked on the UI thread because state can change between posting and running.
            if (!isAdded() || errorDialogShown || activity.isFinishing()) return;
            errorDialogShown = true;
            // The dialog cannot be cancelled, so OK is the only way out, and OK closes the screen.
            new MaterialAlertDialogBuilder(activity)
                    .setMessage(R.string.error_content_cannot_play)
                    .setCancelable(false)
                    .setPositiveButton(R.string.dialog_ok, (dialog, which) -> {
                        if (!activity.isFinishing()) {
                            activity.finish();
                        }
                    })
                    .show();
        }
    };

    // endregion

    // region ScrollView滑動之事件監聽器 ***
    private final WheelScrollView.OnScrollListener scrollListener = new WheelScrollView.OnScrollListener() {
        @Override
        public void onScrolled(int x, int y, int oldx, int oldy) {
            if (scrollView == null) {
                return;
            }

            // Scroll changes seek only while paused, so the scroller's own auto-scroll during
            // playback does not fight the player.
            if (!playing) {
                int contentWidth = scrollView.getContentWidth(); // 本層view的寬度
                // Maps scroll offset to time: with videoDuration 5000 and contentWidth 1000, an x
                // of 250 gives 1250 ms; the multiplication is done in long before dividing.
                long timeMs = (videoDuration * x / contentWidth); // 影片播放時間(ms)

                Log.d(TAG, "x = + " + x + " , contentWidth = " + contentWidth + " , time = " + timeMs);
                // At the far end, for example x 1000 giving 5000, the seek target is pulled back
                // 10 ms to 4990 while the bar shows full.
                if (timeMs == videoDuration) {
                    // 影片時間應為 0 ~ (videoDuration - 10ms)
                    timeMs -= 10L;
                    progressBar.setProgress(progressBar.getMax());
                } else {
                    progressBar.setProgress((int) timeMs);
                }
                player.seekTo(timeMs);
                updateProgress();
            }
        }

        @Override
        public void onDragStart() {
            // Dragging the scroller stops playback first, so the scroll events that follow seek
            // instead of being ignored.
            pause(); // 影片暫停播放
        }

        @Override
        public void onDragEnd() {
            Log.d(TAG, "onDragEnd:");
        }
    };

    private final WheelScrollView.OnTouchScrollListener touchScrollListener = () -> pause(); // 觸摸控制項時，停止播放影片

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_swing_record, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_edit) {
            if (playing) {
                pause();
            }

            // Before the swing loads there is no title or note to edit, so the item is consumed
            // without opening the dialog.
            if (!loaded) {
                return true;
            }

            EditNoteDialogFragment dialogFragment = new EditNoteDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title_key", noteTitle);
            bundle.putString("note_key", noteContent);
            dialogFragment.setArguments(bundle);
            dialogFragment.show(getFragmentManager().beginTransaction(), "note");

            // A listener is registered on each edit tap under the same key, replacing any earlier
            // one, and is tied to this fragment's lifecycle.
            getParentFragmentManager().setFragmentResultListener("requestKey", this, (requestKey, bundle1) -> {
                // Edits are saved only when a network connection is present; otherwise they are
                // dropped with a toast and the fields keep their old values.
                if (AppUtils.isNetworkConnected(getActivity())) {
                    noteTitle = bundle1.getString("title_key");
                    noteContent = bundle1.getString("note_key");
                    repository.updateSwingTitleNote(swingId, noteTitle, noteContent);
                    // Tells the host activity that the swing changed.
                    getActivity().setResult(Activity.RESULT_OK);
                } else {
                    Toast.makeText(getActivity(), R.string.alert_unavailable_connectivity, Toast.LENGTH_SHORT).show();
                }
            });
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The only place playerView receives the player, including after a view is recreated
        // around a surviving player.
        if (playerView != null && playerView.getPlayer() == null) {
            playerView.setPlayer(player);
        }
        // Restores the position from onPause and clears it, so the READY branch does not seek
        // again.
        if (player != null && savedPosition > 0) {
            player.seekTo(savedPosition);
            savedPosition = 0;
        }
    }

    @Override
    public void onPause() {
        // Stops playback and the progress loop before the position is read.
        pause();

        if (player != null) {
            savedPosition = player.getCurrentPosition();
            Log.d(TAG, "onPause: savedPosition = " + savedPosition);

            player.pause();
        }

        // Rulers are rebuilt from the on-screen protractors on each pause, in itemViews order.
        List<SwingAngleRulerDto> swingAngleRulerDtoList = new ArrayList<>();
        for (AngleProtractorView itemView: itemViews) {
            SwingAngleRulerDto dto = new SwingAngleRulerDto(itemView.getNode1(),
                    itemView.getNode2(), itemView.getNode3());
            swingAngleRulerDtoList.add(dto);
        }
        // Skipped until the stored rulers have loaded, so an early pause cannot replace them with
        // only what is on screen.
        if (loaded) {
            repository.updateSwingAngleRulers(swingId, swingAngleRulerDtoList);
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released only here, with the fragment itself and not with its view.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The same keys that onCreate reads back after recreation.
        outState.putString("arg_swing_id", swingId);
        outState.putString("arg_swing_video_path", videoPath);
    }
}
