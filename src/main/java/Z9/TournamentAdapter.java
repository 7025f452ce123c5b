/*
 * Groups tournaments by year for an expandable list. updateData puts the given models into year
 * buckets in the order each year first appears, then fills two parallel lists that every group and
 * child callback reads by index. Group rows show the year. Child rows show the tournament name
 * above a line made of the course name followed by the game dates.
 */
package Z9;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import app.dto.TournamentModel2;

/**
 * The public tournaments grouped by year, in the order they come (newest first); each row shows
 * the tournament's name, course and game dates.
 */
public class TournamentAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<String> years = new ArrayList<>();
    /**
     * Parallel to years: the list at index i holds the tournaments of years.get(i), so updateData
     * clears and refills both lists together.
     */
    private final List<List<TournamentModel2>> tournaments = new ArrayList<>();

    public TournamentAdapter(Context context) {
        this.context = context;
    }

    public void updateData(List<TournamentModel2> models) {
        // LinkedHashMap keeps years in first-seen order, and each bucket keeps input order. For
        // example, input years 2024, 2023, 2024 give group 2024 with two entries, then group 2023.
        Map<String, List<TournamentModel2>> byYear = new LinkedHashMap<>();
        for (TournamentModel2 model : models) {
            // Models with no year fall into one shared group whose header shows no text.
            String year = model.getYear() == null ? "" : model.getYear();
            List<TournamentModel2> group = byYear.get(year);
            if (group == null) {
                group = new ArrayList<>();
                byYear.put(year, group);
            }
            group.add(model);
        }
        years.clear();
        tournaments.clear();
        years.addAll(byYear.keySet());
        tournaments.addAll(byYear.values());
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return years.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return tournaments.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return years.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return tournaments.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so they hold only while the data stays unchanged, and
        // hasStableIds reports false to match.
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
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : View.inflate(context, android.R.layout.simple_expandable_list_item_1, null);
        ((TextView) view.findViewById(android.R.id.text1)).setText(years.get(groupPosition));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        View view = convertView != null ? convertView
                : View.inflate(context, android.R.layout.simple_expandable_list_item_2, null);
        TournamentModel2 model = tournaments.get(groupPosition).get(childPosition);
        ((TextView) view.findViewById(android.R.id.text1)).setText(model.getTournamentName());
        // The course name (empty if null) comes first, then two spaces before the first date and
        // ", " between later dates. Course "Lakeside" with dates [a, b] gives "Lakeside  a, b".
        StringBuilder detail = new StringBuilder(model.getCourseName() == null ? "" : model.getCourseName());
        JSONArray dates = model.getGameDates();
        // A null dates array skips the loop and leaves the course name alone.
        for (int i = 0; dates != null && i < dates.length(); i++) {
            detail.append(i == 0 ? "  " : ", ").append(dates.optString(i));
        }
        ((TextView) view.findViewById(android.R.id.text2)).setText(detail);
        return view;
    }
}
