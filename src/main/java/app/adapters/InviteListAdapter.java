/*
 * Feeds a two-group expandable list of guest entries and filters it by name. setEntries splits the
 * entries: those with a link stay as GuestEntry objects in group 0, and those without are reduced
 * to their name string in group 1, so getChild returns a different type for each group.
 * GuestFilter searches a snapshot of the entries off the UI thread, then passes its matches back
 * through setEntries and notifies the list.
 */
package app.adapters;

import app.golf.ui.AppUtils;

import app.model.GuestEntry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InviteListAdapter extends BaseExpandableListAdapter implements Filterable {

    /**
     * Caches a child row's views in its tag so recycled rows avoid repeated lookups.
     */
    public class GuestViewHolder {
        TextView nameView;
        ImageView avatar;
        public RadioButton radio;
        View divider;
    }

    /**
     * Starts with empty split lists; entries stays null until setEntries runs, and the filter
     * checks for that before it takes a snapshot.
     */
    public InviteListAdapter(Context context) {
        this.context = context;
        itemsWithLink = new ArrayList<GuestEntry>();
        itemsWithoutLink = new ArrayList();
    }

    // Guests without a link are only listed by name
    public void setEntries(List list) {
        // entries holds the caller's list itself and is what the filter copies on its first run.
        entries = list;
        itemsWithLink.clear();
        itemsWithoutLink.clear();

        Iterator itr = list.iterator();
        while (itr.hasNext()) {
            GuestEntry entry = (GuestEntry) itr.next();
            // A null link sends only the name to group 1, so the rest of that entry is not kept in
            // the split lists.
            if (entry.getLink() == null)
                itemsWithoutLink.add(entry.getName());
            else {
                itemsWithLink.add(entry);
            }
        }
    }

    /**
     * Group 0 yields a GuestEntry, group 1 yields a String name, and any other group yields null,
     * so callers must cast according to the group.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groupPosition == 0)
            return itemsWithLink.get(childPosition);
        else if (groupPosition == 1)
            return itemsWithoutLink.get(childPosition);
        else
            return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        GuestViewHolder viewHolder;
        
        if (convertView == null) {
            viewHolder = new GuestViewHolder();
            convertView = View.inflate(context, R.layout.invite_list_entry, null);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.name_view);
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.contact_avatar);
            viewHolder.radio = (RadioButton) convertView.findViewById(R.id.selected_radiobutton);
            viewHolder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GuestViewHolder) convertView.getTag();
        }

        // The divider is hidden on the last child of each group and shown on all others; both
        // branches are needed because rows are recycled.
        if (childPosition == (this.getChildrenCount(groupPosition) - 1)) {
            viewHolder.divider.setVisibility(View.GONE);
        } else
            viewHolder.divider.setVisibility(View.VISIBLE);

        // The radio button takes no clicks or focus, so touches reach the row.
        viewHolder.radio.setClickable(false);
        viewHolder.radio.setFocusable(false);
        viewHolder.radio.setFocusableInTouchMode(false);

        // Cancels any pending Glide load from a recycled row before the new avatar is set.
        com.bumptech.glide.Glide.with(context).clear(viewHolder.avatar);
        if (groupPosition == 0) {
            viewHolder.nameView.setText(((GuestEntry) itemsWithLink.get(childPosition)).getName());

            Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.avatar_bloomberg);
            Bitmap b2 = AppUtils.toCircleBitmap(defaultBitmap);
            // The default avatar is shown first and stays when there is no picture URL; otherwise
            // Glide replaces it with the circle-cropped picture.
            viewHolder.avatar.setImageBitmap(b2);
            if (((GuestEntry) itemsWithLink.get(childPosition)).getPictureUrl() != null) {
                com.bumptech.glide.Glide.with(context).load(((GuestEntry) itemsWithLink.get(childPosition)).getPictureUrl()).apply(new com.bumptech.glide.request.RequestOptions().circleCrop()).into(viewHolder.avatar);

            }
        } else if (groupPosition == 1) {
            viewHolder.nameView.setText((String) itemsWithoutLink.get(childPosition));

            // Guests without a link get a different default image, also cropped to a circle.
            Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.profile_img_12);
            Bitmap b2 = AppUtils.toCircleBitmap(defaultBitmap);
            viewHolder.avatar.setImageBitmap(b2);
        }

        return convertView;
    }

    /**
     * Counts follow the split lists, and any group past 1 has no children.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupPosition == 0)
            return itemsWithLink.size();
        else if (groupPosition == 1)
            return itemsWithoutLink.size();
        else
            return 0;
    }


    /**
     * Creates one GuestFilter lazily and reuses it on later calls.
     */
    @Override
    public Filter getFilter() {
        if (filter == null)
            filter = new GuestFilter();

        return filter;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (groupPosition == 0)
            return context.getString(R.string.guest_with_fb_id);
        else if (groupPosition == 1)
            return context.getString(R.string.guest_without_fb_id);
        else
            return null;
    }

    /**
     * Both groups are always present, even when one of them is empty.
     */
    @Override
    public int getGroupCount() {
        return 2;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    /**
     * Only groups 0 and 1 set a title; for any other position, a recycled heading keeps its
     * previous text.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;

        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = View.inflate(context, R.layout.contact_list_heading, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.heading_text);
            holder.iconView = (ImageView) convertView.findViewById(R.id.header_icon);

            convertView.setTag(holder);
        } else
            holder = (GroupViewHolder) convertView.getTag();

        if (groupPosition == 0) {
            holder.titleView.setText(context.getString(R.string.guest_with_fb_id));
        } else if (groupPosition == 1) {
            holder.titleView.setText(context.getString(R.string.guest_without_fb_id));
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private static class GroupViewHolder {
        TextView titleView;
        ImageView iconView;
    }

    private final Context context;
    private GuestFilter filter;
    private List entries;
    private List itemsWithLink;
    private List itemsWithoutLink;
    /**
     * Snapshot the filter searches; it is taken from entries on the first run and is not refreshed
     * afterwards.
     */
    private ArrayList<GuestEntry> filteredEntries;

    /**
     * Held while filteredEntries is created or copied, because performFiltering runs off the UI
     * thread.
     */
    private final Object lock = new Object();

    private class GuestFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence input) {
            FilterResults results = new FilterResults();

            // Keep a copy of the unfiltered entries on first use
            if (filteredEntries == null) {
                // If setEntries has not run, the empty results carry null values, which
                // publishResults ignores.
                synchronized (lock) {
                    if (entries != null)
                        filteredEntries = new ArrayList<GuestEntry>(entries);
                    else
                        return results;
                }
            }

            if (input != null && input.length() != 0) {
                String key = input.toString().toLowerCase();
                ArrayList<GuestEntry> list;

                synchronized (lock) {
                    list = new ArrayList<GuestEntry>(filteredEntries);
                }
                ArrayList<GuestEntry> values = new ArrayList<GuestEntry>();

                Iterator itr = list.iterator();
                while (itr.hasNext()) {
                    GuestEntry ns = (GuestEntry) itr.next();
                    // Each entry needs a non-null name, because calling toLowerCase on a null name
                    // throws a NullPointerException.
                    String name = ns.getName().toLowerCase();
                    // Example: the key "li" matches both "Lisa" and "Emily", and each entry is
                    // added at most once.
                    if (name.startsWith(key))
                        values.add(ns);
                    else if (name.contains(key))
                        values.add(ns);
                }

                results.values = values;
                results.count = values.size();
            } else {
                // Empty or null text returns a copy of the full snapshot.
                synchronized (lock) {
                    List list = new ArrayList(filteredEntries);
                    results.values = list;
                    results.count = list.size();
                }
            }

            return results;
        }

        /**
         * Keeps only GuestEntry items and rebuilds both groups through setEntries, so filtered
         * entries without a link still land in group 1.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List list = (List) results.values;
            List values = new ArrayList();

            if (list == null)
                return;

            Iterator itr = list.iterator();
            while (itr.hasNext()) {
                Object item = itr.next();
                if (item instanceof GuestEntry)
                    values.add(item);
            }

            // setEntries makes entries the filtered list, but later searches still read
            // filteredEntries.
            setEntries(values);
            notifyDataSetChanged();
        }

    }
}
