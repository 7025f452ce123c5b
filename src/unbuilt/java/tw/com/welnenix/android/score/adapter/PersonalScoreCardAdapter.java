/*
 * Binds the current user's list of games to scorecard rows, each showing the total, date, course,
 * zone, a two-page swipeable scorecard and action areas. getView reuses row views by storing child
 * views under id-keyed tags, fills them from the game's score profile for the current user, and
 * chooses the origin label, photo and edit area from who created the game. Taps reach the host
 * through the game stored in each clickable view's tag and the OnMoreClickListener and
 * OnFunctionClickListener it sets; both are null-checked, so taps are dropped while unset. The
 * list is empty until setDataSource supplies games, and it is held by reference, so removeGame
 * edits the caller's list. The nested pager adapter builds one ScoreCardView per page and opens
 * the full-screen scorecard when a page is tapped.
 */
package tw.com.welnenix.android.score.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.parse.ParseFile;
import com.parse.ParseUser;

import java.util.List;

import com.bumptech.glide.request.RequestOptions;
import tw.com.welnenix.android.R;
import tw.com.welnenix.android.custom_view.ChoiceDialogBuilder;
import tw.com.welnenix.android.custom_view.ScoreCardView;
import tw.com.welnenix.android.parseobject.GameModel;
import tw.com.welnenix.android.parseobject.GolfTeamModel;
import tw.com.welnenix.android.parseobject.ScoreCardModel;
import tw.com.welnenix.android.parseobject.UserModel;
import tw.com.welnenix.android.score.PagerScrollStateListener;
import tw.com.welnenix.android.score.ScoreCardFullScreenActivity;

import util.AnalyticsTracker;
import util.AppUtils;
import util.DateUtils;

/**
 * class PersonalScoreCardAdapter : 
 * Scorecard adapter for the current user's score list
 * 
 */
public class PersonalScoreCardAdapter extends BaseAdapter {
    private final static String TAG = PersonalScoreCardAdapter.class.getCanonicalName();

    /**
     * Profile picture of the user logged in when the adapter was built; read once in the
     * constructor and shown on every row of a game with a creator or caddy rating.
     */
    private final ParseFile mProfilePic;
    /**
     * Object id of that same user, used to pick each game's score profile.
     */
    private final String mCurrentUserId;
    private final Context mContext;
    /**
     * Null until setDataSource, and getCount reports zero rows meanwhile.
     */
    private List<GameModel> mGameModels;

    private OnMoreClickListener mMoreClickListener;
    private OnFunctionClickListener mFunctionClickListener;

    /**
     * Taken from the Activity passed in; used only as the analytics context for the putting
     * toggle.
     */
    private Application mApplication;

    /**
     * Receives the choices made in the more-options dialog built by showOptionDialog.
     */
    public interface OnMoreClickListener {
        void onClickDeleteScore(boolean isMoreView, GameModel game);
        void onClickCaddyRating(GameModel game);
        void onClickFavorite(GameModel game);
    }

    /**
     * Optional; receives the scroll-state changes of every row's pager.
     */
    private PagerScrollStateListener mPagerScrollStateListener;

    /**
     * Receives taps on the note, edit and share areas of a row.
     */
    public interface OnFunctionClickListener {
        void onClickNote(GameModel game);
        void onClickEditScore(GameModel game);
        void onClickShare(GameModel game);
    }

    /**
     * Requires an Activity context, since it is cast to Activity, and a logged-in Parse user,
     * whose id and picture are read at once.
     */
    public PersonalScoreCardAdapter(final Context context) {
        mContext = context;

        UserModel currentUser = (UserModel) ParseUser.getCurrentUser();
        mCurrentUserId = currentUser.getObjectId();
        mProfilePic = currentUser.getProfilePicture();
        mApplication = ((Activity)context).getApplication();
    }

