/*
 * Builds one list row per game for the signed-in user's score-card feed. Each row shows the sum
 * score, date, course, zone, role label, avatar, a two-page score-card pager and note, edit and
 * share buttons. getView inflates a row or recovers its child views from keyed tags, then binds a
 * GameModel and creates a fresh ScoreCarViewPagerAdapter for the pager. Button clicks read the
 * GameModel back from the clicked view's tag and pass it to the host's OnFunctionClickListener or
 * OnMoreClickListener. setDataSource does not refresh the list, so the caller must call
 * notifyDataSetChanged; removeGame changes the list and refreshes it itself.
 */
package tw.com.welnenix.android.feature.score.adapter;

import app.golf.ui.AppUtils;
import app.golf.ui.DateUtils;

import analytics.AnalyticsTracker;

import com.bumptech.glide.request.RequestOptions;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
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

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.feature.score.PagerScrollStateListener;
import tw.com.welnenix.android.feature.score.ui.ScoreCardFullScreenActivity;
import tw.com.welnenix.android.infrastructure.component.OptionsDialog;
import tw.com.welnenix.android.infrastructure.component.ScoreCardView;
import tw.com.welnenix.android.infrastructure.parseobject.GameModel;
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel;
import tw.com.welnenix.android.infrastructure.parseobject.ScoreCardModel;
import tw.com.welnenix.android.infrastructure.parseobject.UserModel;

public class PersonalScoreCardAdapter extends BaseAdapter
{
	private final static String TAG = PersonalScoreCardAdapter.class.getName();
	/**
	 * Holds the caller's list by reference, so removeGame also removes the game from the caller's
	 * own list.
	 */
	private List<GameModel> mGameModels;
	private final Context mContext;
	private final String mCurrentUserId;
	private final ParseFile mProfilePic;
	/**
	 * Optional listener; the dialog handler returns early while it is null.
	 */
	private OnMoreClickListener mMoreClickListener;
	private OnFunctionClickListener mFunctionClickListener;
	/**
	 * Optional; when null, pager scroll-state changes are simply not forwarded.
	 */
	private PagerScrollStateListener mPagerScrollStateListener;
	/**
	 * Used only as the context for analytics events when putting mode is toggled.
	 */
	private Application mApplication;

	/**
	 * The context is cast to Activity and ParseUser.getCurrentUser() is dereferenced, so this
	 * needs an Activity and a logged-in user. The user id and profile picture are read once here,
	 * so rows keep using these values if the user changes later.
	 */
	public PersonalScoreCardAdapter(Context activity)
	{
		mContext = activity;
		UserModel userModel = (UserModel) ParseUser.getCurrentUser();
		mCurrentUserId = userModel.getObjectId();
		mProfilePic = userModel.getProfilePicture();
		mApplication =  ((Activity) activity).getApplication();
	}

	/**
	 * Pager for a single game with exactly two pages. Each page is a ScoreCardView bound to the
	 * game and the page index. The page's mode comes from the game and the flag: no game gives
	 * DEMO_MODE, putting mode gives SUM_PUTTING_MODE, otherwise NORMAL_MODE.
	 */
	public static class ScoreCarViewPagerAdapter extends PagerAdapter
	{
		private final GameModel game;
		private final Context context;
		private boolean isPuttingMode;
		/**
		 * Set while a full-screen launch is being dispatched, so a click is ignored while the flag
		 * is up.
		 */
		private boolean pressedScoreFull = false;

		public ScoreCarViewPagerAdapter(GameModel game, Context context, boolean isPuttingMode)
		{
			this.game = game;
			this.context = context;
			this.isPuttingMode = isPuttingMode;
		}

