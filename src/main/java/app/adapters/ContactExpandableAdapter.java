/*
 * Feeds an Android expandable list with three fixed groups of contacts (recent, joined and phone
 * contacts) and supports a text search across all of them. Callers load data through
 * setContactLists and updateRecentContacts. Each of these calls rebuildAllContacts, which stamps
 * every contact with a type of 0, 1 or 2 and refills the flat allContacts list. The nested
 * ContactFilter copies that list into m_SearchResults on its first run and matches by name, then
 * by phone number. Its publishResults step splits the matches back into the three displayed lists
 * by their stamped type and refreshes the view. getChildView, getChild and the selection methods
 * index those displayed lists by group position, so group position and contact type must keep the
 * same 0/1/2 numbering.
 */
package app.adapters;

import app.golf.ui.AppUtils;
import com.bumptech.glide.request.RequestOptions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.dao.ContactData;

public class ContactExpandableAdapter extends BaseExpandableListAdapter implements Filterable {

    private static final String TAG = "pa.a";

    private final Context context;
    /**
     * Holds the three group headers in the order recent, joined, phone, and getGroupCount returns
     * its size.
     */
    private List<GroupItem> groups;

    // source list
    private List<ContactData> recentContacts;
    /**
     * The displayed lists. setContactLists stores the caller's lists here by reference, and
     * publishResults later swaps in new lists that hold only the matches.
     */
    private List<ContactData> joinedContacts;
    private List<ContactData> phoneContacts;

    // search results
    private ArrayList<ContactData> m_SearchResults;

    // source of search
    private final List<ContactData> allContacts;

    /**
     * Optional callback that publishResults notifies after every filter pass.
     */
    private SearchListener m_SearchListener = null;

    /**
     * Guards m_SearchResults while the filter reads it on a worker thread and the setters rebuild
     * it on the caller's thread.
     */
    private final Object lock = new Object();
    /**
     * Created lazily by getFilter, so one instance serves every search.
     */
    private ContactFilter contactFilter;

    /**
     * Receives the total number of matches across all three groups, not the count for any single
     * group.
     */
    public interface SearchListener {
        void onSearchedResult(int size);
    }

    /**
     * Group 0 starts with one empty ContactData. Its name and phone are both null, so getChildView
     * renders it as the "add" row with a disabled checkbox.
     */
    public ContactExpandableAdapter(Context context) {
        this.context = context;

        recentContacts = new ArrayList<>();

        // at the first run, put placeholder into list
        ContactData placeholder = new ContactData();
        recentContacts.add(placeholder);

        joinedContacts = new ArrayList<>();
        phoneContacts = new ArrayList<>();

        // Stays empty until a setter calls rebuildAllContacts. If a search runs before then, it
        // copies this empty list and publishes empty groups, which also removes the placeholder
        // row.
        allContacts = new ArrayList<ContactData>();

        // Must run after context is assigned, because the group titles come from
        // context.getString.
        initGroups();
    }

    /**
     * The loop index picks the title, so the headers are added in the order 0, 1, 2. The default
     * branch is never reached, because i only takes the values 0 to 2.
     */
    private void initGroups() {

        groups = new ArrayList<GroupItem>();

        // add 3 groups
        for (int i = 0; i < 3; i++) {
            GroupItem group = new GroupItem();

            switch (i) {
                case 0:
                    group.setTitle(context.getString(R.string.recent_contact));
                    groups.add(group);
                    break;

                case 1:
                    group.setTitle(context.getString(R.string.joined_contact));
                    groups.add(group);
                    break;

                case 2:
                    group.setTitle(context.getString(R.string.phone_contact));
                    groups.add(group);
                    break;

                default:
                    break;
            }
        }
    }

