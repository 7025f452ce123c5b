/*
 * Shows golf teams as rows with a photo, ids, names and a member count, plus either a mark or a
 * star depending on each team's selected flag from setData. Star, join-button and row clicks are
 * forwarded to an ItemActionListener with the row position. The last view bound for each position
 * is kept in mItemViews so that setSelectedItemPosition and clearSelection can animate that view
 * directly. In those animations the detail panel slides in or out, and the main row moves by two
 * thirds of its width and is then laid out at its end position.
 */
package app.adapters;

import app.dto.GolfTeamDto;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class TeamListAdapter2 extends BaseAdapter {
  /**
   * Caches the child views of a recycled team row; the holder is kept as the view's tag.
   */
  private class ViewHolder {
    TextView mark; // select
    TextView teamUniqueId; // team unique id
    TextView teamName; // team name
    TextView memberCount; // team member count
    TextView captainName; // captain name
    TextView execSecName; // Executive secretary name
    RelativeLayout detailRow; // detail row1
    RelativeLayout row; // row1
    ImageView teamPhoto; // team photo
    TextView star;   // star
    TextView joinButton; // join button
    ImageView collapseIcon; // collapse
    ProgressBar progressBar; // progress bar
  }

  private final Context mContext;
  /**
   * One ItemWrapper per team, rebuilt by setData.
   */
  private final List mItems;
  /**
   * Parallel to mItems: slot i holds the view last bound for position i, or null until that
   * position is bound, and getView overwrites the slot on every bind.
   */
  private final List mItemViews;
  /**
   * -1 means no row is open.
   */
  private int selectedPosition = -1;

  public TeamListAdapter2(final Context context) {
    mContext = context;
    mItems = new ArrayList();
    mItemViews = new ArrayList();
  }

  /**
   * Both lists are read by index, so select needs at least as many Boolean entries as teams has
   * elements. mItemViews is refilled with one null per team so its size matches mItems before any
   * view is bound.
   */
  public void setData(final List teams, List select) {
    mItems.clear();
    mItemViews.clear();

    for (int i = 0; i < teams.size(); i++) {
      final ItemWrapper wrapper = new ItemWrapper();
      wrapper.setPost((GolfTeamDto) teams.get(i));
      wrapper.setSelected((Boolean) select.get(i));

      mItems.add(wrapper);
    }

    for (int i = 0; i < teams.size(); i++) {
      mItemViews.add(null);
    }

    notifyDataSetChanged();
  }

  @Override
  public ItemWrapper getItem(final int position) {
    // Positions at or past the end return null instead of reaching the list.
    if (position >= mItems.size()) return null;
    return (ItemWrapper) mItems.get(position);
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  public int getSelectedPosition() {
    return selectedPosition;
  }

  @Override
  public int getCount() {
    return mItems.size();
  }

  @Override
  public View getView(final int position, View itemView, ViewGroup vg) {
    ViewHolder holder;

    if (itemView == null) {
      holder = new ViewHolder();
      itemView = View.inflate(mContext, R.layout.team_list_item2, null);
      holder.mark = itemView.findViewById(R.id.mark);
      holder.teamUniqueId = itemView.findViewById(R.id.team_unique_id);
      holder.teamName = itemView.findViewById(R.id.team_name);
      holder.memberCount = itemView.findViewById(R.id.team_member_count);
      holder.captainName = itemView.findViewById(R.id.captain_name);
      holder.execSecName = itemView.findViewById(R.id.exec_sec_name);
      holder.row = itemView.findViewById(R.id.row1);
      holder.teamPhoto = itemView.findViewById(R.id.team_photo);
      holder.detailRow = itemView.findViewById(R.id.detail_row1);
      holder.star = itemView.findViewById(R.id.star);
      holder.joinButton = itemView.findViewById(R.id.join_btn);
      holder.collapseIcon = itemView.findViewById(R.id.icon_collapse);
      holder.progressBar = itemView.findViewById(R.id.progressBar);
      itemView.setTag(holder);
    } else {
      holder = (ViewHolder) itemView.getTag();
    }

    GolfTeamDto team = ((ItemWrapper) mItems.get(position)).getPost();

    // The star's tag holds the team's secretary-promotion flag, which notifyToggle reads to choose
    // its isShow argument.
    holder.star.setTag(team.isSecretaryPromotionTeam());

    // Listeners are reattached on every bind so a recycled view reports its current position.
    bindClickListener(holder.star, position);
    bindClickListener(holder.joinButton, position);
    bindClickListener(holder.row, position);

    Configuration config = mContext.getResources().getConfiguration();
    // Above a font scale of 1.15, the team name switches to the medium text appearance, and bold
    // and the primary text colour are then applied on top of it.
    if (config.fontScale > 1.15) {
      holder.teamName.setTextAppearance(mContext, android.R.style.TextAppearance_Medium);
      holder.teamName.setTypeface(null, Typeface.BOLD);
      holder.teamName.setTextColor(mContext.getResources().getColor(R.color.primary_text));
    }
    // Clearing any pending Glide request and showing the placeholder keeps an earlier row's photo
    // out of a recycled view. A non-null URL then loads center-cropped over the placeholder.
    Glide.with(mContext).clear(holder.teamPhoto);
    holder.teamPhoto.setImageResource(R.drawable.icon_team);
    final String photoUrl = team.getTeamPhotoUrl();


    if (photoUrl != null) {
      Glide.with(mContext).load(photoUrl).apply(new RequestOptions().centerCrop()).into(holder.teamPhoto);
    }

    holder.teamUniqueId.setText(team.getTeamUniqueId());
    holder.teamName.setText(team.getTeamName());
    holder.captainName.setText(team.getTeamCaptainName());
    holder.execSecName.setText(team.getExecutiveSecretaryName());
    String count = String.valueOf(team.getTeamMemberCount());
    holder.memberCount.setText(count);

    // Selected teams show the mark and hide the star. Other teams keep the mark's space empty
    // (INVISIBLE) and show the star.
    if (((ItemWrapper) mItems.get(position)).isSelected()) {
      holder.mark.setVisibility(View.VISIBLE);
      holder.star.setVisibility(View.GONE);
    } else {
      holder.mark.setVisibility(View.INVISIBLE);
      holder.star.setVisibility(View.VISIBLE);
    }


    // The child click targets are made non-focusable and the root view non-clickable, leaving taps
    // to the child listeners bound above.
    holder.row.setFocusable(false);
    holder.star.setFocusable(false);
    holder.joinButton.setFocusable(false);

    itemView.setClickable(false);

    // Records this view as the one showing this position, for the selection animations.
    mItemViews.set(position, itemView);
    return itemView;
  }

  public void setListener(ItemActionListener listener) {
    this.listener = listener;

  }

  /**
   * Positions at or past mItemViews' size are ignored. For an in-range position, the stored view's
   * detail panel slides in and its main row slides across. The position is then stored and the
   * list rebinds.
   */
  public void setSelectedItemPosition(int position) {
    if (position >= mItemViews.size()) {
      return;
    }

    RelativeLayout detailLayout = ((RelativeLayout) ((View) mItemViews.get(position)).findViewById(R.id.detail_row1));
    RelativeLayout row = ((RelativeLayout) ((View) mItemViews.get(position)).findViewById(R.id.row1));

    if (position == -1) {

      toggleDetailOptions(false, detailLayout);
      slideHorizontally(false, row);
    } else {

      toggleDetailOptions(true, detailLayout);
      slideHorizontally(true, row);
    }

    selectedPosition = position;
    notifyDataSetChanged();
  }

  /**
   * Does nothing when no row is open, when the stored position is out of range, or when its view
   * was never bound. Otherwise it slides the row back, hides the details, resets selectedPosition
   * to -1 and rebinds.
   */
  public void clearSelection() {
    if (selectedPosition == -1) return;
    if (selectedPosition >= mItemViews.size()) return;
    if (mItemViews.get(selectedPosition) == null) return;

    RelativeLayout detailLayout = ((RelativeLayout) ((View) mItemViews.get(selectedPosition)).findViewById(R.id.detail_row1));
    RelativeLayout row = ((RelativeLayout) ((View) mItemViews.get(selectedPosition)).findViewById(R.id.row1));

    slideHorizontally(false, row);
    toggleDetailOptions(false, detailLayout);

    selectedPosition = -1;
    notifyDataSetChanged();
  }

  /**
   * Showing makes the view visible before the slide-in starts; hiding starts the slide-out and
   * sets GONE straight away.
   */
  private void toggleDetailOptions(boolean isShow, View view) {

    Animation animation;
    if (isShow)
      animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_slide_in_from_right_90percent);
    else
      animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_to_right);

    if (isShow) {
      view.setVisibility(View.VISIBLE);
      view.startAnimation(animation);
    } else {
      view.startAnimation(animation);
      view.setVisibility(View.GONE);
    }
  }


  private void slideHorizontally(boolean isShow, View view) {
    animateSlide(isShow, view, 300);
  }

  // Slides the view by two thirds of its width and lays it out at the end position
  private void animateSlide(boolean isShowOptions, final View view, int duration) {

    // Example: a row 300 px wide moves 200 px. A width of 0, as before layout, gives no movement.
    float translationX = view.getWidth() / 3.0F * 2.0F;
    Animation animation;

    if (isShowOptions)
      animation = new TranslateAnimation(0, translationX, 0, 0);
    else
      animation = new TranslateAnimation(translationX, 0, 0, 0);

    animation.setRepeatCount(0);
    animation.setDuration(duration);
    // fillAfter keeps the end position drawn until onAnimationEnd clears the animation and moves
    // the view's real layout bounds.
    animation.setFillAfter(true);

    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation arg0) {

      }

      @Override
      public void onAnimationRepeat(Animation animation) {}



      @Override
      public void onAnimationEnd(Animation arg0) {
        // When showing, the new left edge is the current left plus the offset; when hiding, the
        // current left is kept.
        int left = 0;
        if (isShowOptions) {
          left = (int) (view.getLeft() + translationX);
          layoutItem(view, left);

        } else {
          left = view.getLeft();

        }
          layoutItem(view, left);

      }
    });
    view.startAnimation(animation);
  }

  /**
   * Clears the running or filled animation, then lays the view out at the given left with its
   * current top, width and height. For example, left 200, top 0, width 300 and height 80 give
   * bounds from 200,0 to 500,80.
   */
  private void layoutItem(final View view, int left) {

    int top = view.getTop();
    int rigth = view.getWidth();
    int bottom = view.getHeight();
    view.clearAnimation();
    view.layout(left, top, left + rigth, top + bottom);
  }

  private void notifyPrimaryClick(int position, View view) {
    if (listener != null) {
      listener.onPrimaryAction(position);
    }
  }

  private void notifySecondaryClick(int position, View view) {
    if (listener != null) {
      listener.onSecondaryAction(position);
    }
  }

  /**
   * Passes isShow true only when the clicked view's tag is Boolean true; a null or false tag
   * passes false.
   */
  private void notifyToggle(int position, View view) {
    if (listener != null) {
      if (view.getTag() != null && (boolean)view.getTag() == true) {
        listener.onDetailsToggled(position, true);
      }

      else
        listener.onDetailsToggled(position, false);
    }
  }

  /**
   * Chooses the callback by view id: the join button maps to secondary, the star to toggle and the
   * row to primary. Any other id gets no listener. Each lambda captures the position of the
   * current bind.
   */
  private void bindClickListener(View v, final int itemIndex) {
    switch (v.getId()) {
      case R.id.join_btn:
        v.setOnClickListener(clicked -> notifySecondaryClick(itemIndex, clicked));
        break;
      case R.id.star:
        v.setOnClickListener(clicked -> notifyToggle(itemIndex, clicked));
        break;
      case R.id.row1:
        v.setOnClickListener(clicked -> notifyPrimaryClick(itemIndex, clicked));
        break;
    }
  }

  private ItemActionListener listener;

  /**
   * Callbacks receive the adapter positions captured in getView.
   */
  public interface ItemActionListener {
    public void onPrimaryAction(int position);
    public void onSecondaryAction(int position);
    public void onDetailsToggled(int position, boolean isShow);
  }

  /**
   * Pairs a team with its selected flag; getView reads the flag to choose between showing the mark
   * and the star.
   */
  public class ItemWrapper {
    private GolfTeamDto post;
    private boolean selected;

    boolean isSelected() {
      return selected;
    }

    public GolfTeamDto getPost() {
      return post;
    }

    void setSelected(boolean b) {
      selected = b;
    }

    void setPost(GolfTeamDto item) {
      post = item;
    }
  }
}
