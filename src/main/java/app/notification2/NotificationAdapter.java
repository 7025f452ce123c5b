/*
 * Binds the NotificationData entries in the inherited items list to rows built from the
 * item_notification layout. Each row is inflated once, its icon, title and time views are cached
 * in a ViewHolder stored as the view's tag, and recycled rows are only rebound. The icon depends
 * first on whether the item carries a golf team id and then on its destination, with Glide loading
 * remote images and bundled drawables used when there is no URL. setItem replaces one entry in
 * place without notifying the list.
 */
package app.notification2;

import com.paging.listview.PagingBaseAdapter;
import app.golf.ui.DateUtils;

import session.AppContextHolder;

import com.bumptech.glide.request.RequestOptions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.Date;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.dao.NotificationData;

public class NotificationAdapter extends PagingBaseAdapter {

    private final Context context;

    public NotificationAdapter(Context context) {
        this.context = context;
    }

    @Override
    public NotificationData getItem(int position) {
        // Returns null for a null or empty list; a position past the end of a non-empty list still
        // fails inside the list itself.
        if (items == null || items.size() == 0) return null;

        return (NotificationData) items.get(position);
    }

    public void setItem(int position, NotificationData i) {
        items.set(position, i);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids never tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A non-null convertView comes from an earlier call of this method, so its tag already
        // holds the ViewHolder set below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_notification, null);
            holder.setIconView((ImageView) convertView.findViewById(R.id.notification_item_icon));
            holder.setMessageView((TextView) convertView.findViewById(R.id.notification_item_title));
            holder.setTimeView((TextView) convertView.findViewById(R.id.notification_item_time));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NotificationData item = (NotificationData) items.get(position);

        // icon

        Glide.with(context).clear(holder.getIconView());
        // The Glide load left over from the row's previous use has just been cleared, so a late
        // image cannot land on this row. Team items whose destination starts with
        // TOURNAMENTPOSTCOMMENT_, POLL_ or POST_ show the posting user's avatar. Any other team
        // item, including one with a null destination, shows the team photo.
        if (item.getGolfTeamModelObjectId() != null) {
            String detailDestination = item.getDetailDestination();
            if (detailDestination != null &&
                    (detailDestination.startsWith("TOURNAMENTPOSTCOMMENT_") || detailDestination.startsWith("POLL_") || detailDestination.startsWith("POST_"))) {
                String imageUrl = item.getUserImageUrl();
                if (imageUrl == null) {
                    holder.getIconView().setImageResource(R.drawable.ic_avatar_default);
                } else {
                    Glide.with(context).load(imageUrl).apply(new RequestOptions().centerCrop()).into(holder.getIconView());
                }
            } else {
                String imageUrl = item.getGolfTeamPhotoUrl();
                if (imageUrl == null) {
                    holder.getIconView().setImageResource(R.drawable.ic_notification_team);
                } else {
                    Glide.with(context).load(imageUrl).apply(new RequestOptions().centerCrop()).into(holder.getIconView());
                }
            }
        } else {
            // Items with no team id switch on their destination. PERSONAL_RECORD shows the
            // signed-in user's avatar from AppContextHolder, TRAINING_VIDEO shows the score icon,
            // and any other value shows the general icon. The null check comes first because a
            // switch on a null String throws.
            String dest = item.getDestination();
            if (dest == null) {
                holder.getIconView().setImageResource(R.drawable.ic_notification_general);
            } else {
                switch (dest) {
                    case "PERSONAL_RECORD":
                        String imageUrl = AppContextHolder.getUserImageUrl();
                        if (imageUrl == null) {
                            holder.getIconView().setImageResource(R.drawable.ic_avatar_default);
                        } else {
                            Glide.with(context).load(imageUrl).apply(new RequestOptions().centerCrop()).into(holder.getIconView());

                        }
                        break;
                    case "TRAINING_VIDEO":
                        holder.getIconView().setImageResource(R.drawable.ic_notification_score);
                        break;
                    default:
                        holder.getIconView().setImageResource(R.drawable.ic_notification_general);
                }
            }
        }

        // message

        String message = item.getMessage();
        holder.getMessageView().setText(message);

        // time

        Date date = item.getCreatedDate();
        // The item's date and the current date are both passed through formatDate and compared as
        // strings. When they are equal, only the time is shown; otherwise the formatted date is
        // shown. How fine this check is depends entirely on what formatDate outputs.
        Date currentDate = new Date();
        String dateString = DateUtils.formatDate(date);
        String currentDateString = DateUtils.formatDate(currentDate);
        if (dateString.equals(currentDateString)) {
            holder.getTimeView().setText(DateUtils.formatTime(date));
        } else {
            holder.getTimeView().setText(DateUtils.formatDate(date));
        }

        // isRead

        boolean isRead = item.isRead();
        // A background is set in both branches, so a recycled row never keeps the read state of
        // the item it showed before.
        if (isRead) {
            convertView.setBackgroundResource(R.drawable.bg_notification_read);
        } else {
            convertView.setBackgroundResource(R.drawable.bg_notification_unread);
        }

        return convertView;
    }

    /**
     * Cached in each row's tag so that rebinding a row needs no further findViewById lookups.
     */
    private class ViewHolder {
        private TextView timeView;
        private TextView messageView;
        private ImageView iconView;

        public TextView getTimeView() {
            return timeView;
        }

        public void setTimeView(TextView timeView) {
            this.timeView = timeView;
        }

        public TextView getMessageView() {
            return messageView;
        }

        public void setMessageView(TextView messageView) {
            this.messageView = messageView;
        }

        public ImageView getIconView() {
            return iconView;
        }

        public void setIconView(ImageView iconView) {
            this.iconView = iconView;
        }
    }
}
