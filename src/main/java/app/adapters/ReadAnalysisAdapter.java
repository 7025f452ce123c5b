/*
 * Lists members in two fixed groups of an expandable list, and each child shows a name and a
 * circular avatar. setGroups stores both lists: group 0 reads the first and group 1 the second,
 * and a null list counts as zero. Group headers show the member count through the read-count or
 * unread-count format string. Each avatar starts as the circled default drawable, and Glide
 * replaces it when the member has a picture URL.
 */
package app.adapters;

import com.bumptech.glide.request.RequestOptions;
import app.dto.UserProfile;
import app.golf.ui.AppUtils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import tw.com.welnenix.android.R;

public class ReadAnalysisAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private List<UserProfile> firstGroup;
    private List<UserProfile> secondGroup;

    public ReadAnalysisAdapter(Context context) {
        this.context = context;
    }

    public void setGroups(List<UserProfile> firstGroup, List<UserProfile> secondGroup) {
        this.firstGroup = firstGroup;
        this.secondGroup = secondGroup;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        ContactChildHolder contactChildHolder;
        String pictureUrl;
        if (view == null) {
            contactChildHolder = new ContactChildHolder();
            view = View.inflate(this.context, R.layout.item_read_analysis_member, null);
            contactChildHolder.name = (TextView) view.findViewById(R.id.record_detail_text);
            contactChildHolder.avatar = (ImageView) view.findViewById(R.id.read_analysis_member_avatar);
            view.setTag(contactChildHolder);
        } else {
            contactChildHolder = (ContactChildHolder) view.getTag();
        }
        // Reset on every bind, so a recycled row does not keep showing the previous member's
        // picture when this member has no URL.
        contactChildHolder.avatar.setImageBitmap(AppUtils.toCircleBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_avatar_default)));
        // A group other than 0 or 1 leaves the name unset and loads no picture.
        if (groupPosition == 0) {
            contactChildHolder.name.setText(this.firstGroup.get(childPosition).getRealName());
            pictureUrl = this.firstGroup.get(childPosition).getProfilePictureUrl();
        } else if (groupPosition == 1) {
            contactChildHolder.name.setText(this.secondGroup.get(childPosition).getRealName());
            pictureUrl = this.secondGroup.get(childPosition).getProfilePictureUrl();
        } else {
            pictureUrl = null;
        }
        if (pictureUrl != null) {
            // Glide loads the image asynchronously and crops it to a circle, matching the shape of
            // the default.
            Glide.with(this.context).load(pictureUrl).apply(new RequestOptions().circleCrop()).into(contactChildHolder.avatar);
        }
        return view;
    }

    /**
     * Only groups 0 and 1 have children, and a null list counts as zero.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        List<UserProfile> list;
        if (groupPosition == 0) {
            list = this.firstGroup;
            if (list == null) {
                return 0;
            }
        } else if (groupPosition != 1) {
            return 0;
        } else {
            list = this.secondGroup;
            if (list == null) {
                return 0;
            }
        }
        return list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        // Both headers always exist, even before setGroups is called, and then show a count of 0.
        return 2;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        ContactGroupHolder contactGroupHolder;
        if (view == null) {
            contactGroupHolder = new ContactGroupHolder();
            view = View.inflate(this.context, R.layout.item_read_analysis_group, null);
            contactGroupHolder.title = (TextView) view.findViewById(R.id.read_analysis_group_title);
            contactGroupHolder.arrow = (ImageView) view.findViewById(R.id.read_analysis_group_arrow);
            view.setTag(contactGroupHolder);
        } else {
            contactGroupHolder = (ContactGroupHolder) view.getTag();
        }
        if (groupPosition == 0) {
            // The count is passed into the format as a string, e.g. twelve members give "12" as
            // its argument.
            contactGroupHolder.title.setText(String.format(this.context.getString(R.string.read_analysis_read_count), String.valueOf(getChildrenCount(0))));
        } else if (groupPosition == 1) {
            contactGroupHolder.title.setText(String.format(this.context.getString(R.string.read_analysis_unread_count), String.valueOf(getChildrenCount(1))));
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are display-only: selection is refused for every child.
        return false;
    }

    /**
     * Caches the header title and arrow views.
     */
    private class ContactGroupHolder {
        ImageView arrow;
        TextView title;

        private ContactGroupHolder() {
        }
    }

    /**
     * Caches the avatar and name views of one member row.
     */
    private class ContactChildHolder {
        ImageView avatar;
        TextView name;

        private ContactChildHolder() {
        }
    }
}
