/*
 * Shows per-course personal score summaries as cards in a RecyclerView, where the card at
 * enlargedPosition is scaled up and every other card is scaled back to normal. A spacer footer
 * after the last row gives the last card room to scroll up. setDataSource supplies rows and arms a
 * one-shot re-check on the next bind. The host moves the highlight with setEnlargedPosition and
 * then calls checkItemsEnlarge to re-evaluate the visible cards. Tapping the enlarged card reports
 * its course image URL to OnClickListener. Tapping any other card scrolls the list by the row
 * distance to it. The parent's context is captured in onCreateViewHolder and then used by every
 * holder and bind.
 */
package tw.com.welnenix.android.feature.score.adapter;

import app.golf.ui.AppUtils;

import com.bumptech.glide.request.RequestOptions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.feature.score.data.PersonalGamesSummary;

public class PersonalCourseScoreAdapter extends RecyclerView.Adapter<PersonalCourseScoreAdapter.ViewHolder> {

    private static final String TAG = PersonalCourseScoreAdapter.class.getName();

    /**
     * View types: one per summary row, plus one footer placed after the last row.
     */
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_FOOTER = 2;
    /**
     * Scale factors for the card: 1 leaves it at its layout size, and 1.3 enlarges it by 30
     * percent.
     */
    private static final float scaleReduced = 1f;
    private static final float scaleEnlarged = 1.3f;
    private List<PersonalGamesSummary> itemsData;
    /**
     * Adapter position of the card drawn enlarged; starts at the first row.
     */
    private int enlargedPosition = 0;
    /**
     * One-shot flag set by setDataSource and cleared by the first bind after it.
     */
    private boolean checkItemsEnlarge;
    /**
     * Taken from the parent in onCreateViewHolder before any holder is built, because the
     * ViewHolder constructor reads it.
     */
    private Context context;
    /**
     * Cached on the first footer creation; if the list had no height yet (0), it is read again the
     * next time a footer is created.
     */
    private int recyclerViewHeight;
    private OnClickListener listener;

    public PersonalCourseScoreAdapter() {

    }

