/*
 * Feeds an expandable list of contacts and filters it by a search text. setContacts splits the
 * given list into contacts whose isEditUser() is true and all others. The group methods then show
 * either one group of the others or, when labelFlag is false and an edit-user list exists, two
 * groups with the edit users first. ContactFilter searches a snapshot of the contacts off the UI
 * thread, then feeds its matches back through setContacts and notifies the list, so setContacts
 * must run before any filtering.
 */
package app.adapters;

import app.golf.ui.AppUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.dao.ContactData;

public class ContactListAdapter extends BaseExpandableListAdapter implements Filterable {

    /**
     * Called with the number of matches each time filter results are published.
     */
    public interface SearchResultListener {
        void onSearchedResult(int size);
    }

    /**
     * Contacts whose isEditUser() is false; created once in the constructor and refilled in place
     * by setContacts.
     */
    private final List otherContacts;
    /**
     * Contacts whose isEditUser() is true; stays null until the first such contact arrives and is
     * only cleared after that, so with labelFlag false the group count stays at two from then on.
     */
    private List editUsers;
    /**
     * Snapshot the filter searches; it is taken from allContacts the first time a filter runs and
     * is not refreshed afterwards.
     */
    private ArrayList<ContactData> filteredList;
    /**
     * The list most recently passed to setContacts, held by reference; after a filter publishes,
     * it is the filtered list.
     */
    private List allContacts;

    /**
     * When true, the adapter shows a single group under the joined label and never shows the
     * edit-user group.
     */
    private final boolean labelFlag;

    /**
     * Caches a row's looked-up views in its tag so recycled rows skip findViewById; group headings
     * fill only nameView.
     */
    private class ContactViewHolder {
        TextView nameView;
        ImageView avatar;
        CheckBox checkBox;
        TextView phoneView;
        TextView joinedView;
    }

    public ContactListAdapter(Context context, boolean labelFlag) {
        this.context = context;
        this.labelFlag = labelFlag;

        otherContacts = new ArrayList();
    }

    /**
     * With two groups, group 0 reads editUsers and group 1 reads otherContacts; with one group
     * every child comes from otherContacts, so edit users cannot be reached when labelFlag is
     * true.
     */
    @Override
    public ContactData getChild(int groupPosition, int childPosition) {

        if (getGroupCount() > 1) {
            switch (groupPosition) {
                case 0:
                    if (editUsers == null)
                        return null;
                    else
                        return (ContactData) editUsers.get(childPosition);
                case 1:
                    return (ContactData) otherContacts.get(childPosition);
                default: {
                    return null;
                }
            }
        } else {
            return (ContactData) otherContacts.get(childPosition);
        }
    }