    /**
     * The listener set here handles edit and share taps as well as note taps.
     */
    public void setOnNoteClickListener(OnFunctionClickListener listener) {
        mFunctionClickListener = listener;
    }

    @Override
    public int getCount() {
        return mGameModels != null ? mGameModels.size() : 0;
    }

    @Override
    public GameModel getItem(int position) {
        // Returns null only when no list is set; a position outside the list still throws from
        // List.get.
        return mGameModels != null ? mGameModels.get(position) : null;
    }

    /**
     * Matches by equals through contains and remove, so only the first equal entry goes, and the
     * rows redraw at once. Returns false on a null list or when the game is absent.
     */
    public boolean removeGame(GameModel game) {
        if(mGameModels == null)
            return false;

        if (mGameModels.contains(game)) {
            mGameModels.remove(game);
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Picks the more-options icon: the exclamation variants show only when the game allows caddy
     * rating and the current user has left no feedback; favorite status adds the favorite mark.
     * Example: rating allowed, no feedback, favorite gives
     * button_more_options_with_exclamation_mark_and_favorite; rating not allowed, not favorite
     * gives button_more_options.
     */
    private int getOptionsImageResource(GameModel game) {
        boolean isFavorite = game.isFavoriteGame();
        if (game.canRatingCaddy()) {
            if (game.feedbackBy(ParseUser.getCurrentUser()) == null) {
                return isFavorite? R.drawable.button_more_options_with_exclamation_mark_and_favorite :
                        R.drawable.button_more_options_with_exclamation_mark;
            }else {
                return isFavorite? R.drawable.button_more_options_with_favorite: R.drawable.button_more_options;
            }
        } else {
            return isFavorite? R.drawable.button_more_options_with_favorite: R.drawable.button_more_options;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated and each child view is stored on the row under a tag keyed by its
        // own view id, so a recycled row can rebuild its holder from tags. Keyed tags leave each
        // child's plain tag free, which the more button, areas and putting button use for their
        // own data.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.row_personal_scorecard, null);

            holder = new ViewHolder();
            holder.mTotalSumTextView = (TextView) convertView.findViewById(R.id.sumScoreTextView);
            holder.mPlayedDateTextView = (TextView) convertView.findViewById(R.id.played_date);
            holder.mCourseNameTextView = (TextView) convertView.findViewById(R.id.course_name);
            holder.mZoneNameTextView = (TextView) convertView.findViewById(R.id.zone_name);
            holder.mFromTextView = (TextView) convertView.findViewById(R.id.score_from);
            holder.mPhotoImageView = (ImageView) convertView.findViewById(R.id.scorecard_profile_picture_placeholder);
            holder.mViewPager = (ViewPager) convertView.findViewById(R.id.pager);
            holder.mTabLayout = (TabLayout) convertView.findViewById(R.id.tab_layout);
            holder.mMoreButton = (ImageButton) convertView.findViewById(R.id.imageButton);
            holder.mPuttingButton = (TextView) convertView.findViewById(R.id.show_putting_button);
            holder.mEditArea = (RelativeLayout) convertView.findViewById(R.id.scoreEditArea);
            holder.mFillNoteArea= (RelativeLayout) convertView.findViewById(R.id.scoreNoteArea);
            holder.mShareArea = (RelativeLayout) convertView.findViewById(R.id.scoreShareArea);
            holder.mNoteIcon = (ImageView) convertView.findViewById(R.id.noteIcon);
            holder.mNoteArea = (TextView) convertView.findViewById(R.id.noteArea);
            convertView.setTag(R.id.sumScoreTextView, holder.mTotalSumTextView);
            convertView.setTag(R.id.played_date, holder.mPlayedDateTextView);
            convertView.setTag(R.id.course_name, holder.mCourseNameTextView);
            convertView.setTag(R.id.zone_name, holder.mZoneNameTextView);
            convertView.setTag(R.id.score_from, holder.mFromTextView);
            convertView.setTag(R.id.scorecard_profile_picture_placeholder, holder.mPhotoImageView);
            convertView.setTag(R.id.pager, holder.mViewPager);
            convertView.setTag(R.id.tab_layout, holder.mTabLayout);
            convertView.setTag(R.id.imageButton, holder.mMoreButton);
            convertView.setTag(R.id.show_putting_button, holder.mPuttingButton);
            convertView.setTag(R.id.scoreEditArea, holder.mEditArea);
            convertView.setTag(R.id.scoreNoteArea, holder.mFillNoteArea);
            convertView.setTag(R.id.scoreShareArea,  holder.mShareArea);
            convertView.setTag(R.id.noteIcon, holder.mNoteIcon);
            convertView.setTag(R.id.noteArea, holder.mNoteArea);
            // The typeface is applied only when a row is inflated; recycled rows keep it.
            AppUtils.applyTypeface(holder.mTotalSumTextView, mContext.getResources());
            AppUtils.applyTypeface(holder.mCourseNameTextView, mContext.getResources());
            AppUtils.applyTypeface(holder.mZoneNameTextView, mContext.getResources());
            AppUtils.applyTypeface(holder.mFromTextView, mContext.getResources());
        } else {
            // Recycled row: the holder is rebuilt from the keyed tags stored when the row was
            // first inflated.
            holder = new ViewHolder();
            holder.mTotalSumTextView = (TextView) convertView.getTag(R.id.sumScoreTextView);
            holder.mPlayedDateTextView = (TextView) convertView.getTag(R.id.played_date);
            holder.mCourseNameTextView = (TextView) convertView.getTag(R.id.course_name);
            holder.mFromTextView = (TextView) convertView.getTag(R.id.score_from);
            holder.mZoneNameTextView = (TextView) convertView.getTag(R.id.zone_name);
            holder.mPhotoImageView = (ImageView) convertView.getTag(R.id.scorecard_profile_picture_placeholder);
            holder.mViewPager = (ViewPager) convertView.getTag(R.id.pager);
            holder.mTabLayout = (TabLayout) convertView.getTag(R.id.tab_layout);
            holder.mMoreButton = (ImageButton) convertView.getTag(R.id.imageButton);
            holder.mPuttingButton = (TextView) convertView.getTag(R.id.show_putting_button);
            holder.mEditArea = (RelativeLayout) convertView.getTag(R.id.scoreEditArea);
            holder.mFillNoteArea= (RelativeLayout) convertView.getTag(R.id.scoreNoteArea);
            holder.mShareArea = (RelativeLayout) convertView.getTag(R.id.scoreShareArea);
            holder.mNoteIcon = (ImageView) convertView.findViewById(R.id.noteIcon);
            holder.mNoteArea = (TextView) convertView.getTag(R.id.noteArea);
        }

        // A position past the list end returns the row without binding any game.
        if (position >= mGameModels.size()) return convertView;
        final GameModel game = getItem(position);

        holder.mMoreButton.setImageResource(getOptionsImageResource(game));

        // The profile carries the current user's total, date and course for this game; when it is
        // null those three fields are not set in this bind.
        GameModel.ScoreCardProfile profile = game.getScoreCardProfileForUser(mCurrentUserId);

        if (profile != null) {
            holder.mTotalSumTextView.setText(profile.getSumScore());
            if (profile.getPlayedDate() != null)
                holder.mPlayedDateTextView.setText(DateUtils.formatDate(profile.getPlayedDate()));

            holder.mCourseNameTextView.setText(profile.getCourseName());
        }

        // The current user's photo goes here first; for team games the team image below replaces
        // it.
        if (mCurrentUserId != null) {
            // Without a picture a default image is decoded and rounded on each bind; otherwise
            // Glide loads the picture's URL with a circle crop.
            if (mProfilePic == null) {
                Bitmap userProfile = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.user_no_photo);
                userProfile = AppUtils.getRoundedBitmap(userProfile);
                holder.mPhotoImageView.setImageBitmap(userProfile);
            } else {
                Glide.with(mContext)
                        .load(mProfilePic.getUrl())
                        .apply(new RequestOptions().circleCrop())
                        .into(holder.mPhotoImageView);
            }
        }

        // Putting mode lives in the putting button's plain tag, so it belongs to the row view
        // rather than the game; no tag means normal mode.
        boolean isPuttingMode = false;
        Object objPuttingMode = holder.mPuttingButton.getTag();
        if (objPuttingMode != null)
            isPuttingMode = (Boolean) objPuttingMode;

        holder.mViewPager.clearOnPageChangeListeners();
        // A new pager adapter is made on every bind so the pages show this game in the current
        // putting mode; setupWithViewPager then rebuilds the tabs from its two pages.
        holder.mViewPager.setAdapter(new ScoreCarViewPagerAdapter(game, mContext, isPuttingMode));
        holder.mTabLayout.setupWithViewPager(holder.mViewPager);

        // The zone label starts from the first scorecard and is updated by onPageSelected as the
        // user swipes.
        if (game.getScorecard(0) != null) {
            if (game.getScorecard(0).getZone() != null) {
                holder.mZoneNameTextView.setText(game.getScorecard(0).getZone().getZoneName());
            }
        }

        final TextView zoneNameTextView = holder.mZoneNameTextView;
        // Earlier listeners are cleared before setAdapter above, so a recycled pager keeps only
        // the listener of the game it now shows.
        holder.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int iPosition) {
                // The page index doubles as the scorecard index, so page 1 shows the zone of the
                // game's second scorecard when it has one.
                ScoreCardModel scorecard = game.getScorecard(iPosition);
                if (scorecard != null) {
                    if (scorecard.getZone() != null) {
                        zoneNameTextView.setText(scorecard.getZone().getZoneName());
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Every row's pager reports to the same listener, so the host cannot tell rows
                // apart from this call.
                if (mPagerScrollStateListener != null) {
                    mPagerScrollStateListener.onPagerScrollStateChange(state);
                }
            }
        });

        // The note text shows only when notes are enabled and the game has one; otherwise the
        // plain note icon is shown and the text hidden.
        if (AppUtils.isNoteEnabled(mContext)) {
            if (game.hasNote()) {
                UserModel currentUser = (UserModel) ParseUser.getCurrentUser();
                // Stays -1 when none of the four player slots holds the current user, and is then
                // passed on to getPlayerNote as it is.
                int playerIndex = -1;
                // a game holds up to four players
                for (int i = 0; i < 4; i++) {
                    UserModel u = game.getPlayer(i);
                    // Compares by objectId, so another instance of the current user still matches.
                    if (u != null && currentUser.getObjectId().equals(u.getObjectId())) {
                        playerIndex = i;
                        break;
                    }
                }
                String note = game.getPlayerNote(playerIndex);
                holder.mNoteArea.setText(note);
                holder.mNoteArea.setVisibility(View.VISIBLE);
                holder.mNoteIcon.setImageResource(R.drawable.icon_score_has_note);
            } else {
                holder.mNoteArea.setVisibility(View.GONE);
                holder.mNoteIcon.setImageResource(R.drawable.icon_score_note);
            }
        } else {
            holder.mNoteArea.setVisibility(View.GONE);
            holder.mNoteIcon.setImageResource(R.drawable.icon_score_note);
        }
        
        // The game rides on the button's tag so the one shared onMoreClick listener knows which
        // row was tapped.
        holder.mMoreButton.setOnClickListener(onMoreClick);
        holder.mMoreButton.setTag(game);

        GolfTeamModel team;
        // Origin decides label and edit area: an own game shows the edit area, a friend's hides
        // it, a game with no creator but caddy rating allowed counts as from the course and shows
        // it only with a linked game, and any other game counts as a team game.
        UserModel creator = (UserModel) game.getSelfCreator();
        if (creator != null) {
            // check if created by yourself
            if (creator.getObjectId().equals(ParseUser.getCurrentUser().getObjectId()))
            {
                holder.mFromTextView.setText(R.string.score_scoreList_listItem_selfCreatedScoreCard);
                holder.mEditArea.setVisibility(View.VISIBLE);
            }
            else {
                holder.mFromTextView.setText(R.string.score_scoreList_listItem_scoreCardFromFriend);
                holder.mEditArea.setVisibility(View.GONE);
            }
        } else if (game.canRatingCaddy()) {
            holder.mFromTextView.setText(R.string.score_scoreList_listItem_scoreCardFromCourse);

            // do not display edit area if linked game is null
            if (game.get("linkedGame") != null) {
                holder.mEditArea.setVisibility(View.VISIBLE);
            } else {
                holder.mEditArea.setVisibility(View.GONE);
            }
        } else {
            // For team games the team photo, or a default team image when it has none, replaces
            // the user photo set above; with no team the user photo stays.
            holder.mFromTextView.setText(R.string.score_scoreList_listItem_scoreCardFromTeam);
            team = game.getGolfTeam();
            if (team != null) {
                ParseFile logo = team.getTeamPhoto();
                if (logo != null) {
                    Glide.with(mContext)
                            .load(logo.getUrl())
                            .apply(new RequestOptions().circleCrop())
                            .into(holder.mPhotoImageView);

                } else {
                    Glide.with(mContext)
                            .load(ContextCompat.getDrawable(mContext, R.drawable.notification_team_no_photo))
                            .apply(new RequestOptions().circleCrop())
                            .into(holder.mPhotoImageView);
                }

            }
            holder.mEditArea.setVisibility(View.GONE);
        }

        // Each area carries its game in its tag for the shared onClickFunction, which tells the
        // areas apart by view id.
        holder.mEditArea.setTag(game);
        holder.mFillNoteArea.setTag(game);
        holder.mShareArea.setTag(game);
        holder.mNoteArea.setTag(game);
        holder.mEditArea.setOnClickListener(onClickFunction);
        holder.mFillNoteArea.setOnClickListener(onClickFunction);
        holder.mShareArea.setOnClickListener(onClickFunction);
        holder.mNoteArea.setOnClickListener(onClickFunction);

        // Flips the Boolean in the button's tag, logs the new state and redraws all rows; each
        // redraw reads the tag back and builds its pager in that mode. Example: a null or false
        // tag becomes true, the label changes to the hide-putting text, and the pages rebuild in
        // SUM_PUTTING_MODE.
        holder.mPuttingButton.setOnClickListener((view) -> {
            boolean pressed = false;
            Object tag = view.getTag();
            if( tag != null && (Boolean)tag )
                pressed = true;
            if(pressed ) {
                AnalyticsTracker.trackEvent(mApplication, "Click to Show Putting Score", "isPuttingMode", false);
                view.setTag(false);
                ((TextView)view).setText(R.string.score_scoreList_listItem_clickToShowPutting);

            }else {
                AnalyticsTracker.trackEvent(mApplication, "Click to Show Putting Score", "isPuttingMode", true);
                view.setTag(true);
                ((TextView)view).setText(R.string.score_scoreList_listItem_clickToHidePutting);
            }
            notifyDataSetChanged();
        });


        return convertView;
    }

