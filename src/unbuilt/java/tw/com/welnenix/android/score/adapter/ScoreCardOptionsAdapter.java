/*
 * Supplies the rows of an options list for a score record: a pin or unpin entry, an optional caddy
 * feedback entry with a star rating, and a delete entry. The caddyRating passed to the constructor
 * decides the layout. A value of -1 gives two rows (pin, delete), and any other value gives three
 * (pin, feedback, delete). getView inflates or reuses a row, keeps its child views as keyed tags,
 * and then sets the text, colour and star images for the row's position. getItem and getItemId
 * carry no data, so callers must act on the clicked position alone.
 */
package tw.com.welnenix.android.score.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tw.com.welnenix.android.R;

class ScoreCardOptionsAdapter extends BaseAdapter {

    private final Context context;
    private final boolean hasAddedFavorite;

    // -1: can't send review; 0: not rated; 1-5: rated
    private final int caddyRating;

    /**
     * Two-row form: caddyRating is fixed at -1, so the feedback row is left out.
     */
    ScoreCardOptionsAdapter(Context context, boolean hasAddedFavorite) {
        this.context = context;
        this.hasAddedFavorite = hasAddedFavorite;

        this.caddyRating = -1;
    }

    /**
     * caddyRating is read as -1 (no feedback row), 0 (not rated) or 1 to 5 (stars). Any value
     * other than -1 produces three rows.
     */
    ScoreCardOptionsAdapter(Context context, boolean hasAddedFavorite,
                            int caddyRating) {
        this.context = context;
        this.hasAddedFavorite = hasAddedFavorite;

        this.caddyRating = caddyRating;
    }

    @Override
    public int getCount() {
        // Example: with caddyRating 0 there are 3 rows, where position 0 is pin, 1 is feedback and
        // 2 is delete. With -1 there are 2 rows, where position 1 is delete.
        return caddyRating == -1 ? 2 : 3;
    }

