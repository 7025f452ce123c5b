package app.adapters;

import app.golf.ui.AppUtils;
import app.dto.BulletinSummaryDto;
import com.bumptech.glide.request.RequestOptions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import tw.com.welnenix.android.R;

/**
 * Adapter for bulletin summary rows; rows are rebuilt from the item on every bind.
 */
public class ProfileListAdapter extends BaseAdapter {

    private final Context context;
    private List<BulletinSummaryDto> items;

    public ProfileListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    @Override
    public BulletinSummaryDto getItem(int position) {
        return items.get(position);
    }

    /**
     * A null list is stored as an empty list so getCount never throws. The caller must call
     * notifyDataSetChanged itself.
     */
    public void setItems(List<BulletinSummaryDto> items) {
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemHolder holder;
        View rowview = convertView;

        if (rowview == null) {
            holder = new ItemHolder();
            rowview = View.inflate(context, R.layout.card_item_profile, null);
            holder.avatarView = (ImageView) rowview.findViewById(R.id.card_icon);
            holder.nameView = (TextView) rowview.findViewById(R.id.authorTextView);
            holder.infoView = (TextView) rowview.findViewById(R.id.card_info);
            holder.titleView = (TextView) rowview.findViewById(R.id.card_content);
            holder.onlineView = (ImageView) rowview.findViewById(R.id.popupImageView);
            holder.verifiedView = (ImageView) rowview.findViewById(R.id.verifiedImageView);
            holder.pinView = (ImageView) rowview.findViewById(R.id.fixedImageView);
            holder.countView = (TextView) rowview.findViewById(R.id.answerCountTextView);
            rowview.setTag(holder);
        } else {
            holder = (ItemHolder) rowview.getTag();
        }

        BulletinSummaryDto item = items.get(position);

        // Resets the avatar to the default icon first, because a recycled row may still hold
        // another author's photo.
        Bitmap originalBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_user_profile);
        holder.avatarView.setImageBitmap(AppUtils.toCircleBitmap(originalBitmap));

        // set author's basic info
        String authorName = item.getAuthorRealName();
        // When the author name is null the name view keeps its previous text, which on a recycled
        // row belongs to another post.
        if (authorName != null) {
            String photoUrl = item.getAuthorPhotoUrl();
            if (photoUrl != null) {
                // add circle transform so it show it look like cirlce

                Glide.with(context).load(photoUrl).apply(new RequestOptions().circleCrop()).into(holder.avatarView);

            }

            holder.nameView.setText(authorName);
        }

        holder.titleView.setText(item.getPostTitle());
        holder.infoView.setText(item.getDate());

        // check sticky and un-read flag and apply visual
        if (item.isSticky()) {
            holder.onlineView.setVisibility(View.VISIBLE);
        } else {
            holder.onlineView.setVisibility(View.INVISIBLE);
        }

        // check if un-read
        if (item.isUnRead()) {
            holder.verifiedView.setVisibility(View.VISIBLE);
            holder.titleView.setTypeface(null, Typeface.BOLD);
        } else {
            holder.verifiedView.setVisibility(View.GONE);
            holder.titleView.setTypeface(null, Typeface.NORMAL);
        }

        // display response count if had any
        int commentCount = item.getCommentCount();
        // Zero or negative counts hide the badge.
        if (commentCount > 0) {
            holder.countView.setVisibility(View.VISIBLE);
            holder.countView.setText(String.valueOf(commentCount));
        } else {
            holder.countView.setVisibility(View.GONE);
        }

        // check poll
        if (item.isPollFinished()) {
            holder.pinView.setVisibility(View.VISIBLE);
        } else {
            holder.pinView.setVisibility(View.GONE);
        }

        // shrink the title font when the system font scale is enlarged
        float scale = context.getResources().getConfiguration().fontScale;
        // Only enlarged font scales shrink the title. setTextSize uses sp, which the system scales
        // again, so 22 / scale keeps the title at about 22 at default density. For example, scale
        // 1.3 gives 16.9sp, shown near 22sp. At scale 1.0 or below the size is never reset, so a
        // recycled row keeps whatever size it last had.
        if (scale > 1.0) {
            holder.titleView.setTextSize(22 / scale);
        }

        return rowview;
    }

    private class ItemHolder {
        ImageView avatarView;
        TextView nameView;
        TextView infoView;
        TextView titleView;
        ImageView onlineView;
        ImageView verifiedView;
        ImageView pinView;
        TextView countView;

    }
}
