/*
 * Fills a score card's option list, where row 0 adds or removes the favorite depending on
 * hasAddedFavorite and the last row is a red report entry. With a caddy rating, a middle row
 * titled with score_card_options_send_to_contact also shows that rating as five star images, or as
 * the favorite icon when the rating is 0. Row views cache their child views as tags keyed by the
 * views' own ids, so recycled rows skip the lookups. getItem and getItemId carry no data, so
 * callers act on the position alone.
 */
package tw.com.welnenix.android.feature.score.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tw.com.welnenix.android.R;

/**
 * Option list of 2 rows (favorite, delete), or 3 rows when a caddy rating is given (favorite, rate
 * the caddy, delete).
 */
class ScoreCardOptionsAdapter extends BaseAdapter {
    private final boolean hasAddedFavorite;
    private final Context context;
    /**
     * -1 means no rating. 0 shows the favorite icon, and 1 to 5 set how many stars use the first
     * image. Any other value shows the star row without setting its images.
     */
    private final int caddyRating;

    ScoreCardOptionsAdapter(Context context, boolean hasAddedFavorite) {
        this.context = context;
        this.hasAddedFavorite = hasAddedFavorite;
        // A rating of -1 means no rating, which leaves out the caddy rating row.
        this.caddyRating = -1;
    }

    ScoreCardOptionsAdapter(Context context, boolean hasAddedFavorite, int caddyRating) {
        this.context = context;
        this.hasAddedFavorite = hasAddedFavorite;
        this.caddyRating = caddyRating;
    }


    @Override
    public int getCount() {
        // Two rows without a rating, three with one.
        return caddyRating == -1 ? 2 : 3;
    }

