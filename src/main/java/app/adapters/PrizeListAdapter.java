/*
 * Lists prizes whose items are JSON strings, each parsed on every bind with PrizeJson.fromJson3 to
 * show the owner and title. The avatar is looked up in pictureUrls by the prize's user object id.
 * No id gives icon_avatar, an id without a URL gives the surface placeholder, and otherwise a
 * circle-cropped Glide load is used. setItems and setPictureUrls do not notify, so the caller
 * refreshes the list.
 */
package app.adapters;

import app.dto.PrizeJson;

import app.golf.ui.AppUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.RequestOptions;

import tw.com.welnenix.android.R;

public class PrizeListAdapter extends BaseAdapter {

    private List items;
    /**
     * Maps a user object id to a picture URL. It is never null, because the constructor and
     * setPictureUrls put an empty map in place of null.
     */
    private Map pictureUrls;
    private final Context context;

    public PrizeListAdapter(Context context){
        this.context = context;
        pictureUrls = Collections.emptyMap();
    }

    private void loadPlaceholder(ImageView imageView, int resourceId){
        // Clears Glide first so that a request still bound to a recycled view cannot overwrite the
        // placeholder.
        Glide.with(context).clear(imageView);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        bitmap = AppUtils.toCircleBitmap(bitmap);
        imageView.setImageBitmap(bitmap);
    }

    public void setPictureUrls(Map values){
        // A null map becomes empty, so every lookup then falls through to the placeholder.
        pictureUrls = (values == null) ? Collections.emptyMap() : values;
    }

    public void setItems(List values){
        items = values;
    }

    @Override
    public int getCount(){
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position){
        // Returns the raw JSON string, not a parsed PrizeJson.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position){
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        ItemViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new ItemViewHolder();
            convertView = View.inflate(context, R.layout.list_item_prize, null);
            viewHolder.titleText = convertView.findViewById(R.id.list_item_name);
            viewHolder.pictureView = convertView.findViewById(R.id.list_item_photo);
            viewHolder.subtitleText = convertView.findViewById(R.id.list_item_detail);
            convertView.setTag(viewHolder);
        }
        else{
            viewHolder = (ItemViewHolder)convertView.getTag();
        }

        // Each element must be a String. It is parsed again on every bind and the result is not
        // cached.
        PrizeJson prize = PrizeJson.fromJson3((String)items.get(position));

        viewHolder.titleText.setText(prize.getOwner());
        viewHolder.subtitleText.setText(prize.getTitle());

        String uid = prize.getUserObjectId();
        if(uid == null){
            loadPlaceholder(viewHolder.pictureView, R.drawable.icon_avatar);
        }
        else{
            // Ids missing from the map give null here, which selects the surface placeholder.
            String pictureURL = (String)pictureUrls.get(uid);
            if(pictureURL == null){
                loadPlaceholder(viewHolder.pictureView, R.drawable.people_imageview_surface_background2);
            }
            else{
                Glide.with(context).load(pictureURL).apply(new RequestOptions().circleCrop()).into(viewHolder.pictureView);
            }
        }

        return convertView;
    }

    private class ItemViewHolder{
        TextView titleText;
        public TextView subtitleText;
        ImageView pictureView;
    }
}
