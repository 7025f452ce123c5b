/*
 * Shows contacts in an expandable list with two groups: app-account contacts in group 0 and other
 * phone contacts in group 1. The list can be narrowed by a text search. setDataSource installs the
 * two lists, marks each contact with type 1 or 2 and merges them into one combined list. The
 * filter snapshots that combined list and matches the query against it on the Filter's worker
 * thread. publishResults then splits the matches back into the two group lists by type, redraws,
 * and reports the match count to the OnSearchListener. Row binding reads only the two group lists,
 * so after a search the rows show just the matches.
 */
package tw.com.welnenix.android.feature.score.adapter;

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

public class SelectPlayerFromContactAdapter extends BaseExpandableListAdapter implements Filterable {
    private final Context context;

    /**
     * Guards mOriginalValues, which setDataSource clears on the caller's thread while
     * performFiltering fills and copies it on the filter's worker thread.
     */
    private final Object mLock = new Object();
    /**
     * Created lazily by getFilter and then reused, so every search goes through one ArrayFilter
     * instance.
     */
    private ArrayFilter mFilter;
    /**
     * All data
     */
    private final List<ContactData> mAllContactList;
    /**
     * List all non-welnenix acccount contact
     */
    private List<ContactData> mOtherContactList;
    /**
     * list welnenix account contact
     */
    private List<ContactData> mWelnenixAccountList;

    /**
     * Snapshot of mAllContactList taken on the first filter run after each setDataSource call.
     * setDataSource clears it so the next search runs against the new data set.
     */
    private ArrayList<ContactData> mOriginalValues;
    /**
     * Optional; when set, it receives the number of matches after each published search.
     */
    private OnSearchListener listener;

    /**
     * Starts with three empty lists, so both groups report zero children until setDataSource is
     * called.
     */
    public SelectPlayerFromContactAdapter(Context context) {
        this.context = context;
        this.mAllContactList = new ArrayList<>();
        this.mOtherContactList = new ArrayList<>();
        this.mWelnenixAccountList = new ArrayList<>();
    }


    /**
     * View holder kept in each row's tag so that recycled rows skip the findViewById lookups;
     * group header rows fill only the name field.
     */
    private class ContactTag {
        ImageView connectedIcon;
        TextView name;
        TextView phone;
        CheckBox isSelected;
        ImageView photo;
        TextView joinedStatus;
    }