		@Override
		public int getCount()
		{
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object o)
		{
			// instantiateItem returns the page view itself as its key, so matching is plain
			// identity.
			return view == o;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			ScoreCardView scoreCardView = null;
			if (game == null)
			{
				scoreCardView = new ScoreCardView(getContext(), ScoreCardView.Mode.DEMO_MODE);
			}
			else
			{
				if (isPuttingMode)
				{
					scoreCardView = new ScoreCardView(getContext(), ScoreCardView.Mode.SUM_PUTTING_MODE);
				}
				else
				{
					scoreCardView = new ScoreCardView(getContext(), ScoreCardView.Mode.NORMAL_MODE);
				}
			}
			// The page index (0 or 1) goes to bindGame, which picks what that page shows; in demo
			// mode the game passed is null.
			scoreCardView.bindGame(game, position);
			// Only real games open the full-screen view; clicks on demo pages do nothing.
			scoreCardView.setOnClickListener(view -> {
				if (game != null)
				{
					if (!pressedScoreFull)
					{
						pressedScoreFull = true;
						dispatchScorecardFull(game);
					}
				}
			});
			// The page is inserted at its own index only when the container already holds at least
			// that many children. For example, page 0 always fits at index 0, and page 1 fits once
			// one child exists. Otherwise the view is returned without being added.
			if (container.getChildCount() >= position)
			{
				container.addView(scoreCardView, position);
			}
			return scoreCardView;
		}

		private void dispatchScorecardFull(GameModel game)
		{
			// The full-screen activity is identified by the game's object id, and the demo flag is
			// false; both extras are added only for a non-null game.
			Intent intent = new Intent(getContext(), ScoreCardFullScreenActivity.class);
			if (game != null)
			{
				intent.putExtra("ARG_GAME_OBJECT_ID", game.getObjectId());
				intent.putExtra("ARG_DEMO_MODE", false);
			}
			pressedScoreFull = false;
			getContext().startActivity(intent);
		}

		private Context getContext()
		{
			return context;
		}
	}

	public void setOnMoreClickListener(OnMoreClickListener moreClickListener)
	{
		this.mMoreClickListener = moreClickListener;
	}

	public void setOnNoteClickListener(OnFunctionClickListener listener)
	{
		mFunctionClickListener = listener;
	}

	public void setPagerScrollStateListener(PagerScrollStateListener pagerScrollStateListener)
	{
		this.mPagerScrollStateListener = pagerScrollStateListener;
	}

	@Override
	public int getCount()
	{
		// An unset data source counts as an empty list.
		return ((mGameModels == null) ? 0 : mGameModels.size());
	}

	@Override
	public GameModel getItem(int position)
	{
		// Returns null only when no list is set; an out-of-range position throws from List.get.
		return ((mGameModels == null) ? null : mGameModels.get(position));
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0, so the id cannot tell games apart.
		return 0;
	}

	@SuppressWarnings("boxing")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;

