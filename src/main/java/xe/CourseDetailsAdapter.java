/*
 * Builds every group and row once in the constructor from a course model, then serves them
 * unchanged to an expandable list. groups and rows are parallel lists filled together, so one
 * group position indexes both; the first group is always the course itself, followed by one group
 * per zone that has data. Group and child views are each one line of text in a platform layout,
 * reused when the list offers one.
 */
package xe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.parseobject.CourseModel;
import tw.com.welnenix.android.infrastructure.parseobject.CourseZoneModel;

/**
 * One course's details for course info: a group with the course's address, phone and prices, then
 * a group per zone with each hole's par and length from the white tees.
 */
public class CourseDetailsAdapter extends BaseExpandableListAdapter {
    private final Context context;
    /**
     * Each entry holds the row texts of the group at the same index in groups.
     */
    private final List<String> groups = new ArrayList<>();
    private final List<List<String>> rows = new ArrayList<>();

    public CourseDetailsAdapter(Context context, CourseModel course) {
        this.context = context;
        List<String> info = new ArrayList<>();
        // Empty or null fields are left out, so the course group can end up with no rows yet is
        // still shown.
        addRow(info, R.string.course_info_address, course.getAddress());
        addRow(info, R.string.course_info_phone, course.getPhoneNumber());
        addRow(info, R.string.course_info_weekdays_price, course.getWeekdaysPrice());
        addRow(info, R.string.course_info_weekends_price, course.getWeekendsPrice());
        addRow(info, R.string.course_info_caddy_price, course.getCaddyPrice());
        addRow(info, R.string.course_info_cart_price, course.getCartPrice());
        groups.add(course.getCourseName());
        rows.add(info);
        List<CourseZoneModel> zones = course.getCourseZonesArray();
        // Without zones only the course group exists.
        if (zones == null) {
            return;
        }
        for (CourseZoneModel zone : zones) {
            // A zone that was stored as a bare pointer has no numbers to show.
            if (!zone.isDataAvailable()) {
                continue;
            }
            String[] pars = zone.getZoneInfo().getPar();
            String[] lengths = zone.getZoneInfo().getWhite();
            List<String> holes = new ArrayList<>();
            // At most nine holes per zone, fewer when the par list is shorter; the hole number
            // counts on from the zone's order, so order 1 with i = 0 gives hole 10.
            for (int i = 0; i < 9 && i < pars.length; i++) {
                // A hole with no white length gets an empty length in its text.
                holes.add(context.getString(R.string.course_info_hole, zone.getOrder() * 9 + i + 1, pars[i],
                        i < lengths.length ? lengths[i] : ""));
            }
            groups.add(zone.getZoneName());
            rows.add(holes);
        }
    }

    /**
     * label is a format string resource that takes the value as its one argument.
     */
    private void addRow(List<String> info, int label, String value) {
        if (value != null && !value.isEmpty()) {
            info.add(context.getString(label, value));
        }
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return rows.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return rows.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, unique only within their group; hasStableIds returns false, so
        // the list does not count on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return text(convertView, parent, android.R.layout.simple_expandable_list_item_1, groups.get(groupPosition));
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return text(convertView, parent, android.R.layout.simple_list_item_1, rows.get(groupPosition).get(childPosition));
    }

    private View text(View convertView, ViewGroup parent, int layout, String text) {
        // The list recycles group views for groups and child views for children, so a reused view
        // already has the layout asked for.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(text);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
