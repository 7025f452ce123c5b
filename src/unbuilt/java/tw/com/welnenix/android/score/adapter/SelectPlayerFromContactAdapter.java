/*
 * Shows contacts in a two-group expandable list and filters both groups by a search string. Group
 * 0 holds contacts linked to an app account, and group 1 holds the rest. setDataSource stores both
 * lists, marks each contact with contact type 1 or 2, and merges them into mAllContactList. The
 * filter snapshots that merged list the first time it runs and matches the query against name,
 * phone and account real name. When it publishes, it splits the matches back into the two groups
 * by contact type, replaces the group lists, refreshes the view and reports the count to the
 * listener. Child rows show name, phone and a round photo, and are greyed out or highlighted
 * according to flags on each ContactData.
 */
package tw.com.welnenix.android.score.adapter;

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
import com.parse.ParseFile;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.dao.ContactData;
import tw.com.welnenix.android.parseobject.UserModel;

import util.AppUtils;

public class SelectPlayerFromContactAdapter extends BaseExpandableListAdapter implements Filterable {

    private final Context context;
    /**
     * Both groups in order, group 0 first. Rebuilt by setDataSource and used as the source of the
     * filter's snapshot.
     */
    private List<ContactData> mAllContactList;
    /**
     * Group 0 rows. This list is replaced by each published filter result.
     */
    private List<ContactData> mWelnenixAccountList;

    /**
     * Group 1 rows, replaced in the same way as group 0.
     */
    private List<ContactData> mOtherContactList;

    public SelectPlayerFromContactAdapter(Context context) {
        this.context = context;

        // All lists start empty, so both groups report zero children before setDataSource is
        // called.
        this.mAllContactList = new ArrayList<>();
        this.mWelnenixAccountList = new ArrayList<>();
        this.mOtherContactList = new ArrayList<>();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ContactTag tag;
        View itemView = convertView;
        if (convertView == null) {
            // If convertView is null, then inflate the custom row
            // layout.
            tag = new ContactTag();
            itemView = View.inflate(context, R.layout.row_contact, null);

            tag.isSelected = itemView.findViewById(R.id.is_selected);
            tag.name = itemView.findViewById(R.id.name);
            tag.photo = itemView.findViewById(R.id.photo);
            tag.phone = itemView.findViewById(R.id.phone);
            tag.joinedStatus = itemView.findViewById(R.id.joined_status);
            tag.connectedIcon = itemView.findViewById(R.id.account_connected_icon);

            itemView.setTag(tag);
        } else {
            // Get the ViewHolder back to get fast access to Views.
            tag = (ContactTag) convertView.getTag();
        }

        // The default picture is decoded and rounded again on every child bind.
        Bitmap defaultUserPhoto = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.user_no_photo);

        final Bitmap defaultUserPhotoCircle = AppUtils.toCircleBitmap(defaultUserPhoto);

        // A null userModel means the contact has no account, so the contact's own photo is used
        // instead.
        UserModel userModel = null;
        // If has App account
        switch (groupPosition) {
            case 0:
                tag.connectedIcon.setVisibility(View.VISIBLE);
                // Group 0 rows require getUserModel to be non-null. A contact named A whose
                // account real name is B is shown as A(B).
                String name = mWelnenixAccountList.get(childPosition).getName()
                        + "(" + mWelnenixAccountList.get(childPosition).getUserModel().getRealName() + ")";
                tag.name.setText(name);
                tag.phone.setText(mWelnenixAccountList.get(childPosition).getPhoneNumber());
                userModel = mWelnenixAccountList.get(childPosition).getUserModel();
                break;
            case 1:
                tag.connectedIcon.setVisibility(View.GONE);
                tag.name.setText(mOtherContactList.get(childPosition).getName());
                tag.phone.setText(mOtherContactList.get(childPosition).getPhoneNumber());
                userModel = mOtherContactList.get(childPosition).getUserModel();
                break;
        }

        // Set image
        if (userModel != null) {
            // An account's profile picture is loaded from its URL by Glide and cropped to a
            // circle. Without a picture, the rounded default is shown.
            ParseFile profilePicture = userModel.getProfilePicture();
            if (profilePicture == null) {
                tag.photo.setImageBitmap(defaultUserPhotoCircle);
            } else {
                String url = profilePicture.getUrl();
                Glide.with(context)
                        .load(url)
                        .apply(new RequestOptions().circleCrop())
                        .into(tag.photo);
            }
        } else {
            // The initial default is always overwritten for groups 0 and 1. If getPhoto returns
            // null, the rounded default is used.
            Bitmap photo = defaultUserPhoto;
            switch (groupPosition) {
                case 0:
                    photo = mWelnenixAccountList.get(childPosition).getPhoto();
                    break;
                case 1:
                    photo = mOtherContactList.get(childPosition).getPhoto();
                    break;
            }
            // Cancels any Glide load still aimed at this recycled ImageView, so a remote picture
            // arriving late cannot replace the local bitmap set below.
            Glide.with(context).clear(tag.photo);
            if (photo == null) {
                tag.photo.setImageBitmap(defaultUserPhotoCircle);
            } else {
                final Bitmap photoCircle = AppUtils.toCircleBitmap(photo);
                tag.photo.setImageBitmap(photoCircle);
            }
        }

