/*
 * List adapter that flattens a list of ZoneSnapshot objects into nine rows per zone. setItems
 * copies each zone's name and the first nine entries of its par and white lists into parallel
 * arrays. getCount reports the flattened length and stays 0 until setItems has filled them, so no
 * rows are requested before then. getView fills a recycled row from those arrays, plus an optional
 * note from the constructor's list. It greys and locks rows after the first when the GPS purchase
 * and trial checks fail.
 */
package course.adapter;

import app.dto.ZoneSnapshot;

import app.golf.ui.AppUtils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PageAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Optional labels indexed by row position; the constructor turns null into an empty list, so
     * it is never null.
     */
    private ArrayList notes;
    /**
     * paragraphNumbers and wordCounts hold nine entries per zone, indexed by flattened row
     * position; pageTitles holds one entry per zone and is read with position / 9.
     */
    private String[] paragraphNumbers;
    private String[] pageTitles;
    private String[] wordCounts;

    /**
     * Caches a row's child views in its tag so findViewById runs only when a row is first
     * inflated.
     */
    private class ViewHolder {
        TextView noteView;
        TextView pageNumberView;
        TextView paragraphView;
        TextView wordCountView;
        ImageView iconView;

    }


    public PageAdapter(Context c, ArrayList notes) {
        this.context = c;
        if (notes == null) {
            notes = new ArrayList();
        }
        this.notes = notes;
    }

    public void setItems(List<ZoneSnapshot> courses) {
        // Null or empty input leaves the arrays untouched, so previously set items remain shown.
        if (courses != null && courses.size() != 0) {
            // Two zones give 18-entry row arrays and a 2-entry title array.
            this.paragraphNumbers = new String[(courses.size() * 9)];
            this.wordCounts = new String[(courses.size() * 9)];
            this.pageTitles = new String[courses.size()];
            int zoneIndex = 0;
            int holeIndex = 0;
            for (ZoneSnapshot datum : courses) {
                this.pageTitles[zoneIndex] = datum.getZoneName();
                List<?> places = datum.getPar();
                List<?> whites = datum.getWhite();
                int hole = 0;
                // Each zone's par and white lists must hold at least nine String entries; a
                // shorter list throws from get, and extra entries are ignored.
                while (hole < 9) {
                    // holeIndex keeps counting across zones, so the first hole of the second zone
                    // lands at index 9.
                    this.paragraphNumbers[holeIndex] = (String) places.get(hole);
                    this.wordCounts[holeIndex] = (String) whites.get(hole);
                    hole++;
                    holeIndex++;
                }
                zoneIndex++;
            }
        }
    }

    @Override
    public int getCount() {
        if (this.paragraphNumbers == null) {
            return 0;
        }
        return this.paragraphNumbers.length;
    }

    @Override
    public Object getItem(int pnum) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        boolean moreThanTwoNines = false;
        ViewHolder viewHolder;
        // A new row is inflated and its views cached only when no recycled view is offered;
        // otherwise the cached holder is reused.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(this.context, R.layout.screen_pageitem, null);
            viewHolder.pageNumberView = (TextView) view.findViewById(R.id.page_number);
            viewHolder.noteView = (TextView) view.findViewById(R.id.note);
            viewHolder.paragraphView = (TextView) view.findViewById(R.id.paragraph);
            viewHolder.wordCountView = (TextView) view.findViewById(R.id.page_score);
            viewHolder.iconView = (ImageView) view.findViewById(R.id.icon);
            view.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) view.getTag();

        }
        String label = "";
        // Rows beyond the notes list get an empty label, which labelOrDefault may then replace.
        if (position < this.notes.size()) {
            label = (String) this.notes.get(position);
        }
        // The displayed number is one-based: position 0 shows "1".
        viewHolder.pageNumberView.setText(String.format(this.context.getString(R.string.facility_item_text), String.valueOf(position + 1)));
        // More than 18 rows means three or more zones; for example, 27 rows set the flag.
        if (this.paragraphNumbers.length > 9 * 2) {
            moreThanTwoNines = true;
        }
        // For an empty note with three or more zones, the label becomes zone title plus hole
        // number. Position 10 reads pageTitles[1] with hole 2. With two or fewer zones it stays
        // empty and is hidden.
        label = StringUtils.labelOrDefault(label, this.pageTitles[position / 9], (position % 9) + 1, !moreThanTwoNines);
        viewHolder.noteView.setText(label);
        TextView textView = viewHolder.noteView;
        // An empty label is GONE, so it takes no space.
        textView.setVisibility(label.isEmpty() ? View.GONE : View.VISIBLE);
        // This view is looked up on every call because the holder does not cache it.
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.layout_width);
        // The width is 150 dp with three or more zones and 100 dp otherwise, converted to pixels
        // by dpToPx, and the block is centred vertically.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) AppUtils.dpToPx(this.context, (float) (moreThanTwoNines ? 150 : 100)), RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        linearLayout.setLayoutParams(layoutParams);
        viewHolder.paragraphView.setText("Par " + this.paragraphNumbers[position]);
        viewHolder.wordCountView.setText(this.wordCounts[position] + " " + this.context.getString(R.string.achieved));
        // the first entry is always unlocked
        if (position > 0) {
            // Every branch sets the icon and all four text colours, because a recycled row may
            // still carry the grey of a locked row.
            if (AppUtils.isGpsPurchased()) {
                viewHolder.iconView.setImageResource(R.drawable.gps_checkmark);
                viewHolder.pageNumberView.setTextColor(Color.BLACK);
                viewHolder.paragraphView.setTextColor(Color.BLACK);
                viewHolder.wordCountView.setTextColor(Color.BLACK);
                viewHolder.noteView.setTextColor(Color.BLACK);
            } else if (!AppUtils.hasGpsTrialDate() || AppUtils.isGpsTrialExpired()) {
                viewHolder.iconView.setImageResource(R.drawable.ic_lock_gps);
                viewHolder.pageNumberView.setTextColor(context.getResources().getColor(R.color.grey_med));
                viewHolder.paragraphView.setTextColor(this.context.getResources().getColor(R.color.grey_med));
                viewHolder.wordCountView.setTextColor(this.context.getResources().getColor(R.color.grey_med));
                viewHolder.noteView.setTextColor(this.context.getResources().getColor(R.color.grey_med));
            } else {
                viewHolder.iconView.setImageResource(R.drawable.gps_checkmark);
                viewHolder.pageNumberView.setTextColor(Color.BLACK);
                viewHolder.paragraphView.setTextColor(Color.BLACK);
                viewHolder.wordCountView.setTextColor(Color.BLACK);
                viewHolder.noteView.setTextColor(Color.BLACK);
            }
        } else {
            viewHolder.iconView.setImageResource(R.drawable.gps_checkmark);
            viewHolder.pageNumberView.setTextColor(Color.BLACK);
            viewHolder.paragraphView.setTextColor(Color.BLACK);
            viewHolder.wordCountView.setTextColor(Color.BLACK);
            viewHolder.noteView.setTextColor(Color.BLACK);
        }


        return view;
    }



}