    /**
     * Holds a row's child views for a single bind; it is rebuilt each call and never stored on the
     * row.
     */
    static class ViewHolder {
        TextView mTotalSumTextView;
        TextView mPlayedDateTextView;
        TextView mCourseNameTextView;
        TextView mZoneNameTextView;
        TextView mFromTextView;
        ImageView mPhotoImageView;
        ViewPager mViewPager;

        TabLayout mTabLayout;
        ImageButton mMoreButton;
        TextView mPuttingButton;
        RelativeLayout mEditArea;
        RelativeLayout mFillNoteArea;
        RelativeLayout mShareArea;
        ImageView mNoteIcon;
        TextView mNoteArea;
    }

    /**
     * Ownership is decided by comparing objectIds with the current user; a game with no self
     * creator counts as not owned.
     */
    private final View.OnClickListener onMoreClick = v -> {
        GameModel game = (GameModel) v.getTag();
        UserModel userModel = (UserModel) game.getSelfCreator();
        boolean isCreateByOwner = userModel != null && userModel.getObjectId().equals(ParseUser.getCurrentUser().getObjectId());
        showOptionDialog(isCreateByOwner, game);
    };

    /**
     * Tapping the note text or the note area both open the note; ids outside the switch do
     * nothing.
     */
    private final View.OnClickListener onClickFunction = v -> {
        if(mFunctionClickListener == null) return;
        GameModel game = (GameModel) v.getTag();
        switch (v.getId()) {
            case R.id.noteArea:
            case R.id.scoreNoteArea:
                mFunctionClickListener.onClickNote(game);
                break;
            case R.id.scoreEditArea:
                mFunctionClickListener.onClickEditScore(game);
                break;
            case R.id.scoreShareArea:
                mFunctionClickListener.onClickShare(game);
                break;
        }
    };