        // Only group 0 rows can appear as already selected. They are faded, the checkbox is hidden
        // and a selected label is shown. The else branch restores every property because rows are
        // recycled.
        if (groupPosition == 0 && mWelnenixAccountList.get(childPosition).isSelected()) {
            // If has selected, then gray out this row
            tag.photo.setImageAlpha(80);
            tag.name.setAlpha(0.3f);
            tag.phone.setAlpha(0.3f);
            tag.isSelected.setVisibility(View.INVISIBLE);
            tag.joinedStatus.setVisibility(View.VISIBLE);
            tag.joinedStatus.setText(R.string.team_selectPlayerFromContact_listItem_selected);
        } else {
            // normal row
            tag.photo.setImageAlpha(255);
            tag.name.setAlpha(1f);
            tag.phone.setAlpha(1f);
            tag.isSelected.setVisibility(View.VISIBLE);
            tag.joinedStatus.setVisibility(View.GONE);
        }

        // Single-chosen rows get a tinted background. White is set explicitly otherwise, so a
        // recycled row loses the tint.
        if (getChild(groupPosition, childPosition).isSingleChosen()) {
            itemView.setBackgroundColor(context.getResources().getColor(R.color.gf_green_alpha_bg));
        } else {
            itemView.setBackgroundColor(Color.WHITE);
        }

        // The checkbox is made non-clickable and non-focusable so that taps reach the list row's
        // click handling instead of being taken by the checkbox.
        tag.isSelected.setClickable(false);
        tag.isSelected.setFocusable(false);
        tag.isSelected.setFocusableInTouchMode(false);