    /**
     * Every child and group reports id 0, which is consistent with hasStableIds returning false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ContactViewHolder holder;
        // Inflates a row only when there is no view to recycle, and stores its views in the tag.
        if (convertView == null) {
            holder = new ContactViewHolder();
            convertView = View.inflate(context, R.layout.contact_list_entry, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.selected_checkbox);
            holder.nameView = (TextView) convertView.findViewById(R.id.name_view);
            holder.avatar = (ImageView) convertView.findViewById(R.id.contact_avatar);
            holder.phoneView = (TextView) convertView.findViewById(R.id.phoneNumber_view);
            holder.joinedView = (TextView) convertView.findViewById(R.id.joined_view);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }
        // The default round avatar is decoded and cropped on every bind and is used whenever no
        // picture or photo is available.
        Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.avatar_bloomberg);
        Bitmap b2 = AppUtils.toCircleBitmap(defaultBitmap);


        // The first group reads from editUsers only when two groups exist; otherwise the row comes
        // from otherContacts.
        String pictureUrl = null;
        boolean hasUser = false;
        if (getGroupCount() > 1 && groupPosition == 0) {
            holder.nameView.setText(((ContactData) editUsers.get(childPosition)).getName());
            holder.phoneView.setText(((ContactData) editUsers.get(childPosition)).getPhoneNumber());
            hasUser = ((ContactData) editUsers.get(childPosition)).hasUser();
            pictureUrl = ((ContactData) editUsers.get(childPosition)).getProfilePictureUrl();
        } else {
            holder.nameView.setText(((ContactData) otherContacts.get(childPosition)).getName());
            holder.phoneView.setText(((ContactData) otherContacts.get(childPosition)).getPhoneNumber());
            hasUser = ((ContactData) otherContacts.get(childPosition)).hasUser();
            pictureUrl = ((ContactData) otherContacts.get(childPosition)).getProfilePictureUrl();
        }
        // Clearing cancels any Glide load still pending for a recycled row, so an earlier
        // contact's picture cannot land in this one.
        com.bumptech.glide.Glide.with(context).clear(holder.avatar);
        // Contacts with a user show their profile picture through Glide, cropped to a circle, or
        // the default avatar when they have no URL; other contacts show their local photo as a
        // circle, or the default.
        if (hasUser) {
            if (pictureUrl == null)
                holder.avatar.setImageBitmap(b2);
            else {
                com.bumptech.glide.Glide.with(context).load(pictureUrl).apply(new com.bumptech.glide.request.RequestOptions().circleCrop()).into(holder.avatar);
            }
        } else {
            Bitmap creBitmap;
            if (getGroupCount() > 1 && groupPosition == 0)
                creBitmap = ((ContactData) editUsers.get(childPosition)).getPhoto();
            else
                creBitmap = ((ContactData) otherContacts.get(childPosition)).getPhoto();

            if (creBitmap == null)
                holder.avatar.setImageBitmap(b2);
            else {
                Bitmap bm = AppUtils.toCircleBitmap(creBitmap);
                holder.avatar.setImageBitmap(bm);
            }
        }

        boolean isJoined = false;
        if (getGroupCount() > 1 && groupPosition == 0)
            isJoined = ((ContactData) editUsers.get(childPosition)).isJoinedWelnenix();
        else
            isJoined = ((ContactData) otherContacts.get(childPosition)).isJoinedWelnenix();

        // Contacts that already joined are dimmed and cannot be selected
        if (isJoined) {
            // ImageView.setAlpha(int) takes 0 to 255, so 80 is about 31 percent, close to the 0.3
            // used on the text.
            holder.avatar.setAlpha(80);
            holder.nameView.setAlpha((float) 0.3);
            holder.phoneView.setAlpha((float) 0.3);
            holder.checkBox.setVisibility(View.INVISIBLE);
            holder.joinedView.setVisibility(View.VISIBLE);
        } else {
            // Each property is reset in this branch because a recycled row may have been dimmed
            // for a joined contact.
            holder.avatar.setAlpha(255);
            holder.nameView.setAlpha(1);
            holder.phoneView.setAlpha(1);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.joinedView.setVisibility(View.GONE);
        }

        // The checkbox takes no clicks or focus, so touches reach the list row instead.
        holder.checkBox.setClickable(false);
        holder.checkBox.setFocusable(false);
        holder.checkBox.setFocusableInTouchMode(false);

        return convertView;
    }

    /**
     * Counts mirror getChild: edit users for group 0 when two groups exist, otherContacts
     * otherwise, and 0 for any other group.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (getGroupCount() > 1) {
            switch (groupPosition) {
                case 0:
                    if (editUsers == null)
                        return 0;
                    else
                        return editUsers.size();
                case 1:
                    return otherContacts.size();
                default: {
                    return 0;
                }
            }
        } else {
            return otherContacts.size();
        }
    }

    /**
     * Creates one ContactFilter lazily and returns that same instance on later calls.
     */
    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ContactFilter();
        }

        return filter;
    }

    /**
     * Returns the recent label for group 0 when two groups exist; otherwise it returns the joined
     * or not-joined label chosen by labelFlag.
     */
    @Override
    public Object getGroup(int groupPosition) {
        if (getGroupCount() > 1) {
            switch (groupPosition) {
                case 0:
                    return context.getString(R.string.contacts_recent_previously);
                case 1:
                    if (labelFlag == true)
                        return context.getString(R.string.contacts_joined);
                    else
                        return context.getString(R.string.contacts_not_joned);
                default: {
                    if (labelFlag == true)
                        return context.getString(R.string.contacts_joined);
                    else
                        return context.getString(R.string.contacts_not_joned);
                }
            }
        } else {
            if (labelFlag == true)
                return context.getString(R.string.contacts_joined);
            else
                return context.getString(R.string.contacts_not_joned);
        }
    }

    @Override
    public int getGroupCount() {
        if (labelFlag)
            return 1;
        else {
            if (editUsers == null)
                return 1;
            else
                return 2;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    /**
     * Uses the same holder type as child rows, but the heading layout fills only nameView; the
     * label choice matches getGroup.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ContactViewHolder holder;
        if (convertView == null) {
            holder = new ContactViewHolder();
            convertView = View.inflate(context, R.layout.contact_list_heading, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.heading_text);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }

        if (getGroupCount() > 1) {
            switch (groupPosition) {
                case 0:
                    holder.nameView.setText(R.string.contacts_recent_previously);
                    break;
                case 1:
                    if (labelFlag)
                        holder.nameView.setText(R.string.contacts_joined);
                    else
                        holder.nameView.setText(R.string.contacts_not_joned);
                    break;
                default:
                    if (labelFlag)
                        holder.nameView.setText(R.string.contacts_joined);
                    else
                        holder.nameView.setText(R.string.contacts_not_joned);
                    break;
            }
        } else {
            if (labelFlag)
                holder.nameView.setText(R.string.contacts_joined);
            else
                holder.nameView.setText(R.string.contacts_not_joned);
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

    // Splits the contacts into edit users and all others
    public void setContacts(List data) {
        // allContacts keeps the caller's list itself; if filteredList was already taken, this call
        // does not refresh it.
        allContacts = data;
        // Both lists are emptied before refilling, so a repeated call does not duplicate entries
        // and the order follows data.
        otherContacts.clear();
        if (editUsers != null)
            editUsers.clear();
        Iterator itr = data.iterator();
        while (itr.hasNext()) {
            ContactData cd = (ContactData) itr.next();
            // Example: three contacts where only the second is an edit user give an editUsers list
            // of size 1 and an otherContacts list of size 2.
            if (cd.isEditUser()) {
                if (editUsers == null)
                    editUsers = new ArrayList();
                editUsers.add(cd);
            } else {
                otherContacts.add(cd);
            }
        }
    }

    /**
     * Optional; publishResults skips the callback while this is null.
     */
    private SearchResultListener searchListener;

    public void setSearchListener(SearchResultListener l) {
        this.searchListener = l;
    }


    private final Context context;
    /**
     * Held while filteredList is created or copied inside performFiltering, which Filter runs off
     * the UI thread.
     */
    private final Object lock = new Object();
    private ContactFilter filter;

    /**
     * Matches contacts whose lowercased name or phone number contains the lowercased search text.
     */
    private class ContactFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence input) {
            FilterResults results = new FilterResults();

            // Keep a copy of the unfiltered contacts on first use
            if (filteredList == null) {
                // Requires allContacts to be set, because copying a null list throws a
                // NullPointerException.
                synchronized (lock) {
                    filteredList = new ArrayList<ContactData>(allContacts);
                }
            }

            if (input != null && input.length() != 0) {
                String key = input.toString().toLowerCase();
                ArrayList<ContactData> list;

                // Works on a copy so the loop does not iterate the shared snapshot directly.
                synchronized (lock) {
                    list = new ArrayList<ContactData>(filteredList);
                }
                ArrayList<ContactData> values = new ArrayList<ContactData>();

                Iterator itr = list.iterator();
                while (itr.hasNext()) {
                    ContactData ns = (ContactData) itr.next();
                    // A contact with a null name is still tested on its phone number.
                    if (ns.getName() != null) {
                        String name = ns.getName().toLowerCase();
                        // Example: the key "an" matches both "Anna" and "Joan".
                        if (name.startsWith(key) || name.contains(key)) {
                            values.add(ns);
                            // continue skips the phone check, so a contact that matches on both
                            // fields is added only once.
                            continue;
                        }
                    }
                    if (ns.getPhoneNumber() != null) {
                        String number = ns.getPhoneNumber().toLowerCase();
                        // Example: the key "0912" matches the number "0912345678".
                        if (number.startsWith(key) || number.contains(key))
                            values.add(ns);
                    }
                }

                results.values = values;
                results.count = values.size();
            } else {
                // Empty or null text yields a copy of the whole snapshot, which restores the
                // unfiltered contacts.
                synchronized (lock) {
                    List list = new ArrayList<>(filteredList);
                    results.values = list;
                    results.count = list.size();
                }
            }

            return results;
        }

        /**
         * Runs on the UI thread after performFiltering; it keeps only ContactData items, rebuilds
         * the groups through setContacts and refreshes the list.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List list = (List) results.values;

            // Null values leave the displayed contacts unchanged and skip the listener.
            if (list == null)
                return;

            List values = new ArrayList();
            Iterator itr = list.iterator();
            while (itr.hasNext()) {
                Object item = itr.next();
                if (item instanceof ContactData)
                    values.add(item);
            }

            // Because setContacts stores this filtered list as allContacts, filteredList remains
            // the full copy that later searches read.
            setContacts(values);
            notifyDataSetChanged();

            // Reports the number of matches, for example 0 when nothing matched.
            if (searchListener != null)
                searchListener.onSearchedResult(values.size());
        }
    }
}
