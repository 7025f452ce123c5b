/*
 * Shows one card per course score summary in a RecyclerView, followed by a blank footer view whose
 * height is the RecyclerView height minus 140dp, so the last cards can still scroll upward. One
 * adapter position is the enlarged one: its card is scaled to 1.3 with higher elevation and a
 * lighter dark overlay, and every other card is scaled back to 1.0. setDataSource flags a recheck
 * for the next bind, and checkItemsEnlarge(RecyclerView) rechecks every attached holder, which
 * callers use after setEnlargedPosition. Tapping the enlarged card passes its image URL to the
 * listener, while tapping any other card smooth-scrolls the list toward it.
 */
package tw.com.welnenix.android.score.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.score.data.PersonalGamesSummary;

import util.AppUtils;

public class PersonalCourseScoreAdapter extends RecyclerView.Adapter<PersonalCourseScoreAdapter.ViewHolder> {
    private static final String TAG = PersonalCourseScoreAdapter.class.getName();
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_FOOTER = 2;
    /**
     * Target values for the card's scaleX and scaleY: the resting size and the enlarged size.
     */
    private static final float scaleReduced = 1.0f;
    private static final float scaleEnlarged = 1.3f;

    private List<PersonalGamesSummary> itemsData;
    private Context context;
    /**
     * Adapter position of the highlighted card, starting at the first row; only
     * setEnlargedPosition changes it.
     */
    private int enlargedPosition = 0;
    /**
     * Set by setDataSource and cleared by the first bind afterwards, so only one holder rechecks
     * itself from onBindViewHolder.
     */
    private boolean checkItemsEnlarge;
    /**
     * Captured once, on the first footer creation where the RecyclerView reports a non-zero
     * height, and reused for later footers.
     */
    private int recyclerViewHeight;

    public PersonalCourseScoreAdapter() {
    }

