package tw.com.welnenix.android.feature.more.member_only;

import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.parse.ParseObject;

import tracking.PageTracker;

import tw.com.welnenix.android.infrastructure.dao.ADShareContent;
import tw.com.welnenix.android.infrastructure.dao.ADShareContent.ADVideoData;
import tw.com.welnenix.android.infrastructure.parseobject.ADVideo;

/**
 * Video page: the ad's video as wide as the screen at its aspect ratio. It plays while its page is
 * the one shown and pauses when the pager leaves it; each start counts a view of the video.
 */
public class ADContentVideoFragment extends ADContentPageFragment implements PageTracker.OnPageChangeListener {

    private VideoView videoView;

    private ADVideoData video;

    private int pageIndex;

    @Override
    protected void showContent(LinearLayout body, ADShareContent shareContent) {
        video = shareContent.getAdVideoData();
        // Without a video or its URL no player is made; videoView stays null, so onStart and
        // onStop leave tracking and playback alone.
        if (video == null || video.getVideoURL() == null) {
            return;
        }
        pageIndex = shareContent.getContentIndex();

        videoView = new VideoView(requireContext());
        int width = getResources().getDisplayMetrics().widthPixels;
        // A missing ratio (0) gives the player a square.
        float aspectRatio = video.getAspectRatio() > 0 ? video.getAspectRatio() : 1f;
        // Height is width divided by ratio. For example, 1080 px at a ratio of 16/9 gives 607.5,
        // which the cast cuts to 607 px.
        videoView.setLayoutParams(new LinearLayout.LayoutParams(width, (int) (width / aspectRatio)));
        videoView.setMediaController(new MediaController(requireContext()));
        videoView.setVideoURI(Uri.parse(video.getVideoURL()));
        // Index 0 puts the player above anything the body already holds.
        body.addView(videoView, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (videoView == null) {
            return;
        }
        // Added on every start and removed in onStop, so the page never listens while stopped.
        PageTracker.getInstance().addListener(this);
        // The pager reports no selection for the page it opens on, so the page asks which one is
        // shown.
        onPageChanged(((ADContentActivity) requireActivity()).getCurrentPageIndex());
    }

    @Override
    public void onStop() {
        super.onStop();
        PageTracker.getInstance().removeListener(this);
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * Only reached between onStart and onStop with a player present. onStop removes the listener
     * before onDestroyView clears videoView.
     */
    @Override
    public void onPageChanged(int page) {
        if (page != pageIndex) {
            videoView.pause();
        } else if (!videoView.isPlaying()) {
            videoView.start();
            // Refers to the video by its id without fetching it. The background save's outcome is
            // not checked.
            ADVideo adVideo = ParseObject.createWithoutData(ADVideo.class, video.getObjectId());
            adVideo.incrementViewCount();
            adVideo.saveInBackground();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped with its view, so a later start sees null until showContent builds a new player.
        videoView = null;
    }
}
