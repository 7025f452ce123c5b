/*
 * The constructor copies the courses, and shown starts as that full copy. Each filter pass scans
 * the copy on the Filter's worker thread and builds a new list of matches. publishResults then
 * swaps that list into shown on the UI thread and refreshes the view. The copy itself never
 * changes, so clearing the search brings back every named course.
 */
package tw.com.welnenix.android.feature.more.course_info;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tw.com.welnenix.android.infrastructure.parseobject.CourseModel;

/**
 * The flat course list that course info shows while searching: one row a course, filtered by the
 * search text anywhere in the course name, ignoring case.
 */
class CourseInfoRowAdapter extends BaseAdapter implements Filterable {
    private final int layoutId;
    private final int textViewId;
    private final List<CourseModel> courses;
    private List<CourseModel> shown;

    CourseInfoRowAdapter(int layoutId, int textViewId, List<CourseModel> courses) {
        this.layoutId = layoutId;
        this.textViewId = textViewId;
        // Copied so that later changes to the caller's list do not reach this adapter.
        this.courses = new ArrayList<>(courses);
        this.shown = this.courses;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public CourseModel getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions within the current filtered list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        ((TextView) view.findViewById(textViewId)).setText(getItem(position).getCourseName());
        return view;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is created on every call, and it shares no state with earlier ones.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null constraint becomes empty text. Every non-null name contains empty text,
                // so all named courses match.
                String text = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT);
                List<CourseModel> matches = new ArrayList<>();
                for (CourseModel course : courses) {
                    String name = course.getCourseName();
                    // Both sides use Locale.ROOT, so "pine" matches "Pine Valley" whatever the
                    // device locale is. Courses with null names never match.
                    if (name != null && name.toLowerCase(Locale.ROOT).contains(text)) {
                        matches.add(course);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only shown is replaced; the full list stays as it is.
                shown = (List<CourseModel>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
