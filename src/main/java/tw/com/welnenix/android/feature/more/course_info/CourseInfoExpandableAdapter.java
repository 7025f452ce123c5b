/*
 * setCourses rebuilds the group names and the course lists together. A group's position is both
 * its key in the SparseArray and its index in groupNames. The favourites group at position 0 is
 * always present, even when empty. A favourite course also appears again in its area group.
 */
package tw.com.welnenix.android.feature.more.course_info;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.parseobject.CourseModel;
import tw.com.welnenix.android.infrastructure.parseobject.UserModel;

/**
 * The grouped course list of course info: the user's favourite courses as group 0, then one group
 * per area in the order the courses come; each child is a course.
 */
class CourseInfoExpandableAdapter extends BaseExpandableListAdapter {
    private final Context context;
    /**
     * This is the caller's own array, which setCourses clears and refills.
     */
    private final SparseArray<List<CourseModel>> courses;
    private final List<String> groupNames = new ArrayList<>();

    CourseInfoExpandableAdapter(Context context, SparseArray<List<CourseModel>> courses) {
        this.context = context;
        this.courses = courses;
    }

    void setCourses(List<CourseModel> list) {
        courses.clear();
        groupNames.clear();
        // With no current user the favourites group is still added, but it stays empty.
        UserModel user = (UserModel) ParseUser.getCurrentUser();
        List<CourseModel> favorites = new ArrayList<>();
        for (CourseModel course : list) {
            if (user != null && user.isCourseAlreadyMyFavorite(course)) {
                favorites.add(course);
            }
        }
        courses.put(0, favorites);
        groupNames.add(context.getString(R.string.course_info_favorites));
        for (String area : CourseModel.getAreaList(list)) {
            List<CourseModel> inArea = new ArrayList<>();
            for (CourseModel course : list) {
                // Areas match ignoring case. A course with a null area matches no group.
                if (area.equalsIgnoreCase(course.getArea())) {
                    inArea.add(course);
                }
            }
            // The key is taken before the name is added, so it equals the group's index.
            // Favourites is 0, the first area 1, the second 2.
            courses.put(groupNames.size(), inArea);
            groupNames.add(area);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Assumes setCourses has stored a list for every group position that groupNames counts.
        return courses.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return courses.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions that change when setCourses rebuilds the groups, so hasStableIds
        // returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(
                groupNames.get(groupPosition) + " (" + getChildrenCount(groupPosition) + ")");
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(R.layout.simple_row_info_details, parent, false);
        ((TextView) view.findViewById(R.id.simpleRowInfoDetailsTitle)).setText(
                ((CourseModel) getChild(groupPosition, childPosition)).getCourseName());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every course row is selectable.
        return true;
    }
}