    /************************************************
     * These items will be the source of searching
     */
    private void rebuildAllContacts() {
        // Re-stamps the type on the shared ContactData objects themselves, so the tag stays with
        // each object after it is copied into m_SearchResults or into filtered lists. For example,
        // with 2 recent, 3 joined and 5 phone contacts, allContacts holds 10 entries, and the
        // phone contacts occupy indices 5 to 9.
        allContacts.clear();

        for (ContactData item : recentContacts) {
            item.setContactType(0);
            allContacts.add(item);
        }

        for (ContactData item : joinedContacts) {
            item.setContactType(1);
            allContacts.add(item);
        }

        for (ContactData item : phoneContacts) {
            item.setContactType(2);
            allContacts.add(item);
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions within a group, so child 0 of every group gets id 0.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        ChildHolder holder;
        View rowView = convertView;

        if (rowView == null) {
            holder = new ChildHolder();
            // Inflated without a parent. From here on the holder caches the looked-up views, so
            // later recycles skip findViewById.
            rowView = View.inflate(context, R.layout.card_icon_item, null);
            holder.checkBox = (CheckBox) rowView.findViewById(R.id.card_checkBox);
            holder.nameView = (TextView) rowView.findViewById(R.id.card_name);
            holder.avatarView = (ImageView) rowView.findViewById(R.id.card_icon);
            holder.phoneView = (TextView) rowView.findViewById(R.id.card_email);
            holder.joinedView = (TextView) rowView.findViewById(R.id.cb_joinStatus);
            rowView.setTag(holder);
        } else {
            holder = (ChildHolder) rowView.getTag();
        }

        // The checkbox only displays state. Making it non-clickable and non-focusable lets taps
        // reach the list row itself, and selection changes go through setChildSelected.
        holder.checkBox.setClickable(false);
        holder.checkBox.setFocusable(false);
        holder.checkBox.setFocusableInTouchMode(false);

        // adjust alpha based on the status
        switch (groupPosition) {
            // Every branch sets all five properties, because a recycled row keeps whatever the
            // previous binding left on it.
            case 0:
                holder.avatarView.setAlpha(255);
                holder.nameView.setAlpha(1.0f);
                holder.phoneView.setAlpha(1.0f);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.joinedView.setVisibility(View.GONE);
                break;

            case 1:
                // A contact who has already joined is dimmed, loses its checkbox and shows the
                // joined label. ImageView.setAlpha(int) uses a 0–255 scale, so 80 is about 0.31,
                // which matches the 0.3f applied to the text views.
                if(joinedContacts.get(childPosition).isJoinedWelnenix()){
                    holder.avatarView.setAlpha(80);
                    holder.nameView.setAlpha(0.3f);
                    holder.phoneView.setAlpha(0.3f);
                    holder.checkBox.setVisibility(View.INVISIBLE);
                    holder.joinedView.setVisibility(View.VISIBLE);
                }
                else{
                    holder.avatarView.setAlpha(255);
                    holder.nameView.setAlpha(1.0f);
                    holder.phoneView.setAlpha(1.0f);
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.joinedView.setVisibility(View.GONE);
                }

                break;

            case 2:
                if(phoneContacts.get(childPosition).isJoinedWelnenix()){
                    holder.avatarView.setAlpha(80);
                    holder.nameView.setAlpha(0.3f);
                    holder.phoneView.setAlpha(0.3f);
                    holder.checkBox.setVisibility(View.INVISIBLE);
                    holder.joinedView.setVisibility(View.VISIBLE);
                }
                else{
                    holder.avatarView.setAlpha(255);
                    holder.nameView.setAlpha(1.0f);
                    holder.phoneView.setAlpha(1.0f);
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.joinedView.setVisibility(View.GONE);
                }
                break;
        }

        // load default icon at first
        Bitmap originalBitmap = AppUtils.toCircleBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_user_profile));

        // Cancels any Glide request still pending on this recycled ImageView, so a late image from
        // the row's previous contact cannot overwrite the new one.
        Glide.with(context).clear(holder.avatarView);
        switch (groupPosition) {
            case 0: {
                // A recent entry whose name and phone are both null is treated as the placeholder
                // row.
                if (recentContacts.get(childPosition).getName() == null
                        && recentContacts.get(childPosition).getPhoneNumber() == null) {

                    // place holder has a disabled checkbox
                    holder.checkBox.setEnabled(false);
                    holder.avatarView.setVisibility(View.GONE);
                    holder.nameView.setText(R.string.add);
                    holder.phoneView.setVisibility(View.GONE);

                } else {

                    // Explicitly re-enabled, because this recycled row may last have shown the
                    // placeholder with a disabled checkbox.
                    holder.checkBox.setEnabled(true);
                    holder.avatarView.setVisibility(View.VISIBLE);
                    holder.nameView.setText(recentContacts.get(childPosition).getName());
                    // The phone line is hidden when the number is null or empty, so the name
                    // stands alone.
                    if (recentContacts.get(childPosition).getPhoneNumber() != null && (!recentContacts.get(childPosition).getPhoneNumber().isEmpty())) {
                        holder.phoneView.setVisibility(View.VISIBLE);
                        holder.phoneView.setText(recentContacts.get(childPosition).getPhoneNumber());
                    } else {
                        holder.phoneView.setVisibility(View.GONE);
                    }

                    Bitmap photo = recentContacts.get(childPosition).getPhoto();
                    if (photo == null) {
                        holder.avatarView.setImageBitmap(originalBitmap);
                    } else {
                        photo = AppUtils.toCircleBitmap(photo);
                        holder.avatarView.setImageBitmap(photo);
                    }

                    if (recentContacts.get(childPosition).isSelected()) {
                        holder.checkBox.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);
                    }
                }
            }
            break;