		// On first inflation each child view is stored on the row under its own resource id as a
		// keyed tag. Recycled rows then read the tags instead of searching the view tree again.
		if (convertView == null)
		{
			convertView = View.inflate(mContext, R.layout.card_scorecard, null);
			TextView sumScore = (TextView) convertView.findViewById(R.id.txtSumScore);
			TextView playedDate = (TextView) convertView.findViewById(R.id.txtPlayedDate);
			TextView courseName = (TextView) convertView.findViewById(R.id.txtCourseName);
			TextView zoneName = (TextView) convertView.findViewById(R.id.txtZoneName);
			TextView playerRole = (TextView) convertView.findViewById(R.id.txtPlayerRole);
			ImageView headShot = (ImageView) convertView.findViewById(R.id.imgHeadShot);
			ViewPager scorecardPager = (ViewPager) convertView.findViewById(R.id.vp_scorecard);
			TabLayout tabLayout = (TabLayout) convertView.findViewById(R.id.tabLayout);
			ImageButton imgbtnScorecardMore = (ImageButton) convertView.findViewById(R.id.imgbtn_scorecard_overflow);
			TextView puttingMode = (TextView) convertView.findViewById(R.id.txt_putting_mode);
			RelativeLayout rl_edit_score = (RelativeLayout) convertView.findViewById(R.id.rl_edit_score);
			RelativeLayout rl_note_button = (RelativeLayout) convertView.findViewById(R.id.rl_note_button);
			RelativeLayout rl_share = (RelativeLayout) convertView.findViewById(R.id.rl_share);
			ImageView edit_icon = (ImageView) convertView.findViewById(R.id.img_note_icon);
			TextView note_text = (TextView) convertView.findViewById(R.id.txt_note_text);

			convertView.setTag(R.id.txtSumScore, sumScore);
			convertView.setTag(R.id.txtPlayedDate, playedDate);
			convertView.setTag(R.id.txtCourseName, courseName);
			convertView.setTag(R.id.txtZoneName, zoneName);
			convertView.setTag(R.id.txtPlayerRole, playerRole);
			convertView.setTag(R.id.imgHeadShot, headShot);
			convertView.setTag(R.id.vp_scorecard, scorecardPager);
			convertView.setTag(R.id.tabLayout, tabLayout);
			convertView.setTag(R.id.imgbtn_scorecard_overflow, imgbtnScorecardMore);
			convertView.setTag(R.id.txt_putting_mode, puttingMode);
			convertView.setTag(R.id.rl_edit_score, rl_edit_score);
			convertView.setTag(R.id.rl_note_button, rl_note_button);
			convertView.setTag(R.id.rl_share, rl_share);
			convertView.setTag(R.id.img_note_icon, edit_icon);
			convertView.setTag(R.id.txt_note_text, note_text);
			// Fonts are applied only when a row is inflated; recycled rows keep the fonts they
			// already have.
			AppUtils.applyFont(sumScore, mContext.getResources());
			AppUtils.applyFont(courseName, mContext.getResources());
			AppUtils.applyFont(zoneName, mContext.getResources());
			AppUtils.applyFont(playerRole, mContext.getResources());

			viewHolder = new ViewHolder(sumScore, playedDate, courseName, playerRole, zoneName, headShot, scorecardPager, tabLayout, imgbtnScorecardMore, puttingMode, rl_edit_score, rl_note_button, rl_share, edit_icon, note_text);
		}
		else
		{
			TextView sumScore = (TextView) convertView.getTag(R.id.txtSumScore);
			TextView playedDate = (TextView) convertView.getTag(R.id.txtPlayedDate);
			TextView courseName = (TextView) convertView.getTag(R.id.txtCourseName);
			TextView playerRole = (TextView) convertView.getTag(R.id.txtPlayerRole);
			TextView zoneName = (TextView) convertView.getTag(R.id.txtZoneName);
			ImageView headShot = (ImageView) convertView.getTag(R.id.imgHeadShot);
			ViewPager scorecardPager = (ViewPager) convertView.getTag(R.id.vp_scorecard);
			TabLayout tabLayout = (TabLayout) convertView.getTag(R.id.tabLayout);
			ImageButton imgbtnScorecardMore = (ImageButton) convertView.getTag(R.id.imgbtn_scorecard_overflow);
			TextView puttingMode = (TextView) convertView.getTag(R.id.txt_putting_mode);
			RelativeLayout rl_edit_score = (RelativeLayout) convertView.getTag(R.id.rl_edit_score);
			RelativeLayout rl_note_button = (RelativeLayout) convertView.getTag(R.id.rl_note_button);
			RelativeLayout rl_share = (RelativeLayout) convertView.getTag(R.id.rl_share);
			ImageView edit_icon = (ImageView) convertView.findViewById(R.id.img_note_icon);
			TextView note_text = (TextView) convertView.getTag(R.id.txt_note_text);

			viewHolder = new ViewHolder(sumScore, playedDate, courseName, playerRole, zoneName, headShot, scorecardPager, tabLayout, imgbtnScorecardMore, puttingMode, rl_edit_score, rl_note_button, rl_share, edit_icon, note_text);
		}

		// A position past the end of the list returns the row without binding it, so a recycled
		// view still shows its previous game.
		if (position >= mGameModels.size())
		{
			return convertView;
		}
		GameModel game = mGameModels.get(position);
		viewHolder.imgbtnScorecardMore.setImageResource(getOptionsImageResource(game));

		// When the game has no profile for the current user, these texts are not set and a
		// recycled row keeps its old values. The date is likewise kept when the profile has no
		// played date.
		GameModel.ScoreCardProfile scoreCardProfile = game.getScoreCardProfileForUser(mCurrentUserId);
		if (scoreCardProfile != null)
		{
			viewHolder.txtSumScore.setText(scoreCardProfile.getSumScore());
			if (scoreCardProfile.getPlayedDate() != null)
			{
				String date = DateUtils.formatDate(scoreCardProfile.getPlayedDate());
				viewHolder.txtPlayedDate.setText(date);
			}

			viewHolder.txtCourseName.setText(scoreCardProfile.getCourseName());
		}