    @Override
    public Object getItem(int position) {
        // No item object exists, so a click handler can only use the position to tell which option
        // was chosen.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView optionText;
        ImageView notRatingIcon;
        LinearLayout ratingArea;
        ImageView rating1;
        ImageView rating2;
        ImageView rating3;
        ImageView rating4;
        ImageView rating5;

        View itemView = convertView;
        // Each child view is stored on the row with setTag(key, view), using its own id as the
        // key. A recycled row then hands the views back without another findViewById.
        if (convertView == null) {
            // If convertView is null, then inflate the custom row
            // layout.
            itemView = View.inflate(context, R.layout.row_score_card_options,
                    null);

            optionText = itemView.findViewById(R.id.option_text);
            notRatingIcon = itemView.findViewById(R.id.not_rating_icon);
            ratingArea = itemView.findViewById(R.id.rating_area);
            rating1 = itemView.findViewById(R.id.rating1);
            rating2 = itemView.findViewById(R.id.rating2);
            rating3 = itemView.findViewById(R.id.rating3);
            rating4 = itemView.findViewById(R.id.rating4);
            rating5 = itemView.findViewById(R.id.rating5);

            itemView.setTag(R.id.option_text, optionText);
            itemView.setTag(R.id.not_rating_icon, notRatingIcon);
            itemView.setTag(R.id.rating_area, ratingArea);
            itemView.setTag(R.id.rating1, rating1);
            itemView.setTag(R.id.rating2, rating2);
            itemView.setTag(R.id.rating3, rating3);
            itemView.setTag(R.id.rating4, rating4);
            itemView.setTag(R.id.rating5, rating5);
        } else {
            // Relies on every convertView having been built by the branch above, which is what set
            // these keyed tags.
            optionText = (TextView) convertView.getTag(R.id.option_text);
            notRatingIcon = (ImageView) convertView.getTag(R.id.not_rating_icon);
            ratingArea = (LinearLayout) convertView.getTag(R.id.rating_area);
            rating1 = (ImageView) convertView.getTag(R.id.rating1);
            rating2 = (ImageView) convertView.getTag(R.id.rating2);
            rating3 = (ImageView) convertView.getTag(R.id.rating3);
            rating4 = (ImageView) convertView.getTag(R.id.rating4);
            rating5 = (ImageView) convertView.getTag(R.id.rating5);
        }

        switch (position) {
            case 0:
                optionText.setTextColor(context.getResources().getColor(
                        R.color.sms_icon_blue));

                if (hasAddedFavorite) {
                    optionText
                            .setText(R.string.score_scoreList_dialog_listItem_unpinRecord);
                } else {
                    optionText
                            .setText(R.string.score_scoreList_dialog_listItem_pinRecord);
                }

                break;
            case 1:
                // The blue colour is set first because a recycled row may still be red from a
                // delete entry. In the two-row case it is overridden with red just below.
                optionText.setTextColor(context.getResources().getColor(
                        R.color.sms_icon_blue));
                // In the two-row layout, position 1 is the delete entry rather than caddy
                // feedback.
                if (caddyRating == -1) {
                    optionText
                            .setText(R.string.score_scoreList_dialog_listItem_deleteRecord);
                    optionText.setTextColor(Color.RED);
                } else {
                    optionText.setText(R.string.score_scoreList_dialog_listItem_caddyFeedback);
                }
                break;
            case 2:
                // Position 2 exists only in the three-row layout, where it is always delete.
                optionText.setText(R.string.score_scoreList_dialog_listItem_deleteRecord);
                optionText.setTextColor(Color.RED);

                break;
        }

        // Only the feedback row shows rating views. Every other row hides both the stars and the
        // not-rated icon, so a recycled feedback row does not carry them over.
        if (position == 1 && caddyRating != -1) {
            switch (caddyRating) {
                // A rating of 0 shows only the not-rated icon.
                case 0:
                    ratingArea.setVisibility(View.GONE);
                    notRatingIcon.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    ratingArea.setVisibility(View.VISIBLE);
                    notRatingIcon.setVisibility(View.GONE);

                    // A rating of n sets the first n images to small_stars_down and the rest to
                    // small_stars. For example, rating 1 changes only rating1.
                    rating1.setImageResource(R.drawable.small_stars_down);
                    rating2.setImageResource(R.drawable.small_stars);
                    rating3.setImageResource(R.drawable.small_stars);
                    rating4.setImageResource(R.drawable.small_stars);
                    rating5.setImageResource(R.drawable.small_stars);
                    break;
                case 2:
                    ratingArea.setVisibility(View.VISIBLE);
                    notRatingIcon.setVisibility(View.GONE);

                    rating1.setImageResource(R.drawable.small_stars_down);
                    rating2.setImageResource(R.drawable.small_stars_down);
                    rating3.setImageResource(R.drawable.small_stars);
                    rating4.setImageResource(R.drawable.small_stars);
                    rating5.setImageResource(R.drawable.small_stars);
                    break;
                case 3:
                    ratingArea.setVisibility(View.VISIBLE);
                    notRatingIcon.setVisibility(View.GONE);

                    rating1.setImageResource(R.drawable.small_stars_down);
                    rating2.setImageResource(R.drawable.small_stars_down);
                    rating3.setImageResource(R.drawable.small_stars_down);
                    rating4.setImageResource(R.drawable.small_stars);
                    rating5.setImageResource(R.drawable.small_stars);
                    break;
                case 4:
                    ratingArea.setVisibility(View.VISIBLE);
                    notRatingIcon.setVisibility(View.GONE);

                    rating1.setImageResource(R.drawable.small_stars_down);
                    rating2.setImageResource(R.drawable.small_stars_down);
                    rating3.setImageResource(R.drawable.small_stars_down);
                    rating4.setImageResource(R.drawable.small_stars_down);
                    rating5.setImageResource(R.drawable.small_stars);
                    break;
                case 5:
                    ratingArea.setVisibility(View.VISIBLE);
                    notRatingIcon.setVisibility(View.GONE);

                    rating1.setImageResource(R.drawable.small_stars_down);
                    rating2.setImageResource(R.drawable.small_stars_down);
                    rating3.setImageResource(R.drawable.small_stars_down);
                    rating4.setImageResource(R.drawable.small_stars_down);
                    rating5.setImageResource(R.drawable.small_stars_down);
                    break;
                // Any value outside 0 to 5 shows the rating area but leaves all five images as
                // they already were on the row.
                default:
                    ratingArea.setVisibility(View.VISIBLE);
                    notRatingIcon.setVisibility(View.GONE);
                    break;
            }
        } else {
            ratingArea.setVisibility(View.GONE);
            notRatingIcon.setVisibility(View.GONE);
        }

        return itemView;
    }

}