            case 1: {
                // group of join contacts

                holder.checkBox.setEnabled(true);
                // Visibility is restored unconditionally, since a recycled row may come from the
                // placeholder, where the avatar and phone were hidden.
                holder.avatarView.setVisibility(View.VISIBLE);
                holder.nameView.setText(joinedContacts.get(childPosition).getName());
                holder.phoneView.setVisibility(View.VISIBLE);
                holder.phoneView.setText(joinedContacts.get(childPosition).getPhoneNumber());
                holder.avatarView.setImageBitmap(null);

                // check if an user has profile pic first
                String iconUrl = joinedContacts.get(childPosition).getProfilePictureUrl();
                // The avatar source is chosen in this order: a profile picture URL loaded by
                // Glide, then the contact's own bitmap, then the default icon.
                if (iconUrl == null) {
                    Bitmap photo = joinedContacts.get(childPosition).getPhoto();
                    if (photo == null) {
                        holder.avatarView.setImageBitmap(originalBitmap);
                    } else {
                        photo = AppUtils.toCircleBitmap(photo);
                        holder.avatarView.setImageBitmap(photo);
                    }
                } else {

                    // add circle transform so it show it look like cirlce
                    Glide.with(context).load(iconUrl).apply(new RequestOptions().circleCrop()).into(holder.avatarView);
                }

                if (joinedContacts.get(childPosition).isSelected()) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            }
            break;

