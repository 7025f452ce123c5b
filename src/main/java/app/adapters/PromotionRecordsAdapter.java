/*
 * Shows purchase records grouped by month in an expandable list. setGroups stores the month list
 * by reference, and every count and view method then reads it; the counts report zero while it is
 * null. Group headers show the month label, the record count, an indicator while expanded, and a
 * colour bar graded by position through interpolateColor. Row views are recycled, and their child
 * views are cached in holder objects stored as the view tag.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import app.dto.PurchaseItem;
import app.golf.ui.DateUtils;
import tw.com.welnenix.android.R;
import tw.com.welnenix.android.feature.team.promotion_records.PromotionRecordsFragment;

public class PromotionRecordsAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private List<PromotionRecordsFragment.MonthGroup> groups;

    public PromotionRecordsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Blends each channel linearly from #006837 toward #8cc63f and truncates the result to int.
     * For fraction 0.25, red is 0 + (int)(140 × 0.25) = 35, green is 104 + (int)(94 × 0.25) = 127,
     * and blue is 55 + (int)(8 × 0.25) = 57. A parse failure returns 0, which as a colour int is
     * fully transparent.
     */
    private int interpolateColor(float fraction) {
        try {
            int startRed = Integer.parseInt("00", 16);
            int startGreen = Integer.parseInt("006837".substring(2, 4), 16);
            int startBlue = Integer.parseInt("006837".substring(4, 6), 16);
            int endRed = Integer.parseInt("8c", 16);
            int endGreen = Integer.parseInt("8cc63f".substring(2, 4), 16);
            int endBlue = Integer.parseInt("8cc63f".substring(4, 6), 16);
            int red = ((int) ((endRed - startRed) * fraction)) + startRed;
            int green = ((int) ((endGreen - startGreen) * fraction)) + startGreen;
            int blueOffset = (int) (fraction * (endBlue - startBlue));
            StringBuilder sb = new StringBuilder();
            sb.append("result RGB = (");
            sb.append(red);
            sb.append(" , ");
            sb.append(green);
            sb.append(", ");
            sb.append(blueOffset + startBlue);
            sb.append(")");
            return Color.rgb(red, green, blueOffset + startBlue);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Keeps the list reference as given rather than a copy, so later changes to that list change
     * what the adapter reads.
     */
    public void setGroups(List<PromotionRecordsFragment.MonthGroup> list) {
        this.groups = list;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every group and child id is 0 and hasStableIds is false, so rows cannot be told apart by
        // id.
        return 0;
    }

    /**
     * Binds one record, looked up first by group index and then by child index. A null record
     * leaves the views as they were.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        RecordHolder recordHolder;
        PurchaseItem purchaseItem;
        View inflate;
        String dateText;
        // A recycled view already carries its RecordHolder as its tag; a new view is inflated and
        // tagged once.
        if (view == null) {
            recordHolder = new RecordHolder();
            inflate = View.inflate(this.context, R.layout.item_promotion_record, null);
            recordHolder.date = (TextView) inflate.findViewById(R.id.promotion_record_date);
            recordHolder.detail = (TextView) inflate.findViewById(R.id.record_detail_text);
            recordHolder.itemName = (TextView) inflate.findViewById(R.id.promotion_record_item_name);
            recordHolder.price = (TextView) inflate.findViewById(R.id.promotion_record_price);
            inflate.setTag(recordHolder);
        } else {
            recordHolder = (RecordHolder) view.getTag();
            inflate = view;
        }
        PromotionRecordsFragment.MonthGroup monthGroup = this.groups.get(groupPosition);
        purchaseItem = monthGroup.getRecords().get(childPosition);
        if (purchaseItem != null) {
            String monthDay = DateUtils.formatMonthDay(purchaseItem.getPurchaseDate());
            // One leading zero is dropped, so a value beginning "07" is shown from "7".
            if (monthDay.startsWith("0")) {
                dateText = monthDay.substring(1, monthDay.length());
            } else {
                dateText = monthDay;
            }
            recordHolder.date.setText(dateText);
            recordHolder.detail.setText(purchaseItem.getUserRealName());
            recordHolder.itemName.setText(purchaseItem.getItemName());
            // The price is narrowed to int before display, so no decimal part appears.
            recordHolder.price.setText(String.valueOf((int) purchaseItem.getPrice()));
        }
        return inflate;
    }

    /**
     * Returns zero when there are no groups, or when the group or its record list is null.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (this.groups == null) {
            return 0;
        }
        PromotionRecordsFragment.MonthGroup monthGroup = this.groups.get(groupPosition);
        return (!(monthGroup == null) && !(monthGroup.getRecords() == null)) ? monthGroup.getRecords().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return this.groups == null ? 0 : this.groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        RecordGroupHolder recordGroupHolder;
        int color;
        if (view == null) {
            recordGroupHolder = new RecordGroupHolder();
            view = View.inflate(this.context, R.layout.item_promotion_record_group, null);
            recordGroupHolder.title = (TextView) view.findViewById(R.id.promotion_record_group_title);
            recordGroupHolder.count = (TextView) view.findViewById(R.id.promotion_record_group_count);
            recordGroupHolder.colorBar = (LinearLayout) view.findViewById(R.id.promotion_record_group_color_bar);
            recordGroupHolder.expandIndicator = (RelativeLayout) view.findViewById(R.id.promotion_record_group_expand_indicator);
            view.setTag(recordGroupHolder);
        } else {
            recordGroupHolder = (RecordGroupHolder) view.getTag();
        }
        recordGroupHolder.title.setText(this.groups.get(groupPosition).getMonthLabel());
        // Taken from getChildrenCount, so a null record list shows "0".
        recordGroupHolder.count.setText(String.valueOf(getChildrenCount(groupPosition)));
        // The indicator shows only while the group is open.
        if (isExpanded) {
            recordGroupHolder.expandIndicator.setVisibility(View.VISIBLE);
        } else {
            recordGroupHolder.expandIndicator.setVisibility(View.GONE);
        }
        // The color bar runs dark to light: first group #006837, last #8cc63f, middle ones at
        // groupPosition/(n-1). For example, five groups give groupPosition=2 a fraction of 0.5,
        // rgb(70,151,59). A single group takes the start color, which also avoids dividing by zero.
        if (getGroupCount() <= 1) {
            color = Color.parseColor("#006837");
        } else if (groupPosition == 0) {
            color = Color.parseColor("#006837");
        } else if (groupPosition == getGroupCount() - 1) {
            color = Color.parseColor("#8cc63f");
        } else {
            try {
                // This branch is reached only with at least three groups, so the fraction lies
                // strictly between 0 and 1.
                color = interpolateColor(((float) groupPosition) / ((float) (getGroupCount() - 1)));
            } catch (NumberFormatException e) {
                color = 0;
                e.printStackTrace();
            }
        }
        recordGroupHolder.colorBar.setBackgroundColor(color);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the header's views so a recycled header view skips findViewById.
     */
    private class RecordGroupHolder {
        LinearLayout colorBar;
        TextView count;
        RelativeLayout expandIndicator;
        TextView title;

        private RecordGroupHolder() {
        }
    }

    /**
     * Caches the four text views of one record row.
     */
    private class RecordHolder {
        TextView date;
        TextView detail;
        TextView itemName;
        TextView price;

        private RecordHolder() {
        }
    }
}