    /**
     * Builds the more-options dialog: a title naming who created the record, its start date and
     * its course, plus an options list whose rows depend on favorite status and whether caddy
     * rating is allowed.
     */
    private void showOptionDialog(boolean isCreatedByCurrentUser, final GameModel game) {
        final boolean canRatingCaddy = game.canRatingCaddy();

        // Index 0 always means favorite; index 1 means caddy rating when rating is allowed and
        // delete otherwise; index 2 means delete. Delete is always reported with isMoreView false.
        DialogInterface.OnClickListener onClickItem = (dialog, which) -> {
            if(mMoreClickListener == null) return;
            switch (which) {
                case 0:
                    mMoreClickListener.onClickFavorite(game);
                    break;
                case 1:
                    if (canRatingCaddy) {
                        mMoreClickListener.onClickCaddyRating(game);
                    } else {
                        mMoreClickListener.onClickDeleteScore(false, game);
                    }
                    break;
                case 2:
                    mMoreClickListener.onClickDeleteScore(false, game);
                    break;
            }
        };

        ChoiceDialogBuilder builder = ChoiceDialogBuilder.create(mContext);

        View customTitle = View.inflate(mContext, R.layout.more_options_title, null);
        TextView titleStatus = (TextView) customTitle.findViewById(R.id.title_status);
        TextView titleDate = (TextView) customTitle.findViewById(R.id.title_date);
        TextView titleCource = (TextView) customTitle.findViewById(R.id.title_course);
        AppUtils.applyTypeface(titleStatus, mContext.getResources());

        if(isCreatedByCurrentUser){
            titleStatus.setText(R.string.score_scoreList_dialog_scoreCreatedByYou);
        } else {
            // A friend's record names the creator by real name; a record with no creator gets the
            // generic not-by-you text.
            UserModel creator = (UserModel)game.getSelfCreator();
            if(creator == null){
                titleStatus.setText(R.string.score_scoreList_dialog_scoreCreatedNotByYou);
            } else {
                titleStatus.setText(String.format(mContext.getString(R.string.score_scoreList_dialog_scoreCreatedByFriend), creator.getRealName()));
            }
        }

        titleDate.setText(String.format(mContext.getString(R.string.score_scoreList_dialog_forThisRecordAtDate), DateUtils.formatDate(game.getGameStartTime())));
        // getCourse is dereferenced directly, so each game shown in this dialog needs a course.
        titleCource.setText(String.format(mContext.getString(R.string.score_scoreList_dialog_inCourseYouWant), game.getCourse().getCourseName()));
        builder.setCustomTitle(customTitle);


        boolean isFavorite = game.isFavoriteGame();
        ScoreCardOptionsAdapter adapter;
        // The rating passed to the options adapter is 0 when the user has not rated yet, otherwise
        // the stored stars rounded to the nearest whole, e.g. 3.5 becomes 4 and 3.4 becomes 3.
        if (!canRatingCaddy) {
            adapter = new ScoreCardOptionsAdapter(mContext, isFavorite);
        } else {
            GameModel.FeedbackEntity entity = game.feedbackBy(ParseUser.getCurrentUser());
            if (entity == null) { // user haven't rating yet
                adapter = new ScoreCardOptionsAdapter(mContext, isFavorite, 0);
            } else { // use local rating
                float rating = entity.getStars();
                adapter = new ScoreCardOptionsAdapter(mContext, isFavorite, Math.round(rating));
            }
        }
        builder.setAdapter(adapter, onClickItem);

        builder.show();
    }