    /**
     * Binds one contact row: it fills name and phone from the list for the row's group and picks a
     * photo. It then applies the dimmed already-on-a-slot look and the single-choice highlight.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View currentView;
        ContactData contactData = null;
        ContactTag contactTag;
        // A null convertView means there is no row to recycle, so a new row is inflated and its
        // child views are cached in a new ContactTag.
        if (convertView == null) {
            contactTag = new ContactTag();
            currentView = View.inflate(context, R.layout.item_contact_select, null);
            contactTag.isSelected = currentView.findViewById(R.id.isSelected);
            contactTag.name = currentView.findViewById(R.id.name);
            contactTag.photo = currentView.findViewById(R.id.photo);
            contactTag.phone = currentView.findViewById(R.id.phone);

            contactTag.joinedStatus = currentView.findViewById(R.id.joinedStatus);

            contactTag.connectedIcon = currentView.findViewById(R.id.connectedIcon);
            currentView.setTag(contactTag);
        } else {
            currentView = convertView;
            contactTag = (ContactTag) currentView.getTag();
        }
        {
            // The default icon is decoded and rounded on every bind; it is the fallback when there
            // is neither a profile URL nor a phone photo.
            Bitmap defaultIcon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.default_icon);
            final Bitmap roundedDefault = AppUtils.toCircleBitmap(defaultIcon);

            switch (groupPosition) {
                case 0:
                    contactTag.connectedIcon.setVisibility(View.VISIBLE);
                    // App-account rows show the name followed by the real name in parentheses,
                    // e.g. name "golfer1" and real name "Tom" give "golfer1(Tom)".
                    String nameWithRealName = mWelnenixAccountList.get(childPosition).getName() + "("
                            + mWelnenixAccountList.get(childPosition).getRealName() + ")";
                    contactTag.name.setText(nameWithRealName);
                    contactTag.phone.setText(mWelnenixAccountList.get(childPosition).getPhoneNumber());
                    contactData = mWelnenixAccountList.get(childPosition);
                    break;

                case 1:
                    contactTag.connectedIcon.setVisibility(View.GONE);

                    contactTag.name.setText(mOtherContactList.get(childPosition).getName());
                    contactTag.phone.setText(mOtherContactList.get(childPosition).getPhoneNumber());
                    contactData = mOtherContactList.get(childPosition);

                    break;


            }
            // Contacts linked to a user take their picture from the profile URL through Glide, or
            // the rounded default when that URL is null. A group position other than 0 or 1 leaves
            // contactData null and falls through to the else branch.
            if (contactData != null && contactData.hasUser()) {
                // 從server拿圖片
                String profileImgUrl = contactData.getProfilePictureUrl();
                if (profileImgUrl == null) {
                    contactTag.photo.setImageBitmap(roundedDefault);
                } else {
                    Glide.with(context).load(profileImgUrl).apply(new RequestOptions()
                            .centerCrop()).into(contactTag.photo);
                }
            } else {
                // Starts from the unrounded default; the switch replaces it with the contact's
                // phone photo, which may be null.
                Bitmap defaultBitmapView = defaultIcon;
                switch (groupPosition) {
                    case 0:
                        defaultBitmapView = mWelnenixAccountList.get(childPosition).getPhoto();
                        break;
                    case 1:
                        defaultBitmapView = mOtherContactList.get(childPosition).getPhoto();
                        break;
                }
                // Clearing cancels any Glide load still aimed at this recycled ImageView, so a
                // previous row's profile picture cannot land on top of the bitmap set below.
                Glide.with(context).clear(contactTag.photo);
                if (defaultBitmapView == null) {
                    contactTag.photo.setImageBitmap(roundedDefault);
                } else {
                    // non-welnenix account contact on phone
                    Bitmap roundedBitmap = AppUtils.toCircleBitmap(defaultBitmapView);
                    contactTag.photo.setImageBitmap(roundedBitmap);

                }
            }
        }
        {
            // Only group 0 contacts can show as already placed. Their photo drops to alpha 80 of
            // 255 and their text to 30% opacity, the checkbox hides and the joined label appears.
            // Every other row restores full opacity and the checkbox, because a recycled view may
            // still carry the dimmed state.
            if (groupPosition == 0 && mWelnenixAccountList.get(childPosition).isSelected()) {
                contactTag.photo.setImageAlpha(80);
                contactTag.name.setAlpha(.3f);
                contactTag.phone.setAlpha(.3f);
                contactTag.isSelected.setVisibility(View.INVISIBLE);
                contactTag.joinedStatus.setVisibility(View.VISIBLE);
                contactTag.joinedStatus.setText(R.string.player_on_slot);
            } else {
                contactTag.photo.setImageAlpha(255);
                contactTag.name.setAlpha(1f);
                contactTag.phone.setAlpha(1f);
                contactTag.isSelected.setVisibility(View.VISIBLE);
                contactTag.joinedStatus.setVisibility(View.GONE);
            }
            // The single-chosen contact gets the light blue background and every other row is set
            // back to white, which also resets recycled rows.
            if (getChild(groupPosition, childPosition).isSingleChosen()) {
                currentView.setBackgroundColor(context.getResources().getColor(R.color.colorWelnenixLightMiddleBlue));
            } else {
                currentView.setBackgroundColor(Color.WHITE);
            }

            // The checkbox only displays state; it takes no clicks or focus
            contactTag.isSelected.setClickable(false);
            contactTag.isSelected.setFocusable(false);
            contactTag.isSelected.setFocusableInTouchMode(false);
        }
        return currentView;
    }

    /**
     * Counts come from the current group lists, which after a search hold only the matches; an
     * unknown group has zero children.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        switch (groupPosition) {
            case 0:
                return mWelnenixAccountList.size();
            case 1:
                return mOtherContactList.size();
            default:
                return 0;
        }
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    /**
     * Returns the header text; every position other than 0 gets the other-contacts title.
     */
    @Override
    public Object getGroup(int groupPosition) {
        switch (groupPosition) {
            case 0:
                return context.getString(R.string.group_welnenix_contact);
            case 1:
                return context.getString(R.string.group_other_contact);
            default:
                return context.getString(R.string.group_other_contact);
        }
    }

