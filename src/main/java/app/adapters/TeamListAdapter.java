/*
 * Binds a list of team membership rows to a list widget, showing each team's name, leaders, member
 * count, logo and pending apply and new-post counts, and a set of action buttons that depends on
 * whether the team is active, rejected or waiting on the user. Three position-indexed lists travel
 * together: the team rows, a loading flag per row and the last view bound for each row. setTeams
 * must run before any row is drawn, because getView reads the loading flags without a null check.
 * Selecting a row slides its main layout two-thirds of its width to the right and fades in an
 * overlay, and clearSelection reverses this; `selectedPosition` also dims the other rows and
 * blocks favorite toggling. Taps on row children are routed by view id to a TeamListListener,
 * which receives the row position.
 */
package app.adapters;

import app.golf.data.SocialRepository;
import La.TeamServiceEntryPoint;
import app.golf.ui.AppUtils;
import app.dto.TeamMembershipRowDto;

import dagger.hilt.android.EntryPointAccessors;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import tw.com.welnenix.android.feature.team.ui.TeamMembershipsFragment.TeamListType;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A BaseAdapter whose state is spread over parallel lists indexed by row position, so any method
 * that adds or removes a row must keep `teamModels`, `loadingFlags` and `itemViews` the same
 * length.
 */
public class TeamListAdapter extends BaseAdapter {


    /**
     * Callbacks from row children, each given the row position; every dispatch helper below does
     * nothing while no listener is set.
     */
    public interface TeamListListener {
        void onShowClick(int position);

        void onApplyClick(int position);

        void onJoinClick(int position);

        void onExitClick(int position);

        void onRemoveClick(int position);

        void onToggleClick(int position);

        void onSettingsClick(int position);

        void onNoticeClick(int position);

        void onMessageClick(int position);

        /**
         * Receives the favorite state after the tap, or true when a row is selected and nothing
         * was toggled.
         */
        void onFavoriteChanged(int position, boolean isFavorite);


        /**
         * Fired when the body of a row is tapped, after its options row has been shown or hidden.
         */
        void onBadgeCleared(int position);

        void onLeaveClick(int position);

        void onDetailClick(int position);
    }

    private Context context;
    private TeamListListener listener;
    /**
     * Taken from the Hilt entry point on the application context; used here only to toggle
     * favorites.
     */
    private final SocialRepository teamService;
    /**
     * After setTeams this is the caller's own list object, which this adapter then edits in place
     * through set and remove.
     */
    private List<TeamMembershipRowDto> teamModels;

    /**
     * Null until markSelected first runs and reset to null by setTeams; null means no row is
     * marked.
     */
    private List<Boolean> selectedFlags;

    /**
     * One false entry per team is written by setTeams; setLoading flips single entries.
     */
    private List<Boolean> loadingFlags;

    /**
     * Holds the view last returned by getView for each position, or null before the first bind.
     * Because list rows are recycled, one view object can appear at more than one position here.
     */
    private List<View> itemViews;
    /**
     * Both count maps are keyed by team object id; getView treats a missing key as zero.
     */
    private Map<String, Integer> applyCounts;
    private Map<String, Integer> newPostCounts;
    /**
     * -1 means no row is selected; any other value is an index into `teamModels`.
     */
    private int selectedPosition = -1;
    /**
     * Set by setSelectedPosition so the next bind of the selected row does not place the layout
     * again, since the slide animation does that when it ends.
     */
    private boolean needsRefreshBar = false;
    /**
     * Decides in getView how the favorite star is shown.
     */
    private TeamListType teamOptions;

    /**
     * Starts with empty row, view and count collections; `loadingFlags` stays null until setTeams.
     */
    public TeamListAdapter(Context context) {
        this.context = context;

        this.teamService = EntryPointAccessors.fromApplication(
                context.getApplicationContext(), TeamServiceEntryPoint.class).socialRepository();
        teamModels = new ArrayList<>();
        itemViews = new ArrayList<>();
        applyCounts = new HashMap<>();
        newPostCounts = new HashMap<>();
    }


    /**
     * Like the other dispatch helpers, this forwards only the position; the tapped view is not
     * used.
     */
    private void dispatchDetailClick(int position, View v) {
        if (listener != null) {
            listener.onDetailClick(position);
        }
    }

    private void dispatchApplyClick(int position, View v) {
        if (listener != null) {
            listener.onApplyClick(position);
        }
    }

    private void dispatchLeaveClick(int position, View v) {
        if (listener != null) {
            listener.onLeaveClick(position);
        }
    }

    private void dispatchSettingsClick(int position, View v) {
        if (listener != null) {
            listener.onSettingsClick(position);
        }
    }

    private void dispatchJoinClick(int position, View v) {
        if (listener != null) {
            listener.onJoinClick(position);
        }
    }

    private void dispatchExitClick(int position, View v) {
        if (listener != null) {
            listener.onExitClick(position);
        }
    }

    private void dispatchMessageClick(int position, View v) {
        if (listener != null) {
            listener.onMessageClick(position);
        }
    }

    /**
     * Runs the slide at a fixed 300 ms.
     */
    private void animateSlideOut(final boolean isShow, final View view) {
        final int duration = 300;
        slideView(isShow, view, duration);
    }