        return itemView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Any group other than 0 or 1 reports no children.
        int count = 0;
        switch (groupPosition) {
            case 0:
                count = mWelnenixAccountList.size();
                break;
            case 1:
                count = mOtherContactList.size();
                break;
        }
        return count;
    }

    @Override
    public Filter getFilter() {
        // The filter is created on first use, and the same instance is returned afterwards.
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    private ArrayFilter mFilter;

    // Snapshot of all contacts, taken on the first filtering.
    private ArrayList<ContactData> mOriginalValues;
    /**
     * Guards mOriginalValues, which setDataSource clears on the caller's thread and
     * performFiltering fills on the filter's worker thread.
     */
    private final Object mLock = new Object();

    @Override
    public Object getGroup(int position) {
        // Any position other than 0 falls back to the no-account title.
        String groupdata = "";
        switch (position) {
            case 0:
                groupdata = context
                        .getString(R.string.score_selectPlayerFromContacts_listHeader_haveAccount);
                break;
            case 1:
                groupdata = context
                        .getString(R.string.score_selectPlayerFromContacts_listHeader_noAccount);
                break;
            default:
                groupdata = context
                        .getString(R.string.score_selectPlayerFromContacts_listHeader_noAccount);
                break;
        }
        return groupdata;
    }

    @Override
    public int getGroupCount() {
        return 2;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group id is 0, and hasStableIds returns false.
        return 0;
    }

    /**
     * Inflates the header and sets its title text to getGroup's string.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Headers reuse ContactTag, but only its name field is filled.
        ContactTag tag;
        if (convertView == null) {
            tag = new ContactTag();
            convertView = View.inflate(context, R.layout.row_add_members_title,
                    null);

            tag.name = convertView.findViewById(R.id.title);

            convertView.setTag(tag);
        } else {
            tag = (ContactTag) convertView.getTag();
        }
        tag.name.setText((String) getGroup(groupPosition));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, including rows greyed out as already selected.
        return true;
    }

    /**
     * Both lists are kept by reference, and their ContactData objects are marked in place with
     * contact type 1 or 2. publishResults relies on that mark to sort matches back into groups.
     * Clearing mOriginalValues makes the next filter pass take a new snapshot of the merged list.
     */
    public void setDataSource(List<ContactData> welnenixAccountList,
                              List<ContactData> otherContactList) {
        this.mWelnenixAccountList = welnenixAccountList;
        this.mOtherContactList = otherContactList;

        synchronized (mLock) {
            mOriginalValues = null;
        }
        // The merged list is rebuilt in group order: all type-1 contacts first, then all type-2.
        this.mAllContactList.clear();

        for (ContactData contact : mWelnenixAccountList) {
            contact.setContactType(1);
            mAllContactList.add(contact);
        }

        for (ContactData contact : mOtherContactList) {
            contact.setContactType(2);
            mAllContactList.add(contact);
        }
    }

    @Override
    public ContactData getChild(int groupPosition, int childPosition) {
        // Any group other than 0 or 1 returns null.
        ContactData contactData = null;
        switch (groupPosition) {
            case 0:
                contactData = mWelnenixAccountList.get(childPosition);
                break;
            case 1:
                contactData = mOtherContactList.get(childPosition);
                break;
        }
        return contactData;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * View holder for child rows and group headers. Headers use only name.
     */
    private class ContactTag {
        CheckBox isSelected;
        TextView phone;
        TextView name;
        TextView joinedStatus;
        ImageView photo;
        ImageView connectedIcon;
    }

    private OnSearchListener listener;

    public void setListener(OnSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the number of contacts left after each published filter pass.
     */
    public interface OnSearchListener {
        /**
         * @param count : The number of searched result
         */
        void onSearchedResult(int count);
    }

    private class ArrayFilter extends Filter {

        /**
         * Runs on the Filter's worker thread. The first call copies mAllContactList into
         * mOriginalValues, and every pass then works on a copy of that snapshot.
         */
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<>(mAllContactList);
                }
            }

            // A null or empty query returns every contact in the snapshot.
            if (prefix == null || prefix.length() == 0) {
                synchronized (mLock) {
                    ArrayList<ContactData> list = new ArrayList<>(
                            mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // Both the query and each field are lower-cased, so matching ignores case. Because
                // contains already covers startsWith, a query matches anywhere in a field. For
                // example, "ab" matches the name "Cabot".
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<ContactData> values;
                synchronized (mLock) {
                    values = new ArrayList<>(mOriginalValues);
                }

                final ArrayList<ContactData> newValues = new ArrayList<>();

                for (ContactData contactData : values) {
                    final String name = contactData.getName();
                    if (name != null) {
                        final String value = name.toLowerCase();
                        if (value.startsWith(prefixString)
                                || value.contains(prefixString)) {
                            newValues.add(contactData);
                            // continue moves to the next contact, so a contact is added once even
                            // if several of its fields match.
                            continue;
                        }
                    }

                    final String phone = contactData.getPhoneNumber();
                    if (phone != null) {
                        final String value = phone.toLowerCase();
                        if (value.startsWith(prefixString)
                                || value.contains(prefixString)) {
                            newValues.add(contactData);
                            continue;
                        }
                    }

                    // Only contacts with an account have a real name to match against.
                    final String realName = contactData.getUserModel() == null
                            || contactData.getUserModel().getRealName() == null
                            ? null : contactData.getUserModel().getRealName();
                    if (realName != null) {
                        final String value = realName.toLowerCase();
                        if (value.startsWith(prefixString)
                                || value.contains(prefixString)) {
                            newValues.add(contactData);
                        }
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence cs, FilterResults fr) {
            // Note: this message will be posted to the main thread.

            List<?> result = (List<?>) fr.values;
            // A null result leaves the current group lists and view unchanged.
            if (result == null)
                return;

            List<ContactData> values = new ArrayList<>();

            for (Object obj : result) {
                if (obj instanceof ContactData) {
                    values.add((ContactData) obj);
                }
            }

            List<ContactData> welnenixAccountList = new ArrayList<>();
            List<ContactData> otherContactList = new ArrayList<>();

            for (ContactData contact : values) {
                // Matches are split by the type set in setDataSource, keeping their order. A type
                // other than 1 or 2 is dropped.
                switch (contact.getContactType()) {
                    case 1:
                        welnenixAccountList.add(contact);
                        break;
                    case 2:
                        otherContactList.add(contact);
                        break;
                }
            }

            // Only the group lists are replaced. mAllContactList and the snapshot stay whole, so a
            // later query still searches every contact.
            SelectPlayerFromContactAdapter.this.mWelnenixAccountList = welnenixAccountList;
            SelectPlayerFromContactAdapter.this.mOtherContactList = otherContactList;
            notifyDataSetChanged();

            if (listener != null) {
                // The count covers both groups together.
                listener.onSearchedResult(values.size());
            }
        }
    }

}
