/*
 * Full-screen activity, with screenshots blocked, that plays one VideoData taken from its launch
 * intent or from saved state. onCreate puts a 3D or 2D player fragment in the container. Back
 * presses, orientation changes and onResume then show or hide the system bars, depending on
 * whether that fragment's view model reports playback. It also hands a login result from a child
 * activity back to its own caller and closes.
 */
package tw.com.welnenix.android.feature.tv.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.binding.RootFrameBinding;
import tw.com.welnenix.android.R;
import tw.com.welnenix.golfaceapi.api.media.data.VideoData;
import tw.com.welnenix.golfaceapi.api.user.data.UserInfo;

public class TVDetailActivity extends TVDetailActivityBase {

    private RootFrameBinding binding;

    private VideoData video;
    /**
     * Stays null when no usable video was given; back and configuration handling check for that
     * first.
     */
    private VideoPlayerFragment fragment;

    // true shows the system bars, false hides the navigation bar in sticky immersive mode
    public void setFullScreen(boolean showSystemUi){
        // binding is assigned in onCreate, so this must not be called before it.
        View rootView = binding.getRoot();
        if (showSystemUi) {
            rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        else {
            // Hides the navigation bar; with sticky immersive mode a swipe shows the bars only
            // briefly before they hide again.
            rootView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1890 with RESULT_OK is handled; any other code or result leaves this
        // activity open.
        if(requestCode == 1890) {
            if (resultCode == Activity.RESULT_OK) {
                Intent resultData = new Intent();
                // The user info is copied under the same key into a new intent with action
                // Action_Login, which becomes this activity's result.
                UserInfo login = (UserInfo) data.getSerializableExtra("LOGIN_USER_INFO_RESPONSE");
                resultData.setAction("Action_Login");
                resultData.putExtra("LOGIN_USER_INFO_RESPONSE", login);
                setResult(Activity.RESULT_OK, resultData);

                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (fragment == null) {
            super.onBackPressed();

            overridePendingTransition(R.anim.fade_in,R.anim.fade_out);

            return;
        }

        // While playing, the first back press stops playback, leaves player fullscreen and shows
        // the bars instead of closing; a later press closes once isPlaying reports false.
        if (fragment.getViewModel().isPlaying()) {
            fragment.getViewModel().setPlaying(false);
            // Only these two player types get setFullscreen(false); any other VideoPlayerFragment
            // just has its playback stopped.
            if(fragment instanceof VideoPlayerFragment2){
                ((VideoPlayerFragment2)fragment).setFullscreen(false);
            }
            else if(fragment instanceof VideoPlayerFragment3){
                ((VideoPlayerFragment3)fragment).setFullscreen(false);
            }

            setFullScreen(true);
        }
        else{
            super.onBackPressed();

            overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (fragment == null) {
            super.onBackPressed();

            overridePendingTransition(R.anim.fade_in,R.anim.fade_out);

            return;
        }

        // Landscape always hides the navigation bar; other orientations show the bars only when
        // idle, so portrait during playback stays immersive.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                setFullScreen(false);
                break;

            default:
                setFullScreen(!fragment.getViewModel().isPlaying());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The mask equals the flags, so both fullscreen and secure are switched on.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SECURE,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SECURE);

        binding = RootFrameBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // A fresh launch reads the intent extra; a recreated activity reads the copy that
        // onSaveInstanceState stored under the same key.
        if (savedInstanceState == null) {
            video = (VideoData) getIntent().getSerializableExtra("ARG_YANI_VIDEO");
        }
        else {
            video =  (VideoData) savedInstanceState.getSerializable("ARG_YANI_VIDEO");
        }

        if (video == null || video.getVideoId() == null) {
            return;
        }

        String tag;
        // Compared constant-first, so a null type falls through to the 2D player.
        if("3D".equals(video.getType()))
        {
            fragment = VideoPlayerFragment3.Companion.newInstance(video);
            tag = VideoPlayerFragment3.class.getName();
        }
        else
        {
            fragment = VideoPlayerFragment2.Factory.newInstance(video);
            tag = VideoPlayerFragment2.class.getName();
        }

        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction fTransaction = fManager.beginTransaction();
        // Tagged with the player class name; replace leaves only this player in the container, and
        // commitAllowingStateLoss does not throw if state was already saved.
        fTransaction.replace(R.id.player_container, fragment, tag);
        fTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (fragment != null && fragment.getViewModel().isPlaying()) {
            setFullScreen(false);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("ARG_YANI_VIDEO", video);
    }
}
