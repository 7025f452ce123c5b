/*
 * Lists CourseModel items, each shown as its course name in a TextView, and supports filtering by
 * text typed into a Filterable host. On the first filter run the full list is copied into
 * mOriginalValues under mLock, and every later run starts from that copy, so narrowing the list
 * never loses items. An item is kept when its lowercased course name, or its raw "courseName"
 * field, contains the lowercased constraint anywhere. publishResults then swaps the displayed list
 * and notifies observers.
 */
package tw.com.welnenix.android.score.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tw.com.welnenix.android.parseobject.CourseModel;

public class RalviTraAdapter extends BaseAdapter
        implements Filterable {

    /**
     * The inflater is obtained only when context is non-null. textViewResourceId 0 means the whole
     * row layout is itself the TextView.
     */
    public RalviTraAdapter(Context context, int resource, int textViewResourceId, List<CourseModel> objects) {
        init(context, resource, textViewResourceId, objects);
    }

    private List<CourseModel> mObjects;

    private int mResource;

    private int mFieldId = 0;

    private LayoutInflater mInflater;

    /**
     * Guards the copies of mOriginalValues, because Filter runs performFiltering on a worker
     * thread while the adapter is read on the UI thread.
     */
    private final Object mLock = new Object();

    private ArrayFilter mFilter;

    private ArrayList<CourseModel> mOriginalValues;

    /**
     * Reuses convertView when it is given, otherwise inflates the row without attaching it, then
     * writes the course name of the item at that position.
     */
    private View createViewFromResource(int position, View convertView, ViewGroup parent, int resource) {
        View view;
        TextView text;

        if (convertView == null) {
            view = mInflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }

        try {
            if (mFieldId == 0) {
                text = (TextView) view;
            } else {
                text = view.findViewById(mFieldId);
            }
        } catch (ClassCastException e) {
            throw new IllegalStateException(
                    "ArrayAdapter requires the resource ID to be a TextView", e);
        }

        CourseModel item = getItem(position);
        String courseName = item.getCourseName();
        text.setText(courseName);

        return view;
    }

    private void init(Context context, int resource, int textViewResourceId, List<CourseModel> objects) {
        if (context != null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mInflater = layoutInflater;
        }
        mResource = resource;
        mObjects = objects;
        mFieldId = textViewResourceId;
    }

    /**
     * Reflects the currently filtered list, not the full original list.
     */
    public int getCount() {
        return mObjects.size();
    }

    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, mResource);
    }
    public CourseModel getItem(int position) {
        return mObjects.get(position);
    }

    public long getItemId(int position) {
        // The row position is used as the id, so ids change whenever filtering reorders rows.
        return position;
    }

    private class ArrayFilter extends Filter {

        protected Filter.FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // The snapshot is taken only once. Later filter runs read this saved list, not the
            // filtered mObjects.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<>(mObjects);
                }
            }

            // An empty or null constraint returns a copy of the full original list.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<CourseModel> list;
                synchronized (mLock) {
                    list = new ArrayList<>(mOriginalValues);
                }
                results.values = list;
                results.count = list.size();
            } else {
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<CourseModel> values;
                synchronized (mLock) {
                    values = new ArrayList<>(mOriginalValues);
                }

                ArrayList<CourseModel> newValues = new ArrayList<>();
                for (CourseModel value: values) {
                    final String courseName = value.getCourseName().toLowerCase();
                    // The raw field value is compared as stored, without lowercasing.
                    final String objectCourseName = value.getString("courseName");

                    if (courseName.startsWith(prefixString) || objectCourseName.startsWith(prefixString)) {
                        newValues.add(value);
                    } else {
                        if (courseName.contains(prefixString) || objectCourseName.contains(prefixString)) {
                            newValues.add(value);
                        }

                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        /**
         * Runs on the UI thread. Only CourseModel entries are copied into the new display list.
         */
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            //noinspection unchecked
            List<?> list = (List<?>) results.values;
            List<CourseModel> listItems = new ArrayList<>();

            // A null result leaves the current list and its observers untouched.
            if (list == null) {
                return;
            }

            for (Object item : list) {
                if (item instanceof CourseModel) {
                    listItems.add((CourseModel) item);
                }
            }

            mObjects = listItems;
            // An empty result invalidates the data set instead of reporting a change.
            if (mObjects.size() > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
