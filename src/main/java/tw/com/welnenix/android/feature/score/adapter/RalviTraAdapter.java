/*
 * Lists RalviTraRowDto rows by course name and filters them by typed text. The filtering follows
 * the pattern of the platform's ArrayAdapter. On the first filter run, the full list is copied
 * into mOriginalValues. Every later run filters that copy, while mObjects holds whatever list was
 * last published and backs getCount, getItem and getView. performFiltering builds the result from
 * snapshots taken under mLock. publishResults then swaps mObjects and notifies observers. A row
 * matches when its course name or default course name contains the text, ignoring case.
 */
package tw.com.welnenix.android.feature.score.adapter;

import app.dto.RalviTraRowDto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class RalviTraAdapter extends BaseAdapter implements Filterable {
    /**
     * Guards creation of mOriginalValues and each snapshot copy taken from it while filtering.
     */
    private final Object mLock = new Object();

    private int mResource;
    /**
     * A field id of 0 means the whole row layout is itself the TextView.
     */
    private int mFieldId = 0;

    private LayoutInflater mInflater;

    private List<RalviTraRowDto> mObjects;
    // A copy of the original mObjects array, initialized from and then used instead as soon as
    // the mFilter ArrayFilter is used. mObjects will then only contain the filtered values.
    private ArrayList<RalviTraRowDto> mOriginalValues;

    private ArrayFilter mFilter;

    /**
     * The given list is used by reference until the first filter result replaces mObjects.
     */
    public RalviTraAdapter(Context context, int resource, int textViewResourceId, List<RalviTraRowDto> objects) {
        init(context, resource, textViewResourceId, objects);
    }

    private void init(Context context, int resource, int textViewResourceId, List<RalviTraRowDto> objects) {
        if (context != null) mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResource = resource;
        mObjects = objects;
        mFieldId = textViewResourceId;
    }

    @Override
    public int getCount() {
        // Counts the currently published list, which after filtering holds only the matching rows.
        return mObjects.size();
    }

    @Override
    public RalviTraRowDto getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so the same row can get a different id after a filter changes
        // the list.
        return position;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, mResource);
    }

    private View createViewFromResource(int position, View convertView, ViewGroup parent, int
            resource) {
        TextView text;

        // A recycled row view is reused; a new one is inflated only when none is supplied.
        if (convertView == null) {
            convertView = mInflater.inflate(resource, parent, false);
        }

        try {
            if (mFieldId == 0) {
                //  If no custom field is assigned, assume the whole resource is a TextView
                text = (TextView) convertView;
            } else {
                //  Otherwise, find the TextView field within the layout
                text = convertView.findViewById(mFieldId);
            }
        } catch (ClassCastException e) {
            // A row or field that is not a TextView fails the cast, which is rethrown with a
            // message stating the requirement.
            throw new IllegalStateException(
                    "ArrayAdapter requires the resource ID to be a TextView", e);
        }

        RalviTraRowDto item = getItem(position);
        // Only the course name is shown, although the filter also matches on the default course
        // name.
        text.setText(item.getCourseName());

        return convertView;
    }

    /**
     * <p>An array filter constrains the content of the array adapter with
     * the supplied text. Each item whose names neither start with nor
     * contain that text is removed from the list.</p>
     */
    private class ArrayFilter extends Filter {
        @SuppressWarnings("unchecked")
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // The full list is copied on the first run, so clearing the text later restores every
            // row.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<>(mObjects);
                }
            }

            // Null or empty text republishes a copy of the full original list.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<RalviTraRowDto> list;
                synchronized (mLock) {
                    list = new ArrayList<>(mOriginalValues);
                }
                results.values = list;
                results.count = list.size();
            } else {
                // The prefix, course name and default course name are all lowercased.
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<RalviTraRowDto> values;
                synchronized (mLock) {
                    values = new ArrayList<>(mOriginalValues);
                }

                ArrayList<RalviTraRowDto> newValues = new ArrayList<>();

                // Since startsWith implies contains, a row is kept exactly when either lowercased
                // name contains the text, and rows keep their original order. For example, "lake"
                // keeps both "Lakeview" and "Green Lake".
                for (RalviTraRowDto value : values) {
                    String courseName =
                            (value.getCourseName() == null) ? "" : value.getCourseName().toLowerCase();
                    String defaultCourseName =
                            (value.getDefaultCourseName() == null) ? "" : value.getDefaultCourseName().toLowerCase();

                    if (courseName.startsWith(prefixString) || defaultCourseName.startsWith(prefixString)) {
                        newValues.add(value);
                    } else if (courseName.contains(prefixString) || defaultCourseName.contains(prefixString)) {
                        newValues.add(value);
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Null results leave the shown list unchanged; any element that is not a
            // RalviTraRowDto is dropped while copying.
            List<?> resultList = (List<?>) results.values;
            List<RalviTraRowDto> list = new ArrayList<>();
            if (resultList == null) {
                return;
            } else {
                for (Object object : resultList) {
                    if (object instanceof RalviTraRowDto) {
                        list.add((RalviTraRowDto) object);
                    }
                }
            }
            mObjects = list;
            // An empty result is reported as an invalidated data set; a non-empty one is reported
            // as changed.
            if (mObjects.size() > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    /**
     * One filter instance is created on first request and reused afterwards.
     */
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }
}
