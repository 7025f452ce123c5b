/*
 * Plays one video in a VideoView behind a loading dialog. The URL is either given directly or
 * resolved from a video ID by VideoUrlTask, which calls onVideoUrlResolved. startPlayback sets the
 * controller and URI, seeks to the saved position and registers the prepared and completion
 * callbacks. onPrepared closes the dialog and starts playback, or tears the player down if the
 * user cancelled. The playback position and the active flag survive recreation through the saved
 * bundle. URL resolution is cancelled in onStop and started again in onStart while no URL is
 * known.
 */
package tw.com.welnenix.android.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.custom_view.LoadingDialog;

import util.LocaleHelper;
import util.VideoUrlTask;

public class VideoViewActivity extends AppCompatActivity
        implements VideoUrlTask.Listener
{
    /**
     * Bundle keys for playback position and active flag; the ID and URL use literal keys
     * elsewhere.
     */
    private final String playbackTimeKey = "ARG_PLAYBACK_TIME";
    private final String stillActiveKey = "ARG_IS_STILL_ACTIVE";
    private VideoView videoView;
    private String videoId;
    private int playbackTime = 0;
    private LoadingDialog loadingDialog;
    /**
     * Becomes false once the user cancels the loading dialog. It is saved across recreation, so a
     * cancelled session does not start playing later.
     */
    private boolean isStillActive = true;
    private String videoUrl = null;
    private VideoUrlTask urlTask;

    /**
     * Runs as the dialog's cancel listener: it stops playback, marks the session inactive, drops
     * the dialog and closes the activity.
     */
    private void exitPlayer()
    {
        videoView.stopPlayback();
        isStillActive = false;
        loadingDialog.dismiss();
        loadingDialog = null;

        finish();
    }

    /**
     * Called from a Handler post in onCreate, so it runs on a later main-loop pass after show()
     * was called.
     */
    private void makeDialogCancelable()
    {
        loadingDialog.setCancelable(true);
    }

    private void onPrepared(MediaPlayer mediaPlayer) {

        // exitPlayer may already have dismissed the dialog and set it to null, hence the check.
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        // If the user cancelled before preparation finished, the player is stopped and released
        // instead of started.
        if (isStillActive)
        {
            videoView.requestFocus();
            videoView.start();
        }
        else
        {
            videoView.stopPlayback();
            videoView.suspend();
            mediaPlayer.release();
        }
    }

    private void onCompletion(MediaPlayer arg0)
    {
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    private void startPlayback()
    {
        try
        {
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            Uri video = Uri.parse(videoUrl);
            videoView.setMediaController(mediaController);
            videoView.setVideoURI(video);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        videoView.requestFocus();
        // playbackTime is 0 on first launch. After recreation it holds the position in
        // milliseconds saved by onSaveInstanceState.
        videoView.seekTo(playbackTime);

        videoView.setOnPreparedListener(this::onPrepared);
        videoView.setOnCompletionListener(this::onCompletion);
    }

    @Override
    public void onVideoUrlResolved(String url)
    {
        videoUrl = url;
        startPlayback();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoview);
        if (savedInstanceState == null)
        {
            videoId = getIntent().getStringExtra("ARG_VIDEO_ID");
            videoUrl = getIntent().getStringExtra("ARG_VIDEO_URL");
        }
        else
        {
            videoId = savedInstanceState.getString("ARG_VIDEO_ID");
            videoUrl = savedInstanceState.getString("ARG_VIDEO_URL");
            playbackTime = savedInstanceState.getInt(playbackTimeKey, 0);
            isStillActive = savedInstanceState.getBoolean(stillActiveKey);
        }

        // finish() only schedules closing, so the rest of onCreate still runs when neither URL nor
        // ID is present.
        if (videoUrl == null)
        {
            if (videoId == null || videoId.isEmpty())
            {
                finish();
            }
        }

        videoView = findViewById(R.id.VideoView);

        loadingDialog = LoadingDialog.newInstance();
        loadingDialog.setMessage(getString(R.string.general_videoLoading));
        loadingDialog.setOnCancelListener( this::exitPlayer);
        loadingDialog.show(getSupportFragmentManager(), "loading");

        Handler handler = new Handler();
        handler.post(this::makeDialogCancelable);

        // Without a URL the result arrives asynchronously in onVideoUrlResolved, which then calls
        // startPlayback.
        if (videoUrl == null)
        {
            urlTask = new VideoUrlTask(this);
            urlTask.execute(videoId);
        }
        else
        {
            startPlayback();
        }

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        videoView = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("ARG_VIDEO_ID", videoId);
        // The position is read live from the VideoView, so recreation resumes where playback
        // stopped.
        outState.putInt(playbackTimeKey, videoView.getCurrentPosition());
        outState.putBoolean(stillActiveKey, isStillActive);
        outState.putString("ARG_VIDEO_URL", videoUrl);
    }

    @Override
    protected void onStop() {
        if (urlTask != null)
        {
            // Clearing the field lets onStart see that resolution must be restarted.
            urlTask.cancel(true);
            urlTask = null;
        }
        super.onStop();
    }

    @Override
    protected void onStart() {
        // On first launch onCreate has already started the task, so urlTask is non-null here and
        // no second task is started.
        super.onStart();
        // Restarts URL resolution that was cancelled when the activity left the screen.
        if (videoUrl == null && urlTask == null)
        {
            urlTask = new VideoUrlTask(this);
            urlTask.execute(videoId);
        }
    }
}
