/*
 * Base of the 2D and 3D video screens. onCreate hands the video from the arguments to
 * VideoPlayerViewModel. A subclass then calls bindBase with its view to wire the shared views,
 * request the video's info, and observe the info and favourite results. Subclasses reach the
 * player views through the accessors and learn of subtitle choices through registerCallback.
 * Locked content leads to sign-in or to SubscriptionActivity, whose success is announced on the
 * EventBus.
 */
package tw.com.welnenix.android.feature.tv.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import app.golf.ui.AppUtils;
import app.golf.ui.Preferences;
import event.EventMessage;
import login.LoginLauncher;
import state.AdListState;
import tw.com.welnenix.android.R;
import tw.com.welnenix.android.feature.subscription.ui.SubscriptionActivity;
import tw.com.welnenix.golfaceapi.api.media.data.SubtitlePath;
import tw.com.welnenix.golfaceapi.api.media.data.VideoData;
import tw.com.welnenix.golfaceapi.api.media.response.GetVideoInfoResponse;
import tw.com.welnenix.golfaceapi.api.media.response.UpdateVideoFavoriteResponse;
import viewmodels.VideoPlayerViewModel;

/**
 * What the 2D and 3D players share: the player's view model holding the video of the arguments,
 * the player view with its subscription overlay, the video's title, favourite button, subtitle
 * choice and related videos, and the subscription screen for locked content.
 */
public abstract class VideoPlayerFragment extends VideoPlayerFragmentBase {

    /** Told which subtitle the user picked, by its index among the video's subtitles. */
    public abstract static class OnItemSelectedListener {
        /**
         * The index is the position of the picked subtitle in the list that chooseSubtitle was
         * given.
         */
        public abstract void onItemSelected(int index);
    }

    /**
     * Created lazily by getViewModel, because onCreate, bindBase and the click handlers all reach
     * it.
     */
    private VideoPlayerViewModel viewModel;
    private PlayerView playerView;
    private View overlay;
    private View controls;
    private View fullscreenButton;
    private ImageView favoriteButton;
    /**
     * Null until registerCallback is called; a subtitle pick is dropped in that case.
     */
    private OnItemSelectedListener itemSelectedListener;

