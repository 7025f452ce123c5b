/*
 * Plays one video in a VideoView behind a loading dialog. The URL comes from the intent or saved
 * state. If it is absent, VideoUrlFetchTask resolves it from the video id and calls
 * onVideoUrlReady, which sets up the player. The fetch is cancelled in onStop and restarted in
 * onStart while the URL is still unknown. Playback position and the active flag survive
 * recreation. Cancelling the loading dialog stops playback and finishes; completion also finishes.
 */
package tw.com.welnenix.android.infrastructure.app;

import app.golf.ui.AudioContextWrapper;
import util.VideoUrlFetchTask;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.MessageDialogFragment;

public class VideoViewActivity extends AppCompatActivity implements VideoUrlFetchTask.Callback {
    
    /**
     * These two keys hold the same strings that onCreate uses as literals when restoring.
     */
    private final String KEY_PLAYBACK_TIME = "ARG_PLAYBACK_TIME";
    private final String KEY_IS_STILL_ACTIVE = "ARG_IS_STILL_ACTIVE";
    
    private MessageDialogFragment loadingDialog;
    private VideoView videoView;
    private String videoId;
    /**
     * Cleared when the user cancels loading. A prepare that arrives later then releases the player
     * instead of starting it.
     */
    private boolean isStillActive = true;
    private int playbackTime = 0;
    private String videoUrl = null;
    private VideoUrlFetchTask fetchTask;
    
    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource and service lookup in this activity goes through the AudioContextWrapper
        // around the base context.
        super.attachBaseContext(AudioContextWrapper.wrap(newBase));
    }
    
    private void onLoadingCancelled() {
        videoView.stopPlayback();
        isStillActive = false;
        loadingDialog.dismiss();
        loadingDialog = null;
        finish();
    }
    
    /**
     * Runs through Handler.post, so the dialog becomes cancelable only on a later main-loop turn
     * after show has been requested.
     */
    private void enableLoadingCancel() {
        loadingDialog.setCancelable(true);
    }
    
    private void onVideoPrepared(MediaPlayer mp) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // After a cancel, the prepared player is stopped, suspended and released rather than
        // started.
        if (isStillActive) {
            videoView.requestFocus();
            videoView.start();
        } else {
            videoView.stopPlayback();
            videoView.suspend();
            mp.release();
        }
    }
    
    private void onVideoCompleted(MediaPlayer mp) {
        finish();
    }

    private void setupPlayer() {
        // Failures from parsing or setting the URI are printed. The seek and the listeners are
        // still applied afterwards.
        try {
            MediaController mc = new MediaController(this);
            mc.setAnchorView(videoView);

            Uri video = Uri.parse(videoUrl);
            videoView.setMediaController(mc);
            videoView.setVideoURI(video);

        } catch (Exception e) {
            e.printStackTrace();
        }

        videoView.requestFocus();
        // Seeks to the position restored from saved state, or to 0 on a fresh launch.
        videoView.seekTo(playbackTime);

        VideoViewActivity activity = VideoViewActivity.this;
        videoView.setOnPreparedListener(activity::onVideoPrepared);
        videoView.setOnCompletionListener(activity::onVideoCompleted);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        
        if (savedInstanceState == null) {
            videoId = getIntent().getStringExtra("ARG_VIDEO_ID");
            videoUrl = getIntent().getStringExtra("ARG_VIDEO_URL");
        } else {
            videoId = savedInstanceState.getString("ARG_VIDEO_ID");
            videoUrl = savedInstanceState.getString("ARG_VIDEO_URL");
            playbackTime = savedInstanceState.getInt("ARG_PLAYBACK_TIME", 0);
            isStillActive = savedInstanceState.getBoolean("ARG_IS_STILL_ACTIVE");
        }
        
        // Without a URL and without a non-empty id there is nothing to play, so finish is
        // requested.
        if (videoUrl == null && ( videoId == null || videoId.isEmpty() )) {
            finish();
        }
        videoView = findViewById(R.id.videoView1);
        loadingDialog = MessageDialogFragment.newInstance();
        loadingDialog.setMessage(getString(R.string.loading_message));
        
        VideoViewActivity activity = VideoViewActivity.this;
        loadingDialog.setCancelListener(activity::onLoadingCancelled);
        loadingDialog.show(getSupportFragmentManager(), "loading");
        new Handler().post(activity::enableLoadingCancel);
        // The id is resolved through the fetch task only when no URL is known. Otherwise the
        // player is set up at once.
        if (videoUrl == null) {
        	fetchTask = new VideoUrlFetchTask(this);
            fetchTask.execute(videoId);
        } else {
            setupPlayer();
        }

    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView = null;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ARG_VIDEO_ID", videoId);
        // Saves the live playback position, which onCreate restores into playbackTime and
        // setupPlayer seeks to.
        outState.putInt(KEY_PLAYBACK_TIME, videoView.getCurrentPosition());
        outState.putBoolean(KEY_IS_STILL_ACTIVE, isStillActive);
        outState.putString("ARG_VIDEO_URL", videoUrl);
    }

	@Override
	public void onVideoUrlReady(String url) {
		videoUrl = url;
		setupPlayer();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Restarts a URL fetch that was cancelled when the activity left the screen.
		if (videoUrl == null && fetchTask == null) {
			fetchTask = new VideoUrlFetchTask(this);
			fetchTask.execute(videoId);
		}
	}

	@Override
	protected void onStop() {
		// Cancelling with interruption and clearing the field lets the next onStart start a fresh
		// fetch.
		if (fetchTask != null) {
			fetchTask.cancel(true);
			fetchTask = null;
		}
		super.onStop();
	}
}