    /**
     * Ids are not used to track rows: every group and child id is 0, and hasStableIds reports
     * false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    /**
     * Header rows reuse ContactTag with only name bound to the header title view, and take their
     * text from getGroup.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view;
        ContactTag contactTag;
        if (convertView == null) {
            contactTag = new ContactTag();
            view = View.inflate(context, R.layout.item_contact_header, null);
            contactTag.name = view.findViewById(R.id.toolbar_title);
            view.setTag(contactTag);
        } else {
            view = convertView;
            contactTag = (ContactTag) view.getTag();
        }
        contactTag.name.setText((String) getGroup(groupPosition));

        return view;
    }

    /**
     * Looks the contact up in the current, possibly filtered, group list and returns null for an
     * unknown group; an out-of-range childPosition throws from List.get.
     */
    @Override
    public ContactData getChild(int groupPosition, int childPosition) {
        switch (groupPosition) {
            case 0:
                return mWelnenixAccountList.get(childPosition);
            case 1:
                return mOtherContactList.get(childPosition);
            default:
                return null;
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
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
     * Keeps the two passed lists as the group lists that rows read directly, drops the filter
     * snapshot, then rebuilds the combined list with app accounts first. Each contact's type is
     * set to 1 or 2 so that publishResults can route it back to group 0 or 1.
     */
    public void setDataSource(List<ContactData> welnenixAccountList,
                              List<ContactData> otherContactList) {
        this.mWelnenixAccountList = welnenixAccountList;
        this.mOtherContactList = otherContactList;

        // Nulling the snapshot under the lock makes the next performFiltering copy the new
        // combined list instead of searching old data.
        synchronized (mLock) {
            mOriginalValues = null;
        }
        mAllContactList.clear();
        for (ContactData contactData : welnenixAccountList) {
            contactData.setContactType(1);
            mAllContactList.add(contactData);
        }

        for (ContactData contactData : otherContactList) {
            contactData.setContactType(2);
            mAllContactList.add(contactData);
        }
    }

    /**
     * Always two groups, even when one of them has no children.
     */
    @Override
    public int getGroupCount() {
        return 2;
    }

    public void setListener(OnSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Called from publishResults with the number of matching contacts across both groups.
     */
    public interface OnSearchListener {
        void onSearchedResult(int count);
    }

    /**
     * performFiltering runs on the Filter's worker thread and only builds a result list;
     * publishResults runs on the UI thread, where the group lists are replaced.
     */
    private class ArrayFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<ContactData> values;

            // The first search after construction or after setDataSource takes the snapshot of
            // mAllContactList; later searches reuse it.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<>(mAllContactList);
                }
            }

            // A null or empty query returns a copy of the whole snapshot, which restores both
            // groups in full.
            if (constraint == null || constraint.length() == 0) {
                synchronized (mLock) {
                    ArrayList<ContactData> list = new ArrayList<>(mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // Matching ignores case because both the query and each field are lowercased.
                String matchedStr = constraint.toString().toLowerCase();

                synchronized (mLock) {
                    // The snapshot is copied under the lock so that the loop below runs without
                    // holding it.
                    values = new ArrayList<>(mOriginalValues);
                }

                final ArrayList<ContactData> newValues = new ArrayList<>();
                // Checks the name, then the phone number, then the real name for contacts with a
                // user. A contact is added on its first hit, so it appears at most once. Each
                // check accepts the query anywhere in the text, e.g. "55" matches the phone
                // "0912555000".
                for (ContactData value : values) {
                    String valueText;
                    if (value.getName() != null) {
                        valueText = value.getName().toLowerCase();
                        if (valueText.startsWith(matchedStr)) {
                            newValues.add(value);
                            continue;
                        } else if (valueText.contains(matchedStr)) {
                            newValues.add(value);
                            continue;
                        }
                    }
                    if (value.getPhoneNumber() != null) {
                        valueText = value.getPhoneNumber().toLowerCase();
                        if (valueText.startsWith(matchedStr)) {
                            newValues.add(value);
                            continue;
                        } else if (valueText.contains(matchedStr)) {
                            newValues.add(value);
                            continue;
                        }
                    }

                    // The real name is read only for contacts linked to a user.
                    if (value.hasUser()) {
                        valueText = value.getRealName().toLowerCase();
                        if (valueText.startsWith(matchedStr)) {
                            newValues.add(value);
                        } else if (valueText.contains(matchedStr)) {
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
         * Rebuilds both group lists from the matches and keeps only ContactData entries. A null
         * result leaves the display unchanged, and a result that is not a List throws
         * ClassCastException.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<ContactData> newValues = null;

            if (results.values == null) {
                return;
            }

            if ((results.values instanceof List)) {
                List<?> result = (List<?>) results.values;
                newValues = new ArrayList<>();
                for (Object object : result) {
                    if (object instanceof ContactData) {
                        newValues.add((ContactData) object);
                    }
                }
            } else {
                ClassCastException e = new ClassCastException();
                throw e;
            }

            // These local lists shadow the fields. Contacts with a type other than 1 or 2 are
            // dropped, and matches keep snapshot order within each group.
            List<ContactData> mWelnenixAccountList = new ArrayList<>();
            List<ContactData> mOtherContactList = new ArrayList<>();
            for (ContactData contactData : newValues) {
                switch (contactData.getContactType()) {
                    case 1:
                        mWelnenixAccountList.add(contactData);
                        break;
                    case 2:
                        mOtherContactList.add(contactData);
                        break;
                    default:
                        break;
                }
            }

            // The fields are replaced only after both lists are fully built, and
            // notifyDataSetChanged then redraws the rows from them.
            SelectPlayerFromContactAdapter.this.mWelnenixAccountList = mWelnenixAccountList;
            SelectPlayerFromContactAdapter.this.mOtherContactList = mOtherContactList;

            notifyDataSetChanged();
            // The listener gets the total match count, e.g. 3 app accounts and 2 phone contacts
            // report 5.
            if (listener != null) {
                listener.onSearchedResult(newValues.size());
            }

        }
    }
}