    /**
     * Does not redraw; callers call notifyDataSetChanged after replacing the list.
     */
    public void setDataSource(List<GameModel> games) {
        this.mGameModels = games;
    }

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        this.mMoreClickListener = listener;
    }

    /**
     * Applies to every row's pager, including rows already drawn, since the pager callbacks read
     * this field when they fire.
     */
    public void setPagerScrollStateListener(PagerScrollStateListener pagerScrollStateListener) {
        this.mPagerScrollStateListener = pagerScrollStateListener;
    }

    /**
     * Pager for one row: two pages of the same game, each a ScoreCardView in putting or normal
     * mode, or demo mode when the game is null.
     */
    public static class ScoreCarViewPagerAdapter extends PagerAdapter {
        private final GameModel game;
        private final Context context;
        /**
         * Set on tap and reset inside dispatchScorecardFull before the activity starts.
         */
        private boolean pressedScoreFull = false;
        private boolean isPuttingMode;

        public ScoreCarViewPagerAdapter(GameModel g, Context context, boolean isPuttingMode) {
            this.game = g;
            this.context = context;
            this.isPuttingMode = isPuttingMode;
        }

        private Context getContext() {
            return this.context;
        }

        @Override
        public int getCount() {
            // Always two pages; the page index is handed to ScoreCardView.setGame together with
            // the game.
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the views themselves, so a view matches its key only by identity.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // Removing the view undoes the addView in instantiateItem, so the pager can rebuild
            // the page later.
            container.removeView(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ScoreCardView scoreCardView;
            if (game == null) {
                scoreCardView = new ScoreCardView(getContext(), ScoreCardView.Mode.DEMO_MODE);
            } else {
                if(isPuttingMode)
                    scoreCardView = new ScoreCardView(getContext(), ScoreCardView.Mode.SUM_PUTTING_MODE);
                else
                    scoreCardView = new ScoreCardView(getContext(), ScoreCardView.Mode.NORMAL_MODE);
            }

            scoreCardView.setGame(game, position);
            scoreCardView.setOnClickListener(view -> {
                if (game != null) {
                    if (!pressedScoreFull) {
                        pressedScoreFull = true;
                        dispatchScorecardFull(game);
                    }
                }
            });

            // Inserts at the page's index only when the container holds at least that many
            // children, since addView throws for an index beyond the child count; otherwise the
            // view is returned without being added.
            if (container.getChildCount() >= position) {
                container.addView(scoreCardView, position);
            }

            return scoreCardView;
        }


        /**
         * Passes the game's object id and a false demo flag; with a null game the intent carries
         * no extras. The activity is started from the context given to the pager.
         */
        private void dispatchScorecardFull(GameModel game) {
            Intent intent = new Intent(getContext(), ScoreCardFullScreenActivity.class);

            if (game != null) {
                intent.putExtra("ARG_GAME_OBJECT_ID", game.getObjectId());
                intent.putExtra("ARG_DEMO_MODE", false);
            }

            pressedScoreFull = false;

            getContext().startActivity(intent);
        }
    }
}