    /**
     * The subscription screen answers RESULT_OK after a purchase; the players then load the whole
     * video on the SUBSCRIPTION_SUCCESS event.
     */
    protected final ActivityResultLauncher<Intent> subscriptionLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // The launcher is registered in a field initializer, since the Activity Result API
                // requires registration before the fragment is created. Only a completed purchase
                // posts the event; a cancelled screen changes nothing.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    EventBus.getDefault().post(new EventMessage("SUBSCRIPTION_SUCCESS"));
                }
            });

    public VideoPlayerViewModel getViewModel() {
        if (viewModel == null) {
            // ViewModelProvider(this) returns the same instance across configuration changes, so
            // the held video survives recreation.
            viewModel = new ViewModelProvider(this).get(VideoPlayerViewModel.class);
        }
        return viewModel;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoData video = (VideoData) requireArguments().getSerializable("ARG_YANI_VIDEO");
        // The video is handed over only while the view model's error live data is empty, so a
        // recreated fragment, whose view model survives, keeps what that view model already holds.
        if (video != null && getViewModel().getErrorLiveData().getValue() == null) {
            getViewModel().setVideoData(video);
        }
    }

    protected PlayerView playerView() {
        return playerView;
    }

    protected View overlay() {
        return overlay;
    }

    protected View controls() {
        return controls;
    }

    protected View fullscreenButton() {
        return fullscreenButton;
    }

    /**
     * Only one listener is kept; a second call replaces the first.
     */
    protected void registerCallback(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    /** Binds the shared views of either player's layout (those it holds) and loads the video's info. */
    protected void bindBase(View view) {
        VideoPlayerViewModel model = getViewModel();
        // The video is read from the view model's error live data. With no value there, only the
        // player view, the overlay and the other optional views are bound.
        VideoData video = model.getErrorLiveData().getValue();
        playerView = view.findViewById(R.id.playerView);
        overlay = view.findViewById(R.id.subscription_overlay);
        controls = view.findViewById(R.id.player_controls);
        fullscreenButton = view.findViewById(R.id.start_playback);
        favoriteButton = view.findViewById(R.id.favorite_button);
        // These views are optional per layout and are null-checked. The views used after the early
        // return below must exist once a video is present.
        if (playerView != null) {
            // The user's own pause on the controls is kept, so leaving and coming back does not
            // restart the video.
            playerView.setControlDispatcher(new DefaultControlDispatcher() {
                @Override
                public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
                    // Records true when the user pauses and false when they resume, then lets the
                    // default dispatch go on.
                    model.setPaused(!playWhenReady);
                    return super.dispatchSetPlayWhenReady(player, playWhenReady);
                }
            });
        }
        if (overlay != null) {
            // The overlay covers the player only when the view model reports that a subscription
            // is required; tapping it starts the subscription flow.
            overlay.setVisibility(model.isSubscriptionRequired() ? View.VISIBLE : View.GONE);
            overlay.setOnClickListener(v -> openSubscription());
        }
        // Without a video nothing below runs: no title, favourite, subtitles, related list or info
        // request.
        if (video == null) return;
        ((TextView) view.findViewById(R.id.video_title)).setText(video.getTitle());
        ((TextView) view.findViewById(R.id.video_description)).setText(video.getDescription());
        favoriteButton.setOnClickListener(v -> toggleFavorite());
        showFavorite(video);

        // A subscriber, or anyone watching a video whose pay type is "FREE", gets the full
        // subtitles; everyone else gets the preview ones.
        ArrayList<SubtitlePath> subtitles = Preferences.isSubscribed() || "FREE".equals(video.getPayType())
                ? video.getSubtitlePath() : video.getPreviewSubtitlePath();
        View subtitleButton = view.findViewById(R.id.subtitle_button);
        // The button is hidden when the chosen list is null or empty, so chooseSubtitle never gets
        // an empty list from it.
        subtitleButton.setVisibility(subtitles == null || subtitles.isEmpty() ? View.GONE : View.VISIBLE);
        subtitleButton.setOnClickListener(v -> chooseSubtitle(subtitles));

        AdVideoView related = view.findViewById(R.id.related_videos);
        related.setAdVideoClickListener(this::openVideo);
        // The info result updates the argument's video object in place, so later favourite toggles
        // start from the server's flag.
        model.getVideoLiveData().observe(getViewLifecycleOwner(), state -> {
            VideoData info = videoOf(state);
            // Any state without a video response is skipped.
            if (info == null) return;
            video.setFavorite(info.isFavorite());
            video.setQuestionnaireInfo(info.getQuestionnaireInfo());
            showFavorite(video);
            // The related row is filled only when the response carries a list.
            if (info.getRelativeVideoList() != null) {
                related.showVideos(getString(R.string.tv_related_videos), info.getRelativeVideoList());
            }
        });
        // The favourite result arrives here. Besides redrawing the star, it sets the activity
        // result under "Action_Favorite" with the video id and the new flag, a null flag counting
        // as false.
        model.getTrackLiveData().observe(getViewLifecycleOwner(), state -> {
            VideoData info = videoOf(state);
            if (info == null) return;
            video.setFavorite(info.isFavorite());
            showFavorite(video);
            // The screen that opened this one updates its row.
            requireActivity().setResult(Activity.RESULT_OK, new Intent("Action_Favorite")
                    .putExtra("ARG_VIDEO_ID", video.getVideoId())
                    .putExtra("ARG_IS_FAVORITE", Boolean.TRUE.equals(info.isFavorite())));
        });
        // The info is requested only while none is held, so a recreated view reuses the view
        // model's earlier result instead of asking again.
        if (model.getVideoLiveData().getValue() == null) {
            model.loadVideoInfo(AppUtils.getLoginToken(), video.getVideoId());
        }
    }

    /**
     * Both observed streams carry AdListState. Only these two response types yield a video; any
     * other data gives null, and the observers skip it.
     */
    private static VideoData videoOf(AdListState state) {
        Object data = state.getData();
        if (data instanceof GetVideoInfoResponse) return ((GetVideoInfoResponse) data).getResponse();
        if (data instanceof UpdateVideoFavoriteResponse) return ((UpdateVideoFavoriteResponse) data).getResponse();
        return null;
    }

    private void showFavorite(VideoData video) {
        // A null favourite flag shows the empty star.
        favoriteButton.setImageResource(Boolean.TRUE.equals(video.isFavorite()) ? R.drawable.btn_star_on : R.drawable.btn_star_off);
    }

    /** A signed-out user signs in first; a signed-in one marks or unmarks the video. */
    private void toggleFavorite() {
        VideoData video = getViewModel().getErrorLiveData().getValue();
        String token = AppUtils.getLoginToken();
        if (video == null) return;
        // Without a login token the user is sent to sign in, and no request is made.
        if (token == null) {
            LoginLauncher.launch(requireActivity(), "COME_FROM_WELNENIX_APP");
            return;
        }
        // Asks for the opposite of the current flag, so null or false becomes true and true
        // becomes false. The star changes only when the result comes back through the track live
        // data.
        getViewModel().loadTracks(token, video.getVideoId(), !Boolean.TRUE.equals(video.isFavorite()));
    }

    private void chooseSubtitle(ArrayList<SubtitlePath> subtitles) {
        // Names are taken in list order, so the index the dialog reports is the subtitle's index
        // in the same list.
        CharSequence[] names = new CharSequence[subtitles.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = subtitles.get(i).getName();
        }
        new AlertDialog.Builder(requireActivity())
                .setItems(names, (dialog, which) -> {
                    if (itemSelectedListener != null) itemSelectedListener.onItemSelected(which);
                })
                .show();
    }

    /** Locked content: a signed-out user goes to sign-in, a signed-in one to the plans. */
    protected void openSubscription() {
        // A signed-out user is sent to sign in and never reaches the plans.
        if (!AppUtils.isLoggedIn()) {
            LoginLauncher.launch(requireActivity(), "COME_FROM_WELNENIX_APP");
            return;
        }
        Intent subscription = new Intent(getActivity(), SubscriptionActivity.class);
        subscription.putExtra("ARG_SUBSCRIPTION_PAGE", 1);
        subscriptionLauncher.launch(subscription);
        // Called right after the launch, so the subscription screen slides in from the bottom.
        requireActivity().overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.anim_slide_out_bottom);
    }

    private void openVideo(VideoData video) {
        // The related video is passed under the same key that onCreate reads, so the new screen
        // plays it.
        startActivity(new Intent(getActivity(), TVDetailActivity.class).putExtra("ARG_YANI_VIDEO", video));
    }
}