            case 2: {
                // Phone contacts never use a URL and only show a local bitmap or the default icon.
                holder.avatarView.setVisibility(View.VISIBLE);
                holder.phoneView.setVisibility(View.VISIBLE);

                holder.checkBox.setEnabled(true);
                holder.nameView.setText(phoneContacts.get(childPosition).getName());
                holder.phoneView.setText(phoneContacts.get(childPosition).getPhoneNumber());

                Bitmap photo = phoneContacts.get(childPosition).getPhoto();
                if (photo == null) {
                    holder.avatarView.setImageBitmap(originalBitmap);
                } else {
                    photo = AppUtils.toCircleBitmap(photo);
                    holder.avatarView.setImageBitmap(photo);
                }

                if (phoneContacts.get(childPosition).isSelected()) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            }
            break;
        }

        // Only rows with an enabled, checked box get the highlight color. The placeholder's
        // checkbox is disabled, so it always stays white.
        if (holder.checkBox.isEnabled() && holder.checkBox.isChecked()) {
            rowView.setBackgroundColor(context.getResources().getColor(R.color.point_age_color));
        } else {
            rowView.setBackgroundColor(Color.WHITE);
        }

        return rowView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts come from the displayed lists, so after a search each group reports only its
        // matches. A null list or an unknown group gives 0.
        switch (groupPosition) {
            case 0:
                return (recentContacts == null) ? 0 : recentContacts.size();

            case 1:
                return (joinedContacts == null) ? 0 : joinedContacts.size();

            case 2:
                return (phoneContacts == null) ? 0 : phoneContacts.size();
        }

        return 0;
    }

    @Override
    public Filter getFilter() {
        if (contactFilter == null) {
            contactFilter = new ContactFilter();
        }
        return contactFilter;
    }

    @Override
    public int getGroupCount() {
        // Always 3, because initGroups adds exactly three headers.
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        GroupHolder holder;

        if (convertView == null) {
            holder = new GroupHolder();
            convertView = View.inflate(context, R.layout.card_title, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.card_title);
            holder.iconView = (ImageView) convertView.findViewById(R.id.expandGroupImageView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        GroupItem item = getGroup(groupPosition);
        holder.titleView.setText(item.getTitle());

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Reports stable ids even though ids are plain positions within a group.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public ContactData getChild(int groupPosition, int childPosition) {
        switch (groupPosition) {
            case 0:
                return recentContacts.get(childPosition);

            case 1:
                return joinedContacts.get(childPosition);

            case 2:
                return phoneContacts.get(childPosition);
        }

        return null;
    }

    @Override
    public GroupItem getGroup(int groupPosition) {
        return (groups == null) ? null : groups.get(groupPosition);
    }

    public List<ContactData> getRecentContacts() {
        // Returns the live list. After a search it may be the filtered subset rather than the full
        // recent list.
        return recentContacts;
    }

    /************************************************
     * @param contactType, 0:recent, 1:joined, 2:normal phone, others: none
     */
    public List<ContactData> getContactsByType(int contactType) {
        // Reads m_SearchResults once the filter has run at least once, otherwise allContacts. In
        // both cases it selects by the stamped type, not by the current query. For example,
        // contactType 1 returns every joined contact in its original order, while any value
        // outside 0–2 returns an empty list.
        List<ContactData> filteredContacts = new ArrayList<>();

        List<ContactData> resultList = null;
        if (m_SearchResults == null) {
            resultList = allContacts;
        } else {
            resultList = m_SearchResults;
        }

        for (ContactData item : resultList) {
            // contact by type
            switch (contactType) {
                case 0: {
                    if (item.getContactType().intValue() == 0) {
                        filteredContacts.add(item);
                    }
                }
                break;

                case 1:
                    if (item.getContactType().intValue() == 1) {
                        filteredContacts.add(item);
                    }
                    break;

                case 2:
                    if (item.getContactType().intValue() == 2) {
                        filteredContacts.add(item);
                    }
                    break;

                default:
                    break;
            }
        }

        return filteredContacts;
    }

    /**
     * Reads the selection flag from the displayed list at that position, and returns false for an
     * unknown group.
     */
    public boolean isChildSelected(int groupPosition, int childPosition) {
        switch (groupPosition) {
            case 0:
                return recentContacts.get(childPosition).isSelected();

            case 1:
                return joinedContacts.get(childPosition).isSelected();

            case 2:
                return phoneContacts.get(childPosition).isSelected();
        }

        return false;
    }

    /**
     * A non-null argument replaces the held list by reference. A null argument empties the
     * currently held list object in place instead. allContacts is then rebuilt, but no view
     * refresh is triggered here.
     */
    public void setContactLists(List<ContactData> joinedUsers, List<ContactData> phoneContacts) {

        if (joinedUsers != null) {
            this.joinedContacts = joinedUsers;
        } else {
            this.joinedContacts.clear();
        }

        if (phoneContacts != null) {
            this.phoneContacts = phoneContacts;
        } else {
            this.phoneContacts.clear();
        }

        rebuildAllContacts();

        if (m_SearchResults != null) {
            synchronized (lock) {
                // Recent contacts come from the old results, since a filter may have narrowed
                // recentContacts; joined and phone contacts come from the new lists.
                ArrayList<ContactData> results = new ArrayList<>();
                // At this point joinedContacts and phoneContacts already refer to the new lists,
                // so the search source picks up their current contents.
                for (ContactData item : m_SearchResults) {
                    if (item.getContactType().intValue() == 0) {
                        results.add(item);
                    }
                }
                results.addAll(joinedContacts);
                results.addAll(phoneContacts);
                m_SearchResults = results;
            }
        }
    }

    public void setSearchListener(SearchListener listener) {
        // Passing null stops the notifications.
        this.m_SearchListener = listener;
    }

    /**
     * Replaces the recent list and rebuilds allContacts. If a search source exists and the new
     * list has at least two entries, the entry at index 1 is inserted at index 1 of
     * m_SearchResults. For example, a source of [placeholder, X] and a dataList of [placeholder,
     * A, B] give [placeholder, A, X]. An empty source is first refilled from allContacts, or the
     * method returns early if that is also empty.
     */
    public void updateRecentContacts(List<ContactData> dataList) {
        this.recentContacts = dataList;
        rebuildAllContacts();

        if (m_SearchResults != null) {
            if (dataList.size() > 1) {
                if (m_SearchResults.size() == 0) {
                    if (allContacts.size() > 0) {
                        m_SearchResults = new ArrayList<>(allContacts);
                    } else {
                        return;
                    }
                }

                m_SearchResults.add(1, dataList.get(1));
            }
        }
    }

    /**
     * The flag is stored on the ContactData object, which is shared with allContacts and
     * m_SearchResults, so a selection survives later filter passes. notifyDataSetChanged makes
     * getChildView redraw the checkbox and background.
     */
    public void setChildSelected(int groupPosition, int childPosition, boolean checked) {

        switch (groupPosition) {
            case 0:
                recentContacts.get(childPosition).setIsSelected(checked);
                break;

            case 1:
                joinedContacts.get(childPosition).setIsSelected(checked);
                break;

            case 2:
                phoneContacts.get(childPosition).setIsSelected(checked);
                break;
        }

        notifyDataSetChanged();
    }

    /**
     * Under Android's Filter, performFiltering runs on a worker thread and publishResults on the
     * UI thread. That split is why m_SearchResults is only copied under the lock.
     */
    private class ContactFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();

            // first run?
            if( m_SearchResults == null ) {
                synchronized(lock) {
                    m_SearchResults = new ArrayList<>(allContacts);
                }
            }

            // An empty or null query publishes a copy of the whole search source, which restores
            // all three groups.
            if (constraint == null || constraint.length() == 0) {
                synchronized (lock) {
                    ArrayList<ContactData> list = new ArrayList<ContactData>(m_SearchResults);
                    result.values = list;
                    result.count = list.size();
                }
            } else {
                // Matching is a case-insensitive substring test. For example, "Ann" lower-cases to
                // "ann" and matches "Joanna".
                String searchString = constraint.toString().toLowerCase();

                ArrayList<ContactData> values = null;

                synchronized (lock) {
                    // Copying under the lock and iterating outside it keeps setter updates from
                    // disturbing the loop.
                    values = new ArrayList<ContactData>(m_SearchResults);
                }

                ArrayList<ContactData> newValues = new ArrayList<ContactData>();
                for (ContactData value : values) {

                    // using name first
                    if (value.getName() != null) {
                        String name = value.getName().toLowerCase();

                        if (name.startsWith(searchString) || name.contains(searchString)) {
                            newValues.add(value);
                            continue;
                        }
                    }

                    // if cannot get similar name, then search for phone numbers
                    if (value.getPhoneNumber() != null) {
                        // The phone number gets the same substring test, so "0912" matches
                        // "0912345678".
                        String email = value.getPhoneNumber().toLowerCase();
                        if (email.startsWith(searchString) || email.contains(searchString)) {
                            newValues.add(value);
                            continue;
                        }
                    }

                }

                result.values = newValues;
                result.count = newValues.size();
            }

            return result;
        }


        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {

            // The unchecked cast is safe to iterate only because non-ContactData entries are
            // skipped below. A null value list leaves every group unchanged.
            List<Object> valueList = (List<Object>) results.values;

            // first check
            List<ContactData> validResults = new ArrayList<>();
            if (valueList == null) {
                return;
            }

            for (Object value : valueList) {
                if (value instanceof ContactData) {
                    validResults.add((ContactData) value);
                }
            }

            // split results into corresponding group
            List<ContactData> myContacts = new ArrayList<>();
            List<ContactData> joinContacts = new ArrayList<>();
            List<ContactData> phContacts = new ArrayList<>();

            for (ContactData item : validResults) {

                int type = item.getContactType().intValue();
                switch (type) {
                    case 0:
                        myContacts.add(item);
                        break;

                    case 1:
                        joinContacts.add(item);
                        break;

                    case 2:
                        phContacts.add(item);
                        break;

                    default:
                        break;
                }
            }

            // update real lists which display contacts
            recentContacts = myContacts;
            // The displayed lists become fresh lists of matches. From then on, a null argument to
            // setContactLists clears these lists rather than the original ones.
            joinedContacts = joinContacts;
            phoneContacts = phContacts;

            // The list redraws before the listener hears the total, so a listener reading the
            // adapter sees the new groups.
            notifyDataSetChanged();

            // notify client
            if (m_SearchListener != null) {
                m_SearchListener.onSearchedResult(validResults.size());
            }

        }
    }

    /**
     * Holds only a header title; getGroupView reads it for each group.
     */
    public class GroupItem {
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    private class GroupHolder {
        TextView titleView;
        ImageView iconView;
    }

    /**
     * Cached per row via setTag, so getChildView can rebind a recycled row without looking up its
     * views again.
     */
    private class ChildHolder {
        CheckBox checkBox;
        TextView nameView;
        TextView phoneView;
        ImageView avatarView;
        TextView joinedView;
    }
}