    /**
     * Moves the view by two-thirds of its width: for a width of 900 px the distance is 600.
     * Showing animates the drawing from 0 to +600; hiding animates from +600 back to 0. A
     * TranslateAnimation only shifts what is drawn, so the listener below moves the real bounds
     * once the animation ends.
     */
    private void slideView(final boolean isShow, final View view, int duration) {
        final float distance = ((float)view.getWidth() / 3) * 2;
        TranslateAnimation animation;
        if (isShow) {
            animation = new TranslateAnimation(0, distance, 0,  0);
        }
        else {
            animation = new TranslateAnimation(distance, 0, 0,  0);
        }


        animation.setRepeatCount(0);
        animation.setDuration(duration);
        // Fill-after holds the last frame on screen until placeView clears the animation and
        // relays out the view.
        animation.setFillAfter(true);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {


            }

            // For a show, the new left edge is the current left plus the distance, so a view at
            // left 0 and 900 px wide is placed at 600; for a hide the current left is kept.
            @Override
            public void onAnimationEnd(Animation animation) {

                int left;
                if (isShow) {
                    left = (int)(view.getLeft() + distance);
                }
                else {
                    left = view.getLeft();
                }
                placeView(view, left);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {


            }
        });
        view.startAnimation(animation);
    }

    /**
     * Moves the view's bounds horizontally while keeping its top, width and height.
     */
    private void placeView(View view, int left) {
        int top = view.getTop();
        int width = view.getWidth();
        int height = view.getHeight();
        // The fill-after translation is cleared first; otherwise it would still be drawn on top of
        // the new bounds and the view would appear moved twice.
        view.clearAnimation();
        view.layout(left, top, left + width, top + height);
    }



    /**
     * Picks the action from the child's view id, so one helper serves every row child; a view
     * whose id is not listed gets no listener. getView calls this on every bind, so a recycled
     * child always captures the position of the row it now shows.
     */
    private void bindClickListeners(View view, final int position) {
        switch (view.getId()) {
            case R.id.btn_more:
                view.setOnClickListener(v -> dispatchShowClick(position, v));
                break;
            case R.id.tv_notice:
                view.setOnClickListener(v -> dispatchNoticeClick(position, v));
                break;
            case R.id.tv_apply:
                view.setOnClickListener(v -> dispatchApplyClick(position, v));
                break;
            case R.id.tv_option_three:
                view.setOnClickListener(v -> dispatchDetailClick(position, v));
                break;
            case R.id.tv_join:
                view.setOnClickListener(v -> dispatchJoinClick(position, v));
                break;
            case R.id.tv_exit:
                view.setOnClickListener(v -> dispatchExitClick(position, v));
                break;
            case R.id.tv_message:
                view.setOnClickListener(v -> dispatchMessageClick(position, v));
                break;
            case R.id.tv_settings:
                view.setOnClickListener(v -> dispatchSettingsClick(position, v));
                break;
            case R.id.tv_leave:
                view.setOnClickListener(v -> dispatchLeaveClick(position, v));
                break;
            case R.id.rel_view_layout:
                // Tapping the row body goes to updateBadgeVisibility, not to a listener method
                // directly.
                view.setOnClickListener(v -> updateBadgeVisibility(position, v));
                break;
            case R.id.btn_join:
                // The btn_join view dispatches the remove action and btn_leave dispatches the
                // toggle action.
                view.setOnClickListener(v -> dispatchRemoveClick(position, v));
                break;
            case R.id.btn_leave:
                view.setOnClickListener(v -> dispatchToggleClick(position, v));
                break;
            case R.id.favorite_icon:
                view.setOnClickListener(v -> dispatchFavoriteClick(position, v));
                break;
        }
    }

    /**
     * Sets one alpha on the seven title and name texts of a row; getView uses 0.5 to dim rows that
     * are not selected.
     */
    private void setTextAlpha(View view, float alpha) {
        TextView titleText = view.findViewById(R.id.tv_golf_name_title);
        TextView nameText = view.findViewById(R.id.tv_golf_name);
        TextView groupText = view.findViewById(R.id.tv_golf_team);
        TextView captionText = view.findViewById(R.id.tv_capcain_title);
        TextView secretaryText = view.findViewById(R.id.tv_exerted_secretary_title);
        TextView captionNameText = view.findViewById(R.id.tv_capcain_name);
        TextView secretaryNameText = view.findViewById(R.id.tv_exerted_secretary_name);

        titleText.setAlpha(alpha);
        nameText.setAlpha(alpha);
        groupText.setAlpha(alpha);
        captionText.setAlpha(alpha);
        secretaryText.setAlpha(alpha);
        captionNameText.setAlpha(alpha);
        secretaryNameText.setAlpha(alpha);
    }

    /**
     * Shows or hides a layout with the team detail animations. When showing, the layout becomes
     * visible before the animation starts so the animation can be seen; when hiding, the animation
     * starts first and the layout is then set to GONE.
     */
    private void animateOptions(boolean isShow,  final View optionsLayout) {
        Animation animation;
        if (isShow) {
            animation = AnimationUtils.loadAnimation(context, R.anim.team_detail_show);
        }
        else {
            animation = AnimationUtils.loadAnimation(context, R.anim.team_detail_hide);
        }
        if (isShow) {
            optionsLayout.setVisibility(View.VISIBLE);
            optionsLayout.startAnimation(animation);
        }
        else {
            optionsLayout.startAnimation(animation);
            optionsLayout.setVisibility(View.GONE);
        }
        StringBuilder append = new StringBuilder().append("showDetailOptions: isShow = ").append(isShow);
    }

    /**
     * Writes the width into the existing layout params and sets them back, which makes the view
     * lay itself out again.
     */
    private void setViewWidth(View actionText, int width) {
        ViewGroup.LayoutParams params = actionText.getLayoutParams();
        params.width = width;
        actionText.setLayoutParams(params);
    }

    /**
     * Acts only when a listener is set and a view has been recorded for the position. The options
     * row is hidden while nothing is selected and shown while some row is selected, and then the
     * listener is told the badge was cleared.
     */
    private void updateBadgeVisibility(int position, View v) {
        if (listener != null && itemViews != null && itemViews.size() > position) {
            if (itemViews.get(position) != null) {
                LinearLayout optionsLayout = itemViews.get(position).findViewById(R.id.options_layout);
                if (selectedPosition == -1) {
                    optionsLayout.setVisibility(View.GONE);
                }
                else {
                    optionsLayout.setVisibility(View.VISIBLE);
                }


                listener.onBadgeCleared(position);
            }
        }
    }

    private void dispatchShowClick(int position, View v) {
        if (listener != null) {
            listener.onShowClick(position);
        }
    }

    /**
     * Detaches the button's click listener after the first dispatch, so more taps do nothing until
     * getView binds the row again.
     */
    private void dispatchRemoveClick(int position, View v) {
        if (listener != null) {
            listener.onRemoveClick(position);
            v.setOnClickListener(null);
        }
    }

    private void dispatchToggleClick(int position, View v) {
        if (listener != null) {
            listener.onToggleClick(position);
        }
    }

    /**
     * Toggles the favorite only while no row is selected; otherwise the listener gets true and
     * nothing changes. toggleFavoriteTeam returns the new state, which sets the star image at once
     * and is also stored through withFavorite, so a later rebind of the row shows the same star.
     */
    private void dispatchFavoriteClick(int position, View v) {
        if(listener != null) {
            boolean isFavorite = true;
            if (getSelectedPosition() == -1) {
                TeamMembershipRowDto teamModel = teamModels.get(position);
                isFavorite = teamService.toggleFavoriteTeam(teamModel.getTeamObjectId());
                if (isFavorite == true) {
                    ((ImageView) v).setImageResource(R.drawable.btn_star_on);
                }
                else {
                    ((ImageView) v).setImageResource(R.drawable.btn_star_off);
                }
                teamModels.set(position, teamModel.withFavorite(isFavorite));


            }
            listener.onFavoriteChanged(position, isFavorite);

        }
    }



    private void dispatchNoticeClick(int position, View v) {
        if (listener != null) {
            listener.onNoticeClick(position);
        }
    }

    /**
     * Adopts the given list, drops every mark from markSelected, and rebuilds the loading flags as
     * one false per team and the view list as one null per team before redrawing.
     * `selectedPosition` and the count maps are kept.
     */
    public void setTeams(List<TeamMembershipRowDto> teams, TeamListType teamOptions) {
        this.teamOptions = teamOptions;

        this.teamModels.clear();
        this.itemViews.clear();
        this.teamModels = teams;


        if (selectedFlags != null) {
            selectedFlags.clear();
            selectedFlags = null;
        }
        // The loading flag list is created on the first call and reused after that.
        if (loadingFlags == null) {
            this.loadingFlags = new ArrayList<>();
        }
        else {
            loadingFlags.clear();
        }
        for (int i = 0; i < teamModels.size(); i++) {
            loadingFlags.add(false);
        }


        for (int i = 0; i < teams.size(); i++) {
            itemViews.add(null);
        }

        notifyDataSetChanged();
    }

    public void setListener(TeamListListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored before the first setTeams; otherwise the position must be a valid row index. The
     * whole list is redrawn so the loading bar and options row follow the flag.
     */
    public void setLoading(int position, boolean loading) {
        if (loadingFlags == null) {
            return;
        }

        loadingFlags.set(position, loading);

        notifyDataSetChanged();


    }

    /**
     * Replaces both maps by reference and does not redraw; the new counts appear on the next
     * getView or updateMessageCount.
     */
    public void setCounts(Map<String, Integer> applyCounts, Map<String, Integer> newPostCounts) {
        this.applyCounts = applyCounts;
        this.newPostCounts = newPostCounts;
    }

    /**
     * On first use, builds one false flag per current team; positions past the end are ignored. A
     * marked row that is waiting on user acceptance shows the has_apply status in place of its
     * options. Marks are removed only by setTeams.
     */
    public void markSelected(int position) {
        if (selectedFlags == null) {
            selectedFlags = new ArrayList<>();
            for (int i = 0; i < teamModels.size(); i++) {
                selectedFlags.add(false);
            }
        }
        if (position < selectedFlags.size()) {
            selectedFlags.set(position, true);
        }
    }

    /**
     * Works only for a position whose row view has been recorded; otherwise nothing changes. It
     * fades in that row's overlay, slides its main layout two-thirds of its width to the right,
     * stores the selection and redraws the list.
     */
    public void setSelectedPosition(int position) {
        StringBuilder append = new StringBuilder().append("setSelectedItemPosition: selected position = ").append(position);
        if (itemViews != null && position < itemViews.size()) {
            RelativeLayout overlayLayout = itemViews.get(position).findViewById(R.id.selected_overlay);
            RelativeLayout layout = itemViews.get(position).findViewById(R.id.rel_view_layout);
            if (position == -1) {
                animateOptions(false, overlayLayout);
                animateSlideOut(false, layout);
            }
            else {
                animateOptions(true, overlayLayout);
                animateSlideOut(true, layout);
            }

            this.selectedPosition = position;

            // Tells the next bind of this row to leave the layout where the running slide
            // animation will place it.
            this.needsRefreshBar = true;

            this.notifyDataSetChanged();
            return;
        }


        if (itemViews != null) {
            StringBuilder append2 = new StringBuilder().append("position is ").append(position).append(" , mItemViews size = ").append(itemViews.size());
        }
    }


    /**
     * Does nothing when no row is selected, the selection is past the end of the view list, or the
     * selected row has no recorded view.
     */
    public void clearSelection() {
        if(selectedPosition == -1) {

        }
        else if(selectedPosition >= itemViews.size()) {

        }
        else if (itemViews.get(selectedPosition) == null) {

        }
        else {
            RelativeLayout overlayLayout = itemViews.get(selectedPosition).findViewById(R.id.selected_overlay);
            RelativeLayout optionsLayout = itemViews.get(selectedPosition).findViewById(R.id.rel_view_layout);
            LinearLayout statusLayout = itemViews.get(selectedPosition).findViewById(R.id.options_layout);


            TeamMembershipRowDto teamModel = teamModels.get(selectedPosition);
            // A row waiting on user acceptance gets its options row animated back in, because
            // getView hides that row while a selection exists.
            if (teamModel.isUserAcceptancePending()) {
                Animation statusAnimation = AnimationUtils.loadAnimation(context, R.anim.item_description_show);
                statusLayout.startAnimation(statusAnimation);
                statusLayout.setVisibility(View.VISIBLE);
            }


            // Slides the layout back and fades out the overlay before the selection is reset and
            // the list redrawn.
            animateSlideOut(false, optionsLayout);
            animateOptions(false, overlayLayout);




            selectedPosition = -1;
            notifyDataSetChanged();
            return;
        }
    }


    /**
     * Updates the badge of one recorded row without redrawing the list: 2 new posts and 3 applies
     * show "5", and a total of 0 hides the badge with GONE. The id must be in the list and in both
     * count maps, because the Integer results are unboxed into int and a null there throws
     * NullPointerException.
     */
    public void updateMessageCount(String teamObjectId) {
        int position = findPositionOf(teamObjectId);
        StringBuilder append = new StringBuilder().append("updateMessageCount mTeamOptions = ").append(teamOptions);
        StringBuilder append2 = new StringBuilder().append("updateMessageCount teamObjectId = ").append(teamObjectId);
        if (itemViews.get(position) != null) {
            ViewHolder holder = (ViewHolder) itemViews.get(position).getTag();
            int newPostCount = newPostCounts.get(teamObjectId);

            int applyCount = applyCounts.get(teamObjectId);


            int updateNumber = newPostCount + applyCount;
            if (updateNumber == 0) {
                holder.badgeText.setVisibility(View.GONE);
            }
            else {
                holder.badgeText.setVisibility(View.VISIBLE);
                holder.badgeText.setText(String.valueOf(updateNumber));
            }
        }


    }

    @Override
    public int getCount() {
        // Zero rows when there is no list.
        return teamModels != null ? teamModels.size() : 0;
    }

    @Override
    public TeamMembershipRowDto getItem(int position) {
        return teamModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    /**
     * Builds or reuses a row and fills it from the team at the position. Layout widths and fonts
     * are adjusted first, then counts and texts, then which actions show for the team's state,
     * then the selection look, the favorite star and the loading bar. The view is recorded in
     * `itemViews` last so other methods can reach it later.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_team_golf, null);
            holder.titleText = view.findViewById(R.id.tv_golf_name_title);

            holder.badgeText = view.findViewById(R.id.tv_notify_number);
            holder.nameText = view.findViewById(R.id.tv_golf_name);
            holder.memberCountText = view.findViewById(R.id.tv_golf_team);
            holder.descriptionText = view.findViewById(R.id.tv_capcain_name);
            holder.locationText = view.findViewById(R.id.tv_exerted_secretary_name);
            holder.selectedOverlay = view.findViewById(R.id.selected_overlay);
            holder.itemLayout = view.findViewById(R.id.rel_view_layout);
            holder.logoImage = view.findViewById(R.id.logo_image);
            holder.placeholderImage = view.findViewById(R.id.logo_placeholder);
            holder.moreButton = view.findViewById(R.id.btn_more);
            holder.actionOneText = view.findViewById(R.id.tv_notice);
            holder.actionTwoText = view.findViewById(R.id.tv_option_three);
            holder.actionThreeText = view.findViewById(R.id.tv_apply);
            holder.actionFourText = view.findViewById(R.id.tv_leave);
            holder.actionFiveText = view.findViewById(R.id.tv_settings);
            holder.actionSixText = view.findViewById(R.id.tv_join);
            holder.actionSevenText = view.findViewById(R.id.tv_exit);
            holder.actionEightText = view.findViewById(R.id.tv_message);
            holder.applyCountText = view.findViewById(R.id.tv_apply_count);
            holder.newPostCountText = view.findViewById(R.id.tv_new_post_count);
            holder.selectedArrow = view.findViewById(R.id.flag_img);
            holder.statusText = view.findViewById(R.id.tv_invalid_apply);
            holder.loadingBar = view.findViewById(R.id.progressbar_invite);
            holder.optionsLayout = view.findViewById(R.id.options_layout);
            holder.joinButton = view.findViewById(R.id.btn_join);
            holder.leaveButton = view.findViewById(R.id.btn_leave);
            holder.statusLabel = view.findViewById(R.id.tv_team_status);
            holder.extraText = view.findViewById(R.id.btn_lock);
            holder.favoriteIcon = view.findViewById(R.id.favorite_icon);
            view.setTag(holder);

            // Compares language names both shown in the device's own locale, so a device set to
            // English gets "English" on both sides and matches. This widening runs only when the
            // view is first inflated, so recycled views keep it.
            String language = Locale.getDefault().getDisplayLanguage();
            if (language.equals(Locale.ENGLISH.getDisplayLanguage()) || language.equals(Locale.JAPANESE.getDisplayLanguage())) {
                int options_layout_width = (int) AppUtils.dpToPx(context, 130.0f);
                setViewWidth(holder.actionOneText, options_layout_width);
                setViewWidth(holder.actionTwoText, options_layout_width);
                setViewWidth(holder.actionThreeText, options_layout_width);
                setViewWidth(holder.actionFourText, options_layout_width);
                setViewWidth(holder.actionSixText, options_layout_width);
                setViewWidth(holder.actionFiveText, options_layout_width);
                setViewWidth(holder.actionEightText, options_layout_width);
                setViewWidth(holder.actionSevenText, options_layout_width);
            }
        }
        else {
            holder = (ViewHolder) view.getTag();
        }



        // Rebinding on every call makes each listener capture this row's position, even when the
        // view was recycled from another row.
        bindClickListeners(holder.moreButton, position);
        bindClickListeners(holder.actionOneText, position);
        bindClickListeners(holder.actionTwoText, position);
        bindClickListeners(holder.actionThreeText, position);
        bindClickListeners(holder.actionFourText, position);
        bindClickListeners(holder.actionFiveText, position);
        bindClickListeners(holder.actionSixText, position);
        bindClickListeners(holder.actionSevenText, position);
        bindClickListeners(holder.actionEightText, position);
        bindClickListeners(holder.itemLayout, position);
        bindClickListeners(holder.joinButton, position);
        bindClickListeners(holder.leaveButton, position);
        bindClickListeners(holder.favoriteIcon, position);

        // With a font scale of 1.1 only this block applies; with 1.3 the bold name style below
        // applies as well.
        double font_scale = context.getResources().getConfiguration().fontScale;
        double font_limit = 1.0;
        if (font_scale > font_limit) {
            int optionsWidth = (int)AppUtils.dpToPx(context, 140f);
            holder.actionOneText.setWidth(optionsWidth);
            holder.actionTwoText.setWidth(optionsWidth);
            holder.actionThreeText.setWidth(optionsWidth);
            holder.actionFourText.setWidth(optionsWidth);
            holder.actionFiveText.setWidth(optionsWidth);
            holder.actionSixText.setWidth(optionsWidth);

            int margin_left = (int) AppUtils.dpToPx(context, 125f);
            int margin_top= (int) AppUtils.dpToPx(context, 5f);
            int margin_bottom =(int) AppUtils.dpToPx(context, 28f);


            // Moves the apply count and new-post count labels 125 dp from the left so they clear
            // the wider option texts.
            RelativeLayout.LayoutParams LayoutParams = (RelativeLayout.LayoutParams) holder.applyCountText.getLayoutParams();
            LayoutParams.setMargins(margin_left, margin_top, 0, 0);
            holder.applyCountText.setLayoutParams(LayoutParams);
            RelativeLayout.LayoutParams LayoutParams2 = (RelativeLayout.LayoutParams) holder.newPostCountText.getLayoutParams();
            LayoutParams2.setMargins(margin_left, 0, 0, margin_bottom);
            holder.newPostCountText.setLayoutParams(LayoutParams2);
        }

        if (font_scale > 1.15) {
            holder.nameText.setTextAppearance(context, android.R.style.TextAppearance_Medium);
            holder.nameText.setTypeface(null, Typeface.BOLD);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.mdtp_white));
        }


        TeamMembershipRowDto teamModel = teamModels.get(position);
        StringBuilder append = new StringBuilder().append("golfTeamModel ======== mTeamOptions = ").append(teamOptions);
        StringBuilder append2 = new StringBuilder().append("golfTeamModel id = ").append(teamModel.getTeamObjectId());
        StringBuilder append3 = new StringBuilder().append("golfTeamModel name = ").append(teamModel.getTeamName());

        // The status label shows the admin text on its admin color only for admins; others keep
        // its space with INVISIBLE, though the state branches below can change this.
        boolean isAdmin = teamModel.isAdmin();
        if (isAdmin) {
            holder.statusLabel.setText(R.string.admin);
            holder.statusLabel.setBackgroundResource(R.color.admin_status_color);
            holder.statusLabel.setVisibility(View.VISIBLE);
        }
        else {
            holder.statusLabel.setVisibility(View.INVISIBLE);
        }
        // A team missing from the count map counts as 0.
        Integer applyCount = applyCounts.get(teamModel.getTeamObjectId());
        if (applyCount == null) {
            applyCount = 0;
        }
        StringBuilder append4 = new StringBuilder().append("applyCount = ").append(applyCount);
        if (applyCount == 0) {
            holder.applyCountText.setVisibility(View.INVISIBLE);
        }
        else {

            holder.applyCountText.setText(String.valueOf(applyCount));
            holder.applyCountText.setVisibility(View.VISIBLE);
        }
        Integer newPostCount = newPostCounts.get(teamModel.getTeamObjectId());
        if (newPostCount == null) {
            newPostCount = 0;
        }
        StringBuilder append5 = new StringBuilder().append("newPostCount = ").append(newPostCount);
        if (newPostCount == 0) {
            holder.newPostCountText.setVisibility(View.INVISIBLE);
        }
        else {
            holder.newPostCountText.setVisibility(View.VISIBLE);
            holder.newPostCountText.setText(String.valueOf(newPostCount));
        }
        // The badge shows the sum, for example 2 applies plus 3 new posts gives 5, while each
        // count is also shown on its own label.
        int notifySum = applyCount + newPostCount;
        StringBuilder append6 = new StringBuilder().append("notifySum = ").append(notifySum);
        if (notifySum == 0) {
            holder.badgeText.setVisibility(View.INVISIBLE);
        }
        else {
            holder.badgeText.setVisibility(View.VISIBLE);
            holder.badgeText.setText(String.valueOf(notifySum));

        }

        holder.titleText.setText(teamModel.getTeamUniqueId());
        holder.nameText.setText(teamModel.getTeamName());
        holder.descriptionText.setText(teamModel.getCaptainName());
        holder.locationText.setText(teamModel.getExecutiveSecretaryName());
        holder.memberCountText.setText(String.valueOf(teamModel.getMemberCount()));
        // Cancels any earlier photo request and resets the default logo first, so a recycled view
        // does not keep the previous team's photo if this team has none.
        Glide.with(context).clear(holder.logoImage);
        holder.logoImage.setImageResource(R.drawable.pic_def_welnenix);
        // Only admins see the placeholder image and, unless the team is a secretary promotion
        // team, the more button.
        if (isAdmin) {
            if (teamModel.isSecretaryPromotionTeam()) {
                holder.moreButton.setVisibility(View.GONE);
            }
            else {
                holder.moreButton.setVisibility(View.VISIBLE);
            }
            holder.placeholderImage.setVisibility(View.VISIBLE);
        }
        else {
            holder.moreButton.setVisibility(View.GONE);
            holder.placeholderImage.setVisibility(View.GONE);
        }
        // A photo is requested only when the team has a URL; otherwise the default logo set above
        // stays.
        String teamPhotoUrl = teamModel.getTeamPhotoUrl();
        if (teamPhotoUrl != null) {
            ViewHolder finalHolder = holder;
            Glide.with(context).load(teamPhotoUrl).apply(new RequestOptions().centerCrop()).listener(new RequestListener<Drawable>() {
                // Hides the placeholder once the team photo has been loaded
                public boolean handleResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    finalHolder.placeholderImage.setVisibility(View.INVISIBLE);
                    // Returning false lets Glide still put the loaded drawable into the image
                    // view.
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false leaves the failure to Glide's normal handling.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return handleResourceReady(resource, model, target, dataSource, isFirstResource);
                }
            }).into(holder.logoImage);
        }


        // The three states are checked in this order, so a team that reports more than one is
        // drawn by the first that matches. The action at tv_leave is never shown or hidden by
        // these branches.
        if (teamModel.isActive()) {
            // A secretary promotion team offers only notice and settings, and only to admins.
            if (teamModel.isSecretaryPromotionTeam()) {
                if (isAdmin) {
                    holder.actionOneText.setVisibility(View.VISIBLE);
                    holder.actionFiveText.setVisibility(View.VISIBLE);
                }
                else {
                    holder.actionOneText.setVisibility(View.GONE);
                    holder.actionFiveText.setVisibility(View.GONE);
                }
                holder.actionTwoText.setVisibility(View.GONE);
                holder.actionThreeText.setVisibility(View.GONE);
                holder.actionSixText.setVisibility(View.GONE);
            }
            else {
                holder.actionOneText.setVisibility(View.VISIBLE);
                holder.actionTwoText.setVisibility(View.VISIBLE);
                holder.actionThreeText.setVisibility(View.VISIBLE);
                holder.actionSixText.setVisibility(View.VISIBLE);
                holder.actionFiveText.setVisibility(View.GONE);
            }
            holder.actionSevenText.setVisibility(View.GONE);
            holder.actionEightText.setVisibility(View.GONE);
            // The admin label stays visible; for others the first row drops the label's space with
            // GONE, while later rows keep it with INVISIBLE.
            if (isAdmin) {
                holder.statusLabel.setVisibility(View.VISIBLE);
            }
            else if (position == 0) {
                holder.statusLabel.setVisibility(View.GONE);
            }
            else {
                holder.statusLabel.setVisibility(View.INVISIBLE);
            }
            holder.optionsLayout.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.GONE);
        }
        else if (teamModel.isRejected()) {
            holder.actionOneText.setVisibility(View.GONE);
            holder.actionTwoText.setVisibility(View.GONE);
            holder.actionThreeText.setVisibility(View.GONE);
            holder.actionSixText.setVisibility(View.GONE);
            holder.actionSevenText.setVisibility(View.VISIBLE);
            holder.actionEightText.setVisibility(View.VISIBLE);
            holder.actionFiveText.setVisibility(View.GONE);
            holder.statusLabel.setText(R.string.cannot_apply);
            holder.statusLabel.setVisibility(View.VISIBLE);
            holder.statusLabel.setBackgroundResource(R.color.mdtp_white);
            // Only a rejected team still awaiting admin acceptance shows the not-accepted status
            // text.
            if (teamModel.isAdminAcceptancePending()) {
                holder.statusText.setText(R.string.tonot_accept_apply);
                holder.statusText.setVisibility(View.VISIBLE);
            }
            else {
                holder.optionsLayout.setVisibility(View.GONE);
                holder.statusText.setVisibility(View.GONE);
            }
        }
        else if (teamModel.isUserAcceptancePending()) {
            holder.actionOneText.setVisibility(View.VISIBLE);
            holder.actionTwoText.setVisibility(View.GONE);
            holder.actionThreeText.setVisibility(View.GONE);
            holder.actionSixText.setVisibility(View.GONE);
            holder.actionSevenText.setVisibility(View.GONE);
            holder.actionEightText.setVisibility(View.GONE);
            holder.actionFiveText.setVisibility(View.GONE);
            if (position == 0) {
                holder.statusLabel.setVisibility(View.GONE);
            }
            else {
                holder.statusLabel.setVisibility(View.INVISIBLE);
            }
            // A row marked by markSelected shows the has_apply status in place of its options.
            if (selectedFlags != null && selectedFlags.get(position)) {
                holder.optionsLayout.setVisibility(View.GONE);
                holder.statusText.setText(R.string.has_apply);
                holder.statusText.setVisibility(View.VISIBLE);
            }
            else {
                holder.statusText.setVisibility(View.GONE);
                Animation detailAnimation;
                // The options row animates in while nothing is selected and out while any row is
                // selected; this runs again on every bind of the row.
                if (selectedPosition == -1) {
                    detailAnimation = AnimationUtils.loadAnimation(context, R.anim.item_description_show);
                    holder.optionsLayout.startAnimation(detailAnimation);
                    holder.optionsLayout.setVisibility(View.VISIBLE);
                }
                else {
                    detailAnimation = AnimationUtils.loadAnimation(context, R.anim.item_description_hide);
                    holder.optionsLayout.startAnimation(detailAnimation);
                    holder.optionsLayout.setVisibility(View.GONE);
                }
                holder.joinButton.setFocusable(false);
                holder.leaveButton.setFocusable(false);
            }
        }
        // Keeps these children from taking focus and the row itself from taking clicks, so taps
        // reach the listeners bound above.
        holder.itemLayout.setFocusable(false);
        holder.moreButton.setFocusable(false);
        holder.actionOneText.setFocusable(false);
        holder.actionTwoText.setFocusable(false);
        holder.actionThreeText.setFocusable(false);
        holder.actionFourText.setFocusable(false);
        view.setClickable(false);
        // While any row is selected, every row shows the arrow and only the selected row shows its
        // overlay.
        if (selectedPosition != -1) {
            holder.selectedArrow.setVisibility(View.VISIBLE);
            if (selectedPosition == position) {
                holder.selectedOverlay.setVisibility(View.VISIBLE);
            }
            else {
                holder.selectedOverlay.setVisibility(View.GONE);
            }
        }
        else if (teamModel.isUserAcceptancePending()) {
            holder.selectedArrow.setVisibility(View.VISIBLE);
        }
        else if (teamModel.isRejected()) {
            if (teamModel.isAdminAcceptancePending()) {
                holder.selectedArrow.setVisibility(View.VISIBLE);
            }
            else {
                holder.selectedArrow.setVisibility(View.GONE);
            }
        } else {
            holder.selectedOverlay.setVisibility(View.GONE);
            holder.selectedArrow.setVisibility(View.GONE);
        }

        // While a row is selected, the other rows get the deselected background and 0.5 text
        // alpha.
        if (selectedPosition != -1) {
            if (selectedPosition == position) {
                holder.itemLayout.setBackgroundResource(R.drawable.table_item_selector);
                setTextAlpha(view, 1.0f);
            }
            else {
                holder.itemLayout.setBackgroundResource(R.drawable.table_item_deselected);
                setTextAlpha(view, 0.5f);
            }
        }
        else {
            holder.itemLayout.setBackgroundResource(R.drawable.table_item_selector);
            setTextAlpha(view, 1.0f);
        }
        // On the first bind after setSelectedPosition the flag is only cleared. On later binds of
        // the selected row, placing is posted so it runs after layout, when width and left are
        // known: a 900 px wide layout at left 0 is placed at 600.
        if (selectedPosition == position) {
            if (needsRefreshBar) {
                needsRefreshBar = false;
            }
            else {
                StringBuilder append9 = new StringBuilder().append("mSelectedItemPosition = ").append(selectedPosition).append(" , setRefreshBar = ").append(needsRefreshBar);
                final ViewHolder finalHolder2 = holder;
                // Keeps the selected row slid open after it has been rebound
                holder.itemLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            float distance = ((float)finalHolder2.itemLayout.getWidth() / 3) * 2;
                            int left = (int)(finalHolder2.itemLayout.getLeft() + distance);
                            placeView(finalHolder2.itemLayout, left);

                        }
                });
            }
        }
        // LATEST_JOIN and MY_TEAMS show the star only for active teams, following their favorite
        // state; MY_FAVORITE always shows a filled star; other list types leave the icon as it
        // was.
        switch (teamOptions) {
            case LATEST_JOIN:
            case MY_TEAMS:
                if (teamModel.isActive()) {
                    if (teamModel.isFavorite()) {
                        holder.favoriteIcon.setImageResource(R.drawable.btn_star_on);
                    }
                    else {
                        holder.favoriteIcon.setImageResource(R.drawable.btn_star_off);
                    }

                    holder.favoriteIcon.setVisibility(View.VISIBLE);
                }
                else {
                    holder.favoriteIcon.setVisibility(View.GONE);
                }
                break;
            case MY_FAVORITE:
                holder.favoriteIcon.setVisibility(View.VISIBLE);
                holder.favoriteIcon.setImageResource(R.drawable.btn_star_on);
                break;
        }

        // The size check guards against a position past the end of the flag list.
        if (loadingFlags != null && loadingFlags.size() > position && loadingFlags.get(position)) {
            holder.loadingBar.setVisibility(View.VISIBLE);
        }
        else {
            holder.loadingBar.setVisibility(View.GONE);
        }
        // A loading row never shows its options, whatever the state branches set above.
        if (loadingFlags.get(position)) {
            holder.optionsLayout.setVisibility(View.GONE);
        }

        // Records this view as the current one for the position; clearSelection,
        // setSelectedPosition, updateMessageCount and showLoading all read it.
        itemViews.set(position, view);

        return view;

    }

    /**
     * False when no row has been marked since the last setTeams.
     */
    public Boolean isSelected(int position) {
        if (selectedFlags != null) {
            return selectedFlags.get(position);
        }
        return false;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Returns the index of the first row whose object id equals the given id, or null when none
     * matches, including when the id is null.
     */
    public Integer findPositionOf(String uuid) {
        for (int i = 0; i < teamModels.size(); i++) {
            TeamMembershipRowDto model = teamModels.get(i);
            if (model.getTeamObjectId() != null && model.getTeamObjectId().equals(uuid)) {
                return i;
            }
        }
        return null;
    }

    /** Drops one row with its loading flag and recorded view. */
    public void removeItem(int position) {
        // Removing the same index from all three lists keeps them aligned; every later row moves
        // down one position.
        teamModels.remove(position);
        loadingFlags.remove(position);
        itemViews.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Changes only the recorded view and not `loadingFlags`, so the next getView for this row
     * draws it again from the flag. Unrecorded or out-of-range positions are ignored.
     */
    public void showLoading(int position) {
        if (itemViews == null || position < 0 || position >= itemViews.size() || itemViews.get(position) == null) {
            return;
        }
        View optionsView = itemViews.get(position);
        LinearLayout optionsLayout = optionsView.findViewById(R.id.options_layout);
        ProgressBar progressBar = optionsView.findViewById(R.id.progressbar_invite);

        optionsLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

    }


    /**
     * Caches a row's child views; it is stored as the row view's tag so a recycled view skips the
     * findViewById calls.
     */
    private class ViewHolder {
        TextView titleText;
        TextView memberCountText;
        TextView actionTwoText;
        TextView actionSevenText;
        TextView actionEightText;
        TextView actionSixText;
        TextView applyCountText;
        TextView actionFiveText;
        TextView actionOneText;
        TextView newPostCountText;
        TextView actionFourText;
        TextView actionThreeText;
        TextView descriptionText;
        TextView statusText;
        TextView badgeText;
        TextView nameText;
        TextView locationText;
        TextView statusLabel;
        TextView extraText;
        ImageView favoriteIcon;
        ProgressBar loadingBar;
        RelativeLayout itemLayout;
        RelativeLayout selectedOverlay;
        ImageView selectedArrow;
        ImageView logoImage;
        ImageView placeholderImage;
        ImageButton moreButton;
        ImageButton leaveButton;
        ImageButton joinButton;
        LinearLayout optionsLayout;
    }
}
