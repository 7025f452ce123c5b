/*
 * Backs a ListView of player slots: filled slots show a PlayerItem's name and avatar, and unless
 * the list holds exactly four players one extra empty add slot follows them. getView sizes each
 * row so that four rows and three 20dp gaps fill the list's current height. It also tags the add,
 * delete and remove views with the row position. One shared click listener reads that tag and
 * forwards the position to the GroupPlayerListener given to setListener, if one is set. removeItem
 * changes the backing list and refreshes it, while setItems only swaps the reference.
 */
package app.adapters;

import app.model.PlayerItem;

import app.golf.ui.AppUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.RequestOptions;

import tw.com.welnenix.android.R;

/**
 * Controls layout of player slots
 */
public class GroupPlayerAdapter extends BaseAdapter {

    /**
     * Raw list of PlayerItem. It may be null, which getCount treats as no players and so a single
     * add slot.
     */
    private List items;
    private final Context context;
    private GroupPlayerListener listener;


    public GroupPlayerAdapter(Context context, List items){
        this.context = context;
        this.items = items;
    }

    @Override
    public PlayerItem getItem(int position){
        // Positions at or past the end, such as the trailing add slot, give null instead of
        // reaching items.get.
        if(items == null) return null;
        if(position < items.size()){
            return (PlayerItem)items.get(position);
        }
        else{
            return null;
        }
    }

    public PlayerItem removeItem(int position){
        // The add slot is counted from items.size(), so the refresh makes it appear again after a
        // removal.
        PlayerItem item = (PlayerItem)items.remove(position);
        notifyDataSetChanged();
        return item;
    }

    public void setItems(List values){
        // Does not call notifyDataSetChanged, so the caller must refresh the list after replacing
        // the items.
        items = values;
    }

    public void setListener(GroupPlayerListener listener){
        this.listener = listener;
    }

    @Override
    public int getCount(){
        // Slot count is the number of players plus one add slot, except that exactly four players
        // give four rows and no add slot. For example, 2 players give 3 rows and a null list gives
        // 1.
        if(items == null) return 1;
        if(items.size() == 4) return 4;
        return items.size() + 1;
    }

    @Override
    public long getItemId(int position){
        // The id is the player's hashCode, so it follows the item rather than the position, as
        // hasStableIds declares. The add slot gets id 0.
        return getItem(position) == null ? 0 : getItem(position).hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        SlotViewHolder viewHolder;
        // Parent is cast to ListView because the row height is computed from the list's height.
        // The adapter must only be attached to a ListView.
        final ListView list = (ListView)parent;
        if(convertView == null){
            viewHolder = new SlotViewHolder();
            convertView = View.inflate(context, R.layout.list_item_group_player, null);
            viewHolder.nameText = convertView.findViewById(R.id.player_name);
            viewHolder.avatarView = convertView.findViewById(R.id.player_picture);
            viewHolder.deleteButton = convertView.findViewById(R.id.delete_button);

            viewHolder.removeButton = convertView.findViewById(R.id.remove_button);
            viewHolder.contentLayout = convertView.findViewById(R.id.list_item_group_player);
            viewHolder.filledLayout = convertView.findViewById(R.id.filled_row);
            viewHolder.emptyLayout = convertView.findViewById(R.id.add_button);
            convertView.setTag(viewHolder);
        }
        else{
            viewHolder = (SlotViewHolder)convertView.getTag();
        }

        // Position tags are rewritten on every bind, including recycled views, so the click
        // listener reports the row currently shown.
        viewHolder.emptyLayout.setTag(position);
        viewHolder.deleteButton.setTag(position);
        viewHolder.removeButton.setTag(position);

        // Example: in a list 1000 px tall where 20dp is 60 px, each row is (1000 - 180) / 4 = 205
        // px.
        int margins = (int)AppUtils.dpToPx(context, 20);
        int itemHeight = (list.getHeight() - 3 * margins) / 4;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
        viewHolder.contentLayout.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams emptyParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, itemHeight);
        viewHolder.emptyLayout.setLayoutParams(emptyParams);

        // Clears any Glide request still bound to a recycled avatar view before showing the
        // placeholder that empty slots keep.
        Bitmap pictureBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.people_imageview_surface_background2);
        pictureBitmap = AppUtils.toCircleBitmap(pictureBitmap);
        Glide.with(context).clear(viewHolder.avatarView);
        viewHolder.avatarView.setImageBitmap(pictureBitmap);

        if(items != null && position < items.size()){
            PlayerItem item = (PlayerItem)items.get(position);
            String pixURL;
            boolean useDefaultPix;
            // A player without a user gets the icon_avatar image. A user with a null picture URL
            // keeps the surface placeholder set above.
            if(item.user == null){
                pixURL = null;
                useDefaultPix = true;
            }
            else{
                pixURL = item.user.getProfilePictureUrl();
                useDefaultPix = false;
            }

            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_avatar);
            bitmap = AppUtils.toCircleBitmap(bitmap);

            // name
            final String name = item.displayName;
            viewHolder.nameText.setText(name);

            if(useDefaultPix){
                viewHolder.avatarView.setImageBitmap(bitmap);
            }
            else{
                if(pixURL != null){
                    Glide.with(context).load(pixURL).apply(new RequestOptions().circleCrop()).into(viewHolder.avatarView);
                }
            }

            // Filled rows drop the add listener and empty rows get it, so only empty slots respond
            // on the add area.
            viewHolder.emptyLayout.setVisibility(View.GONE);
            viewHolder.filledLayout.setVisibility(View.VISIBLE);
            viewHolder.emptyLayout.setOnClickListener(null);
        }
        else{
            viewHolder.emptyLayout.setVisibility(View.VISIBLE);
            viewHolder.filledLayout.setVisibility(View.GONE);
            viewHolder.emptyLayout.setOnClickListener(clickListener);
        }
        // The row itself is set not clickable, and clicks come through the add, delete and remove
        // views.
        convertView.setClickable(false);

        viewHolder.deleteButton.setOnClickListener(clickListener);
        viewHolder.removeButton.setOnClickListener(clickListener);

        return convertView;
    }

    @Override
    public boolean hasStableIds(){
        return true;
    }

    /**
     * Each callback receives the adapter position read from the clicked view's tag.
     */
    public interface GroupPlayerListener{
        void onAddClick(int position);
        void onDeleteClick(int position);
        void onRemoveClick(int position);
    }

    private class SlotViewHolder{
        public TextView nameText;
        ImageView avatarView;
        RelativeLayout filledLayout;
        RelativeLayout contentLayout;
        RelativeLayout emptyLayout;
        TextView deleteButton;
        TextView removeButton;
    }

    private final View.OnClickListener clickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            // Clicks are ignored until setListener has been called. The tag must be the Integer
            // that getView stored.
            if(listener == null) return;
            int position = (Integer)v.getTag();
            switch(v.getId()){
                case R.id.add_button:
                    listener.onAddClick(position);
                    break;
                case R.id.delete_button:
                    listener.onDeleteClick(position);
                    break;
                case R.id.remove_button:
                    listener.onRemoveClick(position);
                    break;
            }
        }
    };

}