		// Avatar: the bundled default head icon cut to a circle, or the user's photo loaded by
		// Glide with a circle crop. The caddy branch below may replace it with the team photo.
		if (mCurrentUserId != null)
		{
			if (mProfilePic == null)
			{
				Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_head_icon_big);
				viewHolder.imgHeadShot.setImageBitmap(AppUtils.toCircleBitmap(bm));
			}
			else
			{
				Glide.with(mContext).load(mProfilePic.getUrl()).apply(new RequestOptions().circleCrop()).into(viewHolder.imgHeadShot);
			}
		}

		// Putting mode is stored as a Boolean tag on the putting-mode label. It stays with the
		// recycled row view rather than with the game, and counts as off until first toggled.
		Boolean isPuttingMode = false;
		if(viewHolder.puttingMode.getTag() != null)
		{
			isPuttingMode = (Boolean)viewHolder.puttingMode.getTag();
		}
		// A new pager adapter is built on every bind, so it always reflects this row's game and
		// the current putting-mode flag.
		ScoreCarViewPagerAdapter scoreCarViewPagerAdapter = new ScoreCarViewPagerAdapter(game, mContext, isPuttingMode);

		// Recycled pagers would otherwise pile up listeners, and listeners for earlier games would
		// overwrite this row's zone name.
		viewHolder.scorecardPager.clearOnPageChangeListeners();
		viewHolder.scorecardPager.setAdapter(scoreCarViewPagerAdapter);
		// Creates one tab per pager page, which gives two tabs.
		viewHolder.tabLayout.setupWithViewPager(viewHolder.scorecardPager);

		// The zone starts from the first score card. If there is no card or no zone, the previous
		// text stays.
		ScoreCardModel selectedScorecard = game.getScorecard(0);
		if(selectedScorecard != null)
		{
			if(selectedScorecard.getZone() != null)
			{
				viewHolder.txtZoneName.setText(selectedScorecard.getZone().getZoneName());
			}
		}

		viewHolder.scorecardPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels)
			{

			}

			@Override
			public void onPageSelected(final int position)
			{
				// The page index doubles as the score-card index, so selecting page 1 shows the
				// zone of getScorecard(1).
				ScoreCardModel scorecard = game.getScorecard(position);
				if(scorecard != null)
				{
					if(scorecard.getZone() != null)
					{
						viewHolder.txtZoneName.setText(scorecard.getZone().getZoneName());
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(final int state)
			{
				if(mPagerScrollStateListener != null)
				{
					mPagerScrollStateListener.onPagerScrollStateChange(state);
				}
			}
		});

		// The note text is shown only when the note feature is enabled and the game has a note;
		// otherwise it is hidden and the empty-note icon is used.
		if (AppUtils.isNoteFeatureEnabled())
		{
			if (game.hasNote())
			{
				// locate the current user's player slot (-1 if not among the players)
				UserModel mCurrentUser = (UserModel) ParseUser.getCurrentUser();
				int userIndex = -1;
				// Checks the four player slots 0 to 3. If the current user is in none of them, -1
				// is passed straight to getPlayerNote.
				for (int index = 0; index < 4; index++)
				{
					UserModel user = game.getPlayer(index);
					if (user != null && mCurrentUser.getObjectId().equals(user.getObjectId()))
					{
						userIndex = index;
						break;
					}
				}

				viewHolder.note_text.setText(game.getPlayerNote(userIndex));
				viewHolder.note_text.setVisibility(View.VISIBLE);
				viewHolder.edit_icon.setImageResource(R.drawable.scorecard_edit_note_icon);
			}
			else
			{
				viewHolder.note_text.setVisibility(View.GONE);
				viewHolder.edit_icon.setImageResource(R.drawable.scorecard_edit_note_empty_icon);
			}
		}
		else
		{
			viewHolder.note_text.setVisibility(View.GONE);
			viewHolder.edit_icon.setImageResource(R.drawable.scorecard_edit_note_empty_icon);
		}
			
		viewHolder.imgbtnScorecardMore.setOnClickListener(onMoreClick);
		// onMoreClick reads the game from this tag, so it must be reset on every bind of a
		// recycled row.
		viewHolder.imgbtnScorecardMore.setTag(game);

		// Role and edit button. If a creator is set, the row is "owner" when the creator is the
		// current user, else "owned by other", and edit is shown only to the owner. With no
		// creator and canRatingCaddy true, the row is "player" and edit shows only if the game has
		// a linkedGame field. Otherwise the row is "caddy", edit is hidden, and the avatar becomes
		// the team photo or the default team picture.
		UserModel creator = (UserModel) game.getSelfCreator();
		if (creator != null)
		{
			if (creator.getObjectId().equals(ParseUser.getCurrentUser().getObjectId()))
			{
				viewHolder.txtPlayerRole.setText(R.string.scorecard_owner);
				viewHolder.rl_edit_score.setVisibility(View.VISIBLE);
			}
			else
			{
				viewHolder.txtPlayerRole.setText(R.string.scorecard_owner_other);
				viewHolder.rl_edit_score.setVisibility(View.GONE);
			}
		}
		else if(game.canRatingCaddy())
		{
			viewHolder.txtPlayerRole.setText(R.string.scorecard_player);
			// Reads the raw linkedGame field; only whether it is present matters here.
			Object p = game.get("linkedGame");
			if(p != null)
			{
				viewHolder.rl_edit_score.setVisibility(View.VISIBLE);
			}
			else
			{
				viewHolder.rl_edit_score.setVisibility(View.GONE);
			}
		}
		else
		{
			viewHolder.txtPlayerRole.setText(R.string.scorecard_caddy);
			GolfTeamModel golfTeam = game.getGolfTeam();
			if (golfTeam != null)
			{
				final ParseFile teamPhoto = golfTeam.getTeamPhoto();
				if (teamPhoto != null)
				{
					Glide.with(mContext).load(teamPhoto.getUrl()).apply(new RequestOptions().circleCrop()).into(viewHolder.imgHeadShot);
				}
				else
				{
					Drawable defaultDrawable = ContextCompat.getDrawable(mContext, R.drawable.default_team_pic_big);
					Glide.with(mContext).load(defaultDrawable).apply(new RequestOptions().circleCrop()).into(viewHolder.imgHeadShot);
				}
			}

			viewHolder.rl_edit_score.setVisibility(View.GONE);
		}
		// onClickFunction reads the game back from these tags, so each tag must be set before its
		// click listener can fire.
		viewHolder.rl_edit_score.setTag(game);
		viewHolder.rl_note_button.setTag(game);
		viewHolder.rl_share.setTag(game);
		viewHolder.note_text.setTag(game);

		viewHolder.rl_edit_score.setOnClickListener(onClickFunction);
		viewHolder.rl_note_button.setOnClickListener(onClickFunction);
		viewHolder.rl_share.setOnClickListener(onClickFunction);
		viewHolder.note_text.setOnClickListener(onClickFunction);
		// Toggles putting mode, e.g. tag null or false becomes true with the putting label. It
		// logs the new state, then notifyDataSetChanged reruns getView, which builds a pager
		// adapter in the new mode.
		viewHolder.puttingMode.setOnClickListener((v) -> {
			Boolean puttingModeOn = (Boolean) viewHolder.puttingMode.getTag();
			if (puttingModeOn != null && puttingModeOn == true)
			{
				AnalyticsTracker.logEvent(mApplication, "Click to Show Putting Score", "isPuttingMode", false);
				viewHolder.puttingMode.setTag(false);
				viewHolder.puttingMode.setText(R.string.zone_scorecard_show_par_mode);
			}
			else
			{
				AnalyticsTracker.logEvent(mApplication, "Click to Show Putting Score", "isPuttingMode", true);
				viewHolder.puttingMode.setTag(true);
				viewHolder.puttingMode.setText(R.string.zone_scorecard_show_putting_mode);
			}
			notifyDataSetChanged();
		});
		
		return convertView;
	}

	/**
	 * Chooses the overflow icon. The follow icons are used only for own games (canRatingCaddy)
	 * that the current user has given no feedback on. Every other case uses the edit icons, and
	 * the selected variant is used when the game is a favourite. Example: own game, no feedback,
	 * favourite gives ic_scorecard_follow_selected.
	 */
	private int getOptionsImageResource(GameModel game)
	{
		boolean isOwnGame = game.canRatingCaddy();
		boolean isFav = game.isFavoriteGame();

		if (isOwnGame)
		{
			GameModel.FeedbackEntity feedback = game.feedbackBy(ParseUser.getCurrentUser());

			if (feedback == null)
			{
				if (isFav)
				{
					return R.drawable.ic_scorecard_follow_selected;
				}
				else
				{
					return R.drawable.ic_scorecard_follow;
				}
			}
			else
			{
				if (isFav)
				{
					return R.drawable.ic_scorecard_edit_selected;
				}
				else
				{
					return R.drawable.ic_scorecard_edit;
				}
			}
		}
		else
		{
			if (isFav)
			{
				return R.drawable.ic_scorecard_edit_selected;
			}
			else
			{
				return R.drawable.ic_scorecard_edit;
			}
		}
	}

	/**
	 * One shared handler for the row buttons that sends each click by view id. The note button and
	 * the note text both go to onClickNote, and nothing happens while no listener is set.
	 */
	private final View.OnClickListener onClickFunction = new View.OnClickListener()
	{
		@Override
		public void onClick(final View v)
		{
			if (mFunctionClickListener == null)
			{
				return;
			}

			GameModel game = (GameModel) v.getTag();
			int id = v.getId();
			switch (id)
			{
				case R.id.rl_edit_score:
					mFunctionClickListener.onClickEditScore(game);
					break;
				case R.id.rl_note_button:
				case R.id.txt_note_text:
					mFunctionClickListener.onClickNote(game);
					break;
				case R.id.rl_share:
					mFunctionClickListener.onClickShare(game);
					break;
			}
		}
	};

	/**
	 * Rebuilt on every getView call from the keyed tags rather than stored on the row; it only
	 * groups the child views for binding.
	 */
	private class ViewHolder
	{
		TextView txtSumScore;
		TextView txtPlayedDate;
		TextView txtCourseName;
		TextView txtZoneName;
		ImageView imgHeadShot;
		ViewPager scorecardPager;
		TabLayout tabLayout;
		TextView txtPlayerRole;
		TextView puttingMode;
		ImageButton imgbtnScorecardMore;
		RelativeLayout rl_edit_score;
		RelativeLayout rl_note_button;
		RelativeLayout rl_share;
		ImageView edit_icon;
		TextView note_text;

		public ViewHolder(final TextView txtSumScore, final TextView txtPlayedDate, final TextView txtCourseName, final TextView txtPlayerRole, final TextView txtZoneName, final ImageView imgHeadShot, final ViewPager scorecardPager, final TabLayout tabLayout, final ImageButton imgbtnScorecardMore, final TextView puttingMode, final RelativeLayout rl_edit_score, final RelativeLayout rl_note_button, final RelativeLayout rl_share, final ImageView edit_icon, final TextView note_text)
		{
			this.txtSumScore = txtSumScore;
			this.txtPlayedDate = txtPlayedDate;
			this.txtCourseName = txtCourseName;
			this.txtPlayerRole = txtPlayerRole;
			this.txtZoneName = txtZoneName;
			this.imgHeadShot = imgHeadShot;
			this.scorecardPager = scorecardPager;
			this.tabLayout = tabLayout;
			this.imgbtnScorecardMore = imgbtnScorecardMore;
			this.puttingMode = puttingMode;
			this.rl_edit_score = rl_edit_score;
			this.rl_note_button = rl_note_button;
			this.rl_share = rl_share;
			this.edit_icon = edit_icon;
			this.note_text = note_text;
		}
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged to redraw.
	 */
	public void setDataSource(List<GameModel> gameModels)
	{
		mGameModels = gameModels;
	}

	/**
	 * Matches with equals through contains and remove, so only the first equal game is removed.
	 * Returns true only when a game was removed, and then the list redraws.
	 */
	public boolean removeGame(final GameModel gameModel)
	{
		if (mGameModels == null)
		{
			return false;
		}

		if (mGameModels.contains(gameModel))
		{
			mGameModels.remove(gameModel);
			notifyDataSetChanged();
			return true;
		}

		return false;
	}

	/**
	 * The row is owned only when the game has a creator whose object id equals the current user's;
	 * a game with no creator counts as not owned.
	 */
	private final View.OnClickListener onMoreClick = (view) ->
	{
		GameModel game = (GameModel) view.getTag();
		String gameId = game.getObjectId();
		UserModel creator = (UserModel) game.getSelfCreator();
		boolean isOwner = false;

		if (creator != null)
		{
			isOwner = creator.getObjectId().equals(ParseUser.getCurrentUser().getObjectId());
		}

		showOptionDialog(isOwner, game);
	};

	/**
	 * Opens the options dialog for one game, with a header showing owner, date and course and an
	 * option list from ScoreCardOptionsAdapter.
	 */
	private void showOptionDialog(final boolean isOwner, GameModel game)
	{
		boolean isOwnGame = game.canRatingCaddy();
		// Maps dialog item index to action. Item 0 is favourite; item 1 is caddy rating for own
		// games and delete for others; item 2 is delete. isOwnGame is fixed when the dialog opens.
		DialogInterface.OnClickListener listener = (dialog, which) ->
		{
			if (mMoreClickListener == null)
			{
				return;
			}

			switch (which)
			{
				case 0:
					mMoreClickListener.onClickFavorite(game);
					break;
				case 1:
					if (isOwnGame)
					{
						mMoreClickListener.onClickCaddyRating(game);
					}
					else
					{
						mMoreClickListener.onClickDeleteScore(false, game);
					}
					break;
				case 2:
					mMoreClickListener.onClickDeleteScore(false, game);
					break;
			}
		};

		OptionsDialog scoreCardOptionDialog = OptionsDialog.create(mContext);
		View customTitle = View.inflate(mContext, R.layout.dlg_scorecard_options, null);
		TextView txtScoreOwner = (TextView) customTitle.findViewById(R.id.txt_dlg_score_card_name);
		TextView txtPlayDate = (TextView) customTitle.findViewById(R.id.txt_dlg_score_card_date);
		TextView txtPlayCourse = (TextView) customTitle.findViewById(R.id.txt_dlg_score_card_course);

		AppUtils.applyFont(txtScoreOwner, mContext.getResources());

		if (isOwner)
		{
			txtScoreOwner.setText(R.string.play_more_owned_by_you);
		}
		else
		{
			// A game with no creator gets the generic label; otherwise the creator's real name is
			// put into the format string.
			UserModel recorder = (UserModel) game.getSelfCreator();

			if (recorder == null)
			{
				txtScoreOwner.setText(R.string.play_more_owned_by_others_welnenix);
			}
			else
			{
				String label = mContext.getString(R.string.play_more_owned_by_others);
				txtScoreOwner.setText(String.format(label, recorder.getRealName()));
			}
		}

		// The header date comes from the game's start time, not from the played date in the user's
		// score-card profile.
		String playedDateTxt = DateUtils.formatDate(game.getGameStartTime());
		String labelPlayed = mContext.getString(R.string.play_more_played_on);
		txtPlayDate.setText(String.format(labelPlayed, playedDateTxt));

		String labelCourse = mContext.getString(R.string.play_more_course);
		// getCourse() must not be null here, or building the dialog throws.
		txtPlayCourse.setText(String.format(labelCourse, game.getCourse().getCourseName()));


		scoreCardOptionDialog.setCustomTitle(customTitle);
		boolean isFavorite = game.isFavoriteGame();
		ScoreCardOptionsAdapter optionsAdapter = null;
		// Own games get an option list with a rating: 0 when the current user has left no
		// feedback, else the feedback stars rounded, e.g. 3.5 becomes 4. Other games get only the
		// favourite state.
		if (!isOwnGame)
		{
			optionsAdapter = new ScoreCardOptionsAdapter(mContext, isFavorite);
		}
		else
		{
			GameModel.FeedbackEntity feedback = game.feedbackBy(ParseUser.getCurrentUser());
			if (feedback == null)
			{
				optionsAdapter = new ScoreCardOptionsAdapter(mContext, isFavorite, 0);
			}
			else
			{
				float stars = feedback.getStars();
				optionsAdapter = new ScoreCardOptionsAdapter(mContext, isFavorite, Math.round(stars));
			}
		}
		scoreCardOptionDialog.setAdapter(optionsAdapter, listener);

		scoreCardOptionDialog.show();
	}

	/**
	 * Receives the row's edit, note and share actions, each with the game taken from the clicked
	 * view's tag.
	 */
	public interface OnFunctionClickListener
	{
		void onClickEditScore(GameModel game);

		void onClickNote(GameModel game);

		void onClickShare(GameModel game);
	}

	public interface OnMoreClickListener
	{
		void onClickCaddyRating(GameModel game);

		/**
		 * Both delete calls in this adapter pass false for isFromDlg.
		 */
		void onClickDeleteScore(boolean isFromDlg, GameModel game);

		void onClickFavorite(GameModel game);
	}
}