    /**
     * Walks only the currently attached children, so off-screen rows are not touched; footer
     * holders return early inside checkEnlarge.
     */
    public void checkItemsEnlarge(RecyclerView recyclerView) {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (holder instanceof PersonalCourseScoreAdapter.ViewHolder) {
                PersonalCourseScoreAdapter.ViewHolder v = (PersonalCourseScoreAdapter.ViewHolder) holder;
                v.checkEnlarge();
            }
        }
    }

    public int getEnlargedPosition() {
        return enlargedPosition;
    }

    @Override
    public int getItemCount() {
        // Null data gives no rows and no footer; otherwise the footer adds one, e.g. 3 summaries
        // give 4 items with the footer at position 3.
        if (itemsData == null) {
            return 0;
        }
        return itemsData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (itemsData == null) {
            return super.getItemViewType(position);
        } else {
            if (position == itemsData.size()) {
                return TYPE_FOOTER;
            } else {
                return TYPE_NORMAL;
            }
        }
    }

    /**
     * Keeps the caller's list itself, so later changes to it appear on the next bind without
     * another call.
     */
    public void setDataSource(ArrayList<PersonalGamesSummary> holeStatsList) {
        this.itemsData = holeStatsList;
        checkItemsEnlarge = true;
        notifyDataSetChanged();
    }

    /**
     * Positions at or past the footer index clamp to the last summary row, e.g. with 3 rows (count
     * 4) both 3 and 5 become 2; smaller values are stored unchanged.
     */
    public void setEnlargedPosition(int enlargedPosition) {
        if (enlargedPosition >= getItemCount() - 1) {
            this.enlargedPosition = getItemCount() - 2;
        } else {
            this.enlargedPosition = enlargedPosition;
        }
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The footer has no child views, so binding stops before any summary lookup.
        if (position == itemsData.size() && holder.viewType == TYPE_FOOTER) {
            return;
        }

        PersonalGamesSummary row = itemsData.get(position);
        if (row == null) {
            return;
        }

        float puttingAverage = row.getPuttingAverage();
        String logStr = "puttingAverage = " + puttingAverage;


        holder.courseName.setText(row.getCourseName());
        int count = row.getCount();
        // The round count is passed as a string into the localized round format.
        holder.count.setText(String.format(context.getString(R.string.enter_game_modification_record_round_fmt), String.valueOf(count)));

        // Both averages are shown to one decimal place through AppUtils.formatDecimal.
        String sumAverage = AppUtils.formatDecimal(row.getSumAverage(), 1);
        logStr = "sumAverage = " + sumAverage;
        holder.sumAverage.setText(String.format(context.getString(R.string.player_course_score_description), sumAverage));
        holder.puttingAverage.setText(String.format(context.getString(R.string.player_course_score_putting_average_description), AppUtils.formatDecimal(puttingAverage, 1)));

        // A null URL shows a bundled drawable; otherwise Glide loads the image center-cropped into
        // the card.
        if (row.getCourseImageUrl() == null) {
            holder.courseImage.setImageResource(R.drawable.app_type_arisan);
        } else {
            Glide.with(context)
                    .load(row.getCourseImageUrl())
                    .apply(new RequestOptions().centerCrop())
                    .into(holder.courseImage);
        }

        holder.courseName.setTag(row.getCourseObjectId());

        // Only the first bind after setDataSource applies enlarge or reduce; other binds keep the
        // holder's existing scale until checkItemsEnlarge is called.
        if (checkItemsEnlarge) {
            holder.checkEnlarge();
            checkItemsEnlarge = false;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        RecyclerView vg = (RecyclerView) parent;
        final View normalView;
        // The footer height is the list height minus one 140dp card, e.g. 1200 px minus 280 px at
        // density 2 gives 920 px, leaving room for the last card to scroll to the top.
        if (viewType == TYPE_FOOTER) {
            View filledView = new View(parent.getContext());
            if (recyclerViewHeight == 0) {
                recyclerViewHeight = vg.getHeight();
            }
            int itemHeight = (int) AppUtils.dpToPx(parent.getContext(), 140);
            ViewGroup.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, recyclerViewHeight - itemHeight);
            filledView.setLayoutParams(layoutParams);
            return new ViewHolder(filledView, TYPE_FOOTER);
        } else {
            // Inflated with a null root, so the row's XML root layout params are not applied
            // against the RecyclerView.
            normalView = View.inflate(parent.getContext(), R.layout.leaderboard_personal_score_row, null);
            return new ViewHolder(normalView, TYPE_NORMAL);
        }
    }

    public interface OnClickListener {
        void OnItemClick(View v, String remoteUrl);
    }

    /**
     * Inner, not static, because it reads the adapter's enlargedPosition, itemsData, listener and
     * context.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final int viewType;
        private CardView cardView;
        private ImageView darkImage;
        private ImageView courseImage;
        private TextView courseName;
        private TextView sumAverage;
        private TextView puttingAverage;
        private TextView count;
        private Animator currentAnimator;
        /**
         * Records the state last animated to, so repeated enlarge or reduce calls on the same
         * state do nothing.
         */
        boolean enlarged = false;

        ViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            // Footer holders wire none of these views or the click listener, leaving every view
            // field null.
            if (viewType == TYPE_NORMAL) {
                itemView.setOnClickListener(this);
                cardView = itemView.findViewById(R.id.card_view);
                darkImage = itemView.findViewById(R.id.dark_image);
                courseName = itemView.findViewById(R.id.course_name);
                courseImage = itemView.findViewById(R.id.courseImage);
                sumAverage = itemView.findViewById(R.id.sumAverage);
                puttingAverage = itemView.findViewById(R.id.puttingAverage);
                count = itemView.findViewById(R.id.count);
                AppUtils.normalizeTextSize(courseName, context.getResources());
                AppUtils.normalizeTextSize(sumAverage, context.getResources());
                AppUtils.normalizeTextSize(puttingAverage, context.getResources());
                AppUtils.normalizeTextSize(count, context.getResources());
            }

        }

        void checkEnlarge() {
            if (viewType == TYPE_FOOTER) {
                return;
            }

            // Check if this position represents the big one.
            if (getBindingAdapterPosition() == enlargedPosition) {
                enlarge(true);
            } else {
                reduce(true);
            }
        }

        /**
         * Cancels any running animator, then animates both scale axes together over 300 ms, or 0
         * ms when animate is false so the card jumps. The raised elevation and lighter dark
         * overlay are applied as the animation starts.
         */
        void enlarge(boolean animate) {
            if (!enlarged) {
                // Cancel any running animation, then scale the card in both directions together.
                if (currentAnimator != null) {
                    currentAnimator.cancel();
                    currentAnimator = null;
                }

                int shortAnimationDuration = animate ? 300 : 0;

                AnimatorSet set = new AnimatorSet();
                set.setDuration(shortAnimationDuration);
                final List<Animator> animatorArrayList = new ArrayList<>();
                animatorArrayList.add(ObjectAnimator.ofFloat(cardView, "scaleX", scaleEnlarged));
                animatorArrayList.add(ObjectAnimator.ofFloat(cardView, "scaleY", scaleEnlarged));

                set.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        cardView.setCardElevation(8);
                        darkImage.setAlpha(0.3f);
                        currentAnimator = null;
                    }
                });

                set.playTogether(animatorArrayList);
                currentAnimator = set;
                set.start();
                // Set as soon as the animation starts rather than when it ends, so a second call
                // while it runs is ignored.
                enlarged = true;
            }
        }

        @Override
        public void onClick(View v) {
            // A tap on the enlarged card reports its image URL, which may be null. A tap on
            // another card scrolls by its row distance, using the first attached child's height as
            // one row. When the enlarged card is at position 0 and the target is below it, half a
            // row is taken off. For example, with 300 px rows, enlarged 0 and a tap at 2, the
            // scroll is 2*300-150 = 450 px. With enlarged 3 and a tap at 1, it is -600 px,
            // scrolling up.
            int i = getBindingAdapterPosition();
            if (i == enlargedPosition) {
                if (listener != null) {
                    PersonalGamesSummary row = itemsData.get(i);
                    String remoteUrl = row.getCourseImageUrl();
                    listener.OnItemClick(v, remoteUrl);
                }
            } else {
                View girdTop = ((RecyclerView) itemView.getParent()).getChildAt(0);
                if (girdTop != null) {
                    int adaptiveHeight = -1;
                    int intervalCount = i - enlargedPosition;

                    adaptiveHeight = girdTop.getHeight();

                    if (intervalCount > 0 && enlargedPosition == 0) {
                        intervalCount = intervalCount * adaptiveHeight - (adaptiveHeight / 2);
                    } else {
                        intervalCount = intervalCount * adaptiveHeight;
                    }

                    ((RecyclerView) itemView.getParent()).smoothScrollBy(0, intervalCount);
                }
            }
        }

        /**
         * Mirrors enlarge: it returns the card to scale 1 with elevation 5 and a darker overlay,
         * and does nothing when the card is already reduced.
         */
        void reduce(boolean animate) {
            if (enlarged) {
                // Cancel any running animation, then scale the card in both directions together.
                if (currentAnimator != null) {
                    currentAnimator.cancel();
                    currentAnimator = null;
                }

                int shortAnimationDuration = animate ? 300 : 0;

                AnimatorSet set = new AnimatorSet();
                set.setDuration(shortAnimationDuration);
                List<Animator> animatorArrayList = new ArrayList<>();
                animatorArrayList.add(ObjectAnimator.ofFloat(cardView, "scaleX", scaleReduced));
                animatorArrayList.add(ObjectAnimator.ofFloat(cardView, "scaleY", scaleReduced));

                set.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        cardView.setCardElevation(5);
                        darkImage.setAlpha(0.7f);
                        currentAnimator = null;
                    }
                });

                set.playTogether(animatorArrayList);
                currentAnimator = set;
                set.start();
                enlarged = false;
            }
        }
    }
}