    /**
     * Only children currently attached to the RecyclerView are visited; each normal holder
     * animates to enlarged or reduced by comparing its binding position with enlargedPosition, and
     * footer holders ignore the call.
     */
    public void checkItemsEnlarge(RecyclerView recyclerView) {
        //check enlarge size manually when new list is set
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (holder instanceof PersonalCourseScoreAdapter.ViewHolder) {
                PersonalCourseScoreAdapter.ViewHolder dh = (PersonalCourseScoreAdapter.ViewHolder) holder;
                dh.checkEnlarge();
            }
        }
    }

    public int getEnlargedPosition() {
        return enlargedPosition;
    }

    @Override
    public int getItemCount() {
        // One extra slot holds the footer, so 3 summaries give 4 items: positions 0 to 2 are cards
        // and 3 is the footer. A null list gives 0 items, with no footer.
        return itemsData == null ? 0 : itemsData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (itemsData == null) {
            return super.getItemViewType(position);
        }

        int result;
        if (position == itemsData.size()) {
            result = TYPE_FOOTER;
        } else {
            result = TYPE_NORMAL;
        }

        return result;
    }

    @SuppressLint("ClickableViewAccessibility")
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stored before any ViewHolder is built, because the ViewHolder constructor reads this
        // context to apply fonts, and binding uses it for string resources and Glide.
        context = parent.getContext();
        RecyclerView realParent = (RecyclerView) parent;
        ViewHolder viewHolder;

        if (viewType == TYPE_FOOTER) {
            View view = new View(parent.getContext());
            // If the RecyclerView has not been laid out yet its height is 0, so the cache stays
            // empty and the next footer creation reads it again. Example: a height of 1800px at
            // density 3 gives 1800 - 420 = 1380px.
            if (recyclerViewHeight == 0) {
                recyclerViewHeight = realParent.getHeight();
            }

            int padding = (int) AppUtils.dpToPx(parent.getContext(), 140.0f);
            int adjustedHeight = recyclerViewHeight - padding;
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, adjustedHeight);
            view.setLayoutParams(layoutParams);

            // Create view holder
            viewHolder = new ViewHolder(view, TYPE_FOOTER);
        } else {
            View view = View.inflate(parent.getContext(), R.layout.row_personal_course_score, null);
            // Create view holder
            viewHolder = new ViewHolder(view, TYPE_NORMAL);
        }

        return viewHolder;
    }

    public void setDataSource(ArrayList<PersonalGamesSummary> summaries) {
        itemsData = summaries;
        checkItemsEnlarge = true;
        notifyDataSetChanged();
    }

    /**
     * Clamps to the last summary index, getItemCount() - 2, so the footer is never chosen.
     * Example: with 5 summaries the count is 6, and a request for 7 stores 4.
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
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The footer has no data views to fill, so binding stops here.
        if (position == itemsData.size() && holder.viewType == TYPE_FOOTER) {
            return;
        }

        PersonalGamesSummary summary = itemsData.get(position);
        if (summary == null) {
            return;
        }

        float puttingAverage = summary.getPuttingAverage();

        holder.courseName.setText(summary.getCourseName());
        holder.count.setText(String.format(context.getString(R.string.score_mainPage_listItem_total), String.valueOf(summary.getCount())));
        String sumAverage = AppUtils.formatFloat(summary.getSumAverage(), 1);
        holder.sumAverage.setText(String.format(context.getString(R.string.score_mainPage_listItem_sumAverage), sumAverage));
        holder.puttingAverage.setText(String.format(context.getString(R.string.score_mainPage_listItem_puttAverage), AppUtils.formatFloat(puttingAverage, 1)));
        String courseImageUrl = summary.getCourseImageUrl();
        // A null URL shows the placeholder drawable. Otherwise Glide loads the image
        // center-cropped into the same view.
        if (courseImageUrl == null) {
            holder.courseImage.setImageResource(R.drawable.course_place_holder);
        } else {
            Glide.with(context)
                    .load(courseImageUrl)
                    .apply(new RequestOptions().centerCrop())
                    .into(holder.courseImage);
        }
        // The course object id is kept as the name view's tag, so it travels with the recycled
        // row.
        holder.courseName.setTag(summary.getCourseObjectId());

        // Only the first holder bound after setDataSource runs this check. The remaining visible
        // rows depend on checkItemsEnlarge(RecyclerView).
        if (checkItemsEnlarge) {
            holder.checkEnlarge();
            checkItemsEnlarge = false;
        }
    }

    //新增一個 ClickListener 物件
    private OnClickListener listener;

    //自定義一個 ClickListener 介面，並寫一個 OnItemClick()的方法。
    public interface OnClickListener {
        /**
         * Called only for a tap on the enlarged card. courseImageUrl is the summary's image URL
         * and may be null.
         */
        void OnItemClick(View v, String courseImageUrl);
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Footer holders never look up their child views, so those stay null. checkEnlarge returns
         * early for footers, which keeps them out of enlarge and reduce.
         */
        private final int viewType;
        private CardView cardView;
        private ImageView darkImage;
        private TextView courseName;
        private ImageView courseImage;
        private TextView sumAverage;
        private TextView puttingAverage;
        private TextView count;
        /**
         * Holds the set most recently built by enlarge or reduce. It is cancelled before a new set
         * is built, and the set's start listener clears it.
         */
        private Animator currentAnimator;
        /**
         * Guards enlarge and reduce, so a repeated call in the same direction does nothing.
         */
        boolean enlarged;

        ViewHolder(View itemView, int viewType) {
            super(itemView);
            this.enlarged = false;
            this.viewType = viewType;
            if (viewType == TYPE_NORMAL) {
                itemView.setOnClickListener(this);
                cardView = itemView.findViewById(R.id.cardView);
                darkImage = itemView.findViewById(R.id.darkBackground);
                courseName = itemView.findViewById(R.id.courseName);
                courseImage = itemView.findViewById(R.id.courseImage);
                sumAverage = itemView.findViewById(R.id.sumAverage);
                puttingAverage = itemView.findViewById(R.id.puttingAverage);
                count = itemView.findViewById(R.id.count);

                AppUtils.applyFont(courseName, context.getResources());
                AppUtils.applyFont(sumAverage, context.getResources());
                AppUtils.applyFont(puttingAverage, context.getResources());
                AppUtils.applyFont(count, context.getResources());
            }
        }

        void checkEnlarge() {
            if (viewType == TYPE_FOOTER) {
                return;
            }
            if (getBindingAdapterPosition() == enlargedPosition) {
                enlarge(true);
            } else {
                reduce(true);
            }
        }

        /**
         * Builds a set that scales the card on both axes together. Elevation and overlay alpha are
         * switched when the set starts, not interpolated.
         */
        void enlarge(boolean isAnimated) {
            if (!enlarged) {
                if (currentAnimator != null) {
                    currentAnimator.cancel();
                    currentAnimator = null;
                }

                // Passing false gives a duration of 0, so the scale jumps straight to its target.
                int shortAnimationDuration = isAnimated ? 300 : 0;

                AnimatorSet set = new AnimatorSet();
                set.setDuration(shortAnimationDuration);
                List<Animator> animators = new ArrayList<>();
                animators.add(ObjectAnimator.ofFloat(cardView, "scaleX", scaleEnlarged));
                animators.add(ObjectAnimator.ofFloat(cardView, "scaleY", scaleEnlarged));
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        cardView.setCardElevation(8);
                        darkImage.setAlpha(0.3f);
                        currentAnimator = null;
                    }
                });
                set.playTogether(animators);
                currentAnimator = set;
                set.start();

                // Set as soon as the set starts rather than when it ends, so a reduce call during
                // the animation cancels it and scales back.
                enlarged = true;
            }
        }

        /**
         * The mirror of enlarge: it scales back to 1.0, sets elevation 5 and a darker 0.7 overlay,
         * and runs only while enlarged is true.
         */
        void reduce(boolean isAnimated) {
            if (enlarged) {

                if (currentAnimator != null) {
                    currentAnimator.cancel();
                    currentAnimator = null;
                }

                int shortAnimationDuration = isAnimated ? 300 : 0;

                AnimatorSet set = new AnimatorSet();
                set.setDuration(shortAnimationDuration);
                List<Animator> animators = new ArrayList<>();
                animators.add(ObjectAnimator.ofFloat(cardView, "scaleX", scaleReduced));
                animators.add(ObjectAnimator.ofFloat(cardView, "scaleY", scaleReduced));
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        cardView.setCardElevation(5);
                        darkImage.setAlpha(0.7f);
                        currentAnimator = null;
                    }
                });
                set.playTogether(animators);
                currentAnimator = set;
                set.start();

                enlarged = false;
            }
        }

        @Override
        public void onClick(View v) {
            int position = getBindingAdapterPosition();

            //將點擊事件交由時做的 ClickListener 處理
            if (position == enlargedPosition) {
                if (listener != null) {
                    String courseImageUrl = itemsData.get(position).getCourseImageUrl();
                    listener.OnItemClick(v, courseImageUrl);
                }
            } else {
                // The height of the RecyclerView's first attached child is used as the row height
                // for the scroll distance.
                View parent = ((RecyclerView) itemView.getParent()).getChildAt(0);
                if (parent !=null) {
                    int distance = position - enlargedPosition;
                    int viewHeight = parent.getHeight();
                    int finalDy;
                    // Example with a row height of 400: if the enlarged card is 0 and card 2 is
                    // tapped, dy = 800 - 200 = 600. If the enlarged card is 1 and card 3 is
                    // tapped, dy = 800. Tapping a card above the enlarged one gives a negative dy,
                    // which scrolls up.
                    if (distance > 0 && enlargedPosition == 0) {
                        finalDy = distance * viewHeight - viewHeight / 2;
                    } else {
                        finalDy = distance * viewHeight;
                    }
                    ((RecyclerView) itemView.getParent()).smoothScrollBy(0, finalDy);
                }
            }
        }
    }
}
