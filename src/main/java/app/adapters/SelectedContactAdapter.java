/*
 * Feeds a flat list of selected contacts, each recorded with the group and position given by the
 * caller. addItem appends an item and marks it as the newest, so getView slides that row in once.
 * indexOf and removeItem find items by object identity, not by equality. Every change calls
 * notifyDataSetChanged so the list rebinds.
 */
package app.adapters;

import app.golf.ui.AppUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tw.com.welnenix.android.infrastructure.dao.ContactData;

public class SelectedContactAdapter extends BaseAdapter {

    /**
     * Pairs a contact with the group and position values the caller supplies, stored exactly as
     * given.
     */
    public class SelectedItem {
        private int position;
        private ContactData contact;
        private int group;

        public int getPosition() {
            return position;
        }

        public ContactData getContact() {
            return contact;
        }

        public int getGroup() {
            return group;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        void setContact(ContactData c) {
            this.contact = c;
        }

        public void setGroup(int i) {
            this.group = i;
        }
    }

    private final Context context;
    private List<SelectedItem> items;

    // Position of the newest item, animated once when it is first shown
    private int selectedPosition = -1;

    private class ItemViewHolder {
        TextView nameView;
        ImageView avatar;
    }

    public SelectedContactAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<SelectedItem>();
    }

    /**
     * Duplicates are not checked, so adding the same contact twice gives two items.
     */
    public void addItem(ContactData c, int group, int position) {
        SelectedItem item = new SelectedItem();
        item.setContact(c);
        item.setGroup(group);
        item.setPosition(position);

        items.add(item);
        // Example: with two items already present, the new one lands at index 2 and
        // selectedPosition becomes 2.
        selectedPosition = items.size() - 1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (items == null)
            return 0;
        else {
            return items.size();
        }
    }

    @Override
    public SelectedItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ItemViewHolder holder = null;
        if (convertView == null) {
            holder = new ItemViewHolder();
            view = View.inflate(context, R.layout.selected_contact_grid_entry, null);
            holder.nameView = (TextView) view.findViewById(R.id.name_view);
            holder.avatar = (ImageView) view.findViewById(R.id.contact_avatar);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ItemViewHolder) view.getTag();
        }
        holder.nameView.setText(items.get(position).getContact().getName());
        Bitmap b = null;
        Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.avatar_bloomberg);
        Bitmap b2 = AppUtils.toCircleBitmap(defaultBitmap);
        // Clears any pending Glide load and the old image before the new avatar is chosen, so a
        // recycled view does not keep the previous contact's picture.
        com.bumptech.glide.Glide.with(context).clear(holder.avatar);
        holder.avatar.setImageBitmap(null);
        // Contacts without a user show their local photo as a circle, or the default; contacts
        // with a user load their profile picture through Glide, or fall back to the default.
        if (items.get(position).getContact().hasUser() == false) {
            b = items.get(position).getContact().getPhoto();
            if (b != null) {
                Bitmap bm = AppUtils.toCircleBitmap(b);
                holder.avatar.setImageBitmap(bm);
            } else
                holder.avatar.setImageBitmap(b2);
        } else {
            String pictureUrl = items.get(position).getContact().getProfilePictureUrl();
            if (pictureUrl != null) {
                com.bumptech.glide.Glide.with(context).load(pictureUrl).apply(new com.bumptech.glide.request.RequestOptions().circleCrop()).into(holder.avatar);
            } else
                holder.avatar.setImageBitmap(b2);
        }


        // The newest row slides in from the left over 500 ms on its first bind only; resetting to
        // -1 stops the animation from replaying when the row rebinds.
        if (selectedPosition == position) {
            int duration = 500;
            Animation anim = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            anim.setDuration(duration);
            view.startAnimation(anim);

            selectedPosition = -1;
        }


        return view;
    }

    /**
     * Returns the index of the first item holding this exact object, or -1; an equal but distinct
     * ContactData is not found.
     */
    public int indexOf(ContactData contact) {
        int i = 0;
        Iterator itr = items.iterator();
        while (itr.hasNext()) {
            SelectedItem item = (SelectedItem) itr.next();
            if (item.getContact() == contact)
                return i;
            ++i;
        }
        return -1;
    }

    public void removeItem(ContactData data) {
        Iterator itr = items.iterator();
        while (itr.hasNext()) {
            SelectedItem item = (SelectedItem) itr.next();
            // Breaking right after the removal is needed, because continuing to iterate after
            // List.remove can throw ConcurrentModificationException.
            if (item.getContact() == data) {
                items.remove(item);
                break;
            }
        }

        // Notifies the list even when no item matched.
        notifyDataSetChanged();
    }


}