    @Override
    public Object getItem(int position) {
        // No item objects are exposed; callers must decide by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        TextView title;
        ImageView caddyFavoriteSet;
        LinearLayout caddyRatingSet;
        ImageView star1;
        ImageView star2;
        ImageView star3;
        ImageView star4;
        ImageView star5;

        // On first inflation, each child view is stored as a tag under its own id. Recycled rows
        // read the same tags back instead of searching the layout again.
        if (convertView == null) {
            v = View.inflate(context, R.layout.score_card_option_item, null);
            title = v.findViewById(R.id.title);
            caddyFavoriteSet = v.findViewById(R.id.is_caddy_favorite);
            caddyRatingSet = v.findViewById(R.id.caddy_rating);
            star1 = v.findViewById(R.id.caddy_rating_star1);
            star2 = v.findViewById(R.id.caddy_rating_star2);
            star3 = v.findViewById(R.id.caddy_rating_star3);
            star4 = v.findViewById(R.id.caddy_rating_star4);
            star5 = v.findViewById(R.id.caddy_rating_star5);
            v.setTag(R.id.title, title);
            v.setTag(R.id.is_caddy_favorite, caddyFavoriteSet);
            v.setTag(R.id.caddy_rating, caddyRatingSet);
            v.setTag(R.id.caddy_rating_star1, star1);
            v.setTag(R.id.caddy_rating_star2, star2);
            v.setTag(R.id.caddy_rating_star3, star3);
            v.setTag(R.id.caddy_rating_star4, star4);
            v.setTag(R.id.caddy_rating_star5, star5);
        } else {
            title = (TextView) convertView.getTag(R.id.title);
            caddyFavoriteSet = (ImageView) convertView.getTag(R.id.is_caddy_favorite);
            caddyRatingSet = (LinearLayout) convertView.getTag(R.id.caddy_rating);
            star1 = (ImageView) convertView.getTag(R.id.caddy_rating_star1);
            star2 = (ImageView) convertView.getTag(R.id.caddy_rating_star2);
            star3 = (ImageView) convertView.getTag(R.id.caddy_rating_star3);
            star4 = (ImageView) convertView.getTag(R.id.caddy_rating_star4);
            star5 = (ImageView) convertView.getTag(R.id.caddy_rating_star5);
        }

        switch (position) {
            case 0: {
                // Rows 0 and 1 reset the text color on every bind, so a recycled red delete row
                // does not keep its red.
                title.setTextColor(context.getResources().getColor(R.color.dark_black));
                if (hasAddedFavorite) {
                    title.setText(R.string.filter_options_remove_favorite);
                } else {
                    title.setText(R.string.filter_options_add_favorite);
                }
                break;
            }
            case 1: {
                title.setTextColor(context.getResources().getColor(R.color.dark_black));
                // Without a rating, row 1 is the last row and so becomes the red report entry.
                if (caddyRating == -1) {
                    title.setText(R.string.filter_options_report);
                    title.setTextColor(Color.RED);
                } else {
                    title.setText(R.string.score_card_options_send_to_contact);
                }
                break;
            }
            case 2: {
                // Row 2 exists only when a rating is given, so it is always the report entry in
                // that layout.
                title.setText(R.string.filter_options_report);
                title.setTextColor(Color.RED);
                break;
            }
        }

        // Only the caddy rating row shows the rating; every other row hides both the stars and
        // the favorite icon.
        if (position == 1 && caddyRating != -1) {
            // A rating of n gives the first n stars btreward1 and the rest btreward2, e.g. rating
            // 3 gives stars 1 to 3 btreward1 and stars 4 and 5 btreward2.
            switch (caddyRating) {
                // A rating of 0 swaps the star row for the favorite icon.
                case 0: {
                    caddyRatingSet.setVisibility(View.GONE);
                    caddyFavoriteSet.setVisibility(View.VISIBLE);
                    break;
                }
                case 1: {
                    caddyRatingSet.setVisibility(View.VISIBLE);
                    caddyFavoriteSet.setVisibility(View.GONE);
                    star1.setImageResource(R.drawable.btn_btreward1);
                    star2.setImageResource(R.drawable.btn_btreward2);
                    star3.setImageResource(R.drawable.btn_btreward2);
                    star4.setImageResource(R.drawable.btn_btreward2);
                    star5.setImageResource(R.drawable.btn_btreward2);
                    break;
                }
                case 2: {
                    caddyRatingSet.setVisibility(View.VISIBLE);
                    caddyFavoriteSet.setVisibility(View.GONE);
                    star1.setImageResource(R.drawable.btn_btreward1);
                    star2.setImageResource(R.drawable.btn_btreward1);
                    star3.setImageResource(R.drawable.btn_btreward2);
                    star4.setImageResource(R.drawable.btn_btreward2);
                    star5.setImageResource(R.drawable.btn_btreward2);
                    break;
                }
                case 3: {
                    caddyRatingSet.setVisibility(View.VISIBLE);
                    caddyFavoriteSet.setVisibility(View.GONE);
                    star1.setImageResource(R.drawable.btn_btreward1);
                    star2.setImageResource(R.drawable.btn_btreward1);
                    star3.setImageResource(R.drawable.btn_btreward1);
                    star4.setImageResource(R.drawable.btn_btreward2);
                    star5.setImageResource(R.drawable.btn_btreward2);
                    break;
                }
                case 4: {
                    caddyRatingSet.setVisibility(View.VISIBLE);
                    caddyFavoriteSet.setVisibility(View.GONE);
                    star1.setImageResource(R.drawable.btn_btreward1);
                    star2.setImageResource(R.drawable.btn_btreward1);
                    star3.setImageResource(R.drawable.btn_btreward1);
                    star4.setImageResource(R.drawable.btn_btreward1);
                    star5.setImageResource(R.drawable.btn_btreward2);
                    break;
                }
                case 5: {
                    caddyRatingSet.setVisibility(View.VISIBLE);
                    caddyFavoriteSet.setVisibility(View.GONE);
                    star1.setImageResource(R.drawable.btn_btreward1);
                    star2.setImageResource(R.drawable.btn_btreward1);
                    star3.setImageResource(R.drawable.btn_btreward1);
                    star4.setImageResource(R.drawable.btn_btreward1);
                    star5.setImageResource(R.drawable.btn_btreward1);
                    break;
                }
                // An out-of-range rating shows the star row but sets no images, so the stars keep
                // whatever the layout or a recycled row last held.
                default: {
                    caddyRatingSet.setVisibility(View.VISIBLE);
                    caddyFavoriteSet.setVisibility(View.GONE);
                    break;
                }
            }
        } else {
            caddyRatingSet.setVisibility(View.GONE);
            caddyFavoriteSet.setVisibility(View.GONE);
        }

        return v;
    }
}
