/*
 * Shows a list of comment rows, each with author name, avatar, text, and either a date or a
 * progress spinner. setComments replaces the whole list, addComment appends a temporary row, and
 * updateComment rewrites one row's text. getView binds each row from commentDataList by position,
 * hiding the divider under the last row. Temporary rows show the spinner in place of the date.
 * None of the mutators call notifyDataSetChanged, so the caller must refresh the list view after
 * changing the data.
 */
package app.adapters;

import app.golf.ui.AppUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import app.dto.CommentRowDto;

public class CommentListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Backs every row; getCount and getView index it directly by position.
     */
    private List<CommentRowDto> commentDataList;

    public CommentListAdapter(Context context) {
        this.context = context;
        commentDataList = new ArrayList<CommentRowDto>();
    }

    /**
     * The new row has no ids or date texts and the temp flag set, so getView shows it with a
     * spinner and no date until setComments replaces the list.
     */
    public void addComment(String authorRealName, String authorPhotoUrl, String comment) {
        commentDataList.add(new CommentRowDto(null, null, authorRealName, authorPhotoUrl, comment, null, null, true));
    }

    /**
     * Keeps the old row's ids, author and date fields and swaps in the new text, but always sets
     * the temp flag to true, so the row switches to the spinner layout. A position at or past the
     * end is ignored.
     */
    public void updateComment(int position, String comment) {

        if (commentDataList.size() > position) {
            CommentRowDto data = commentDataList.get(position);

            commentDataList.set(position, new CommentRowDto(data.getObjectId(), data.getAuthorUserObjectId(),
                    data.getAuthorRealName(), data.getAuthorPhotoUrl(), comment, data.getDateText(), data.getDateFullText(), true));
        }
    }

    /**
     * getView reads commentDataList with its own position, not through this method, so the shift
     * only reaches outside callers of getItem.
     */
    @Override
    public CommentRowDto getItem(int position) {

        // Returns the item before the given position, or the first item at position 0
        int position2 = position - 1;
        if (position2 < 0) {
            return commentDataList.get(position);
        }

        return commentDataList.get(position2);
    }

    /**
     * The list is cleared before copying, so passing null leaves it empty rather than keeping the
     * old rows.
     */
    public void setComments(List<CommentRowDto> comments) {
        commentDataList.clear();

        if (comments != null) {
            commentDataList.addAll(comments);
        }
    }

    @Override
    public int getCount() {
        return commentDataList.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        ViewHolder holder;
        View vi = convertView;
        // Views are inflated and looked up only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            vi = View.inflate(context, R.layout.list_row_comment, null);

            holder = new ViewHolder();
            holder.titleView = vi.findViewById(R.id.title);
            holder.dateView = vi.findViewById(R.id.date);
            holder.contentView = vi.findViewById(R.id.content);
            holder.avatarView = vi.findViewById(R.id.avatar);
            holder.divider = vi.findViewById(R.id.divider);
            holder.progressBar = vi.findViewById(R.id.progressBar);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // Only the last row hides its divider: with 4 comments, position 3 gets GONE and positions
        // 0 to 2 get VISIBLE. Both branches set it because a recycled view keeps its old
        // visibility.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        CommentRowDto data = commentDataList.get(position);
        // Temporary rows from addComment or updateComment have no date text, so the date is hidden
        // and the spinner shown.
        if (data.isTemp()) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.dateView.setVisibility(View.GONE);
            holder.contentView.setText(data.getComment());
        } else {
            holder.progressBar.setVisibility(View.GONE);
            holder.dateView.setVisibility(View.VISIBLE);

            holder.contentView.setText(data.getComment());
            holder.dateView.setText(data.getDateText());

        }

        String authName = data.getAuthorRealName();

        // Title and avatar are set only when an author name exists.
        if (authName != null) {

            holder.titleView.setText(authName);

            String photoUrl = data.getAuthorPhotoUrl();

            // With no URL, the bundled silhouette is decoded and made round with
            // AppUtils.toCircleBitmap. With a URL, Glide loads it with a circle crop, so both
            // paths give round avatars.
            if (photoUrl == null) {

                Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.silhouette);
                bmp = AppUtils.toCircleBitmap(bmp);
                holder.avatarView.setImageBitmap(bmp);

            } else {

                Glide.with(context)
                        .load(photoUrl)
                        .apply(new RequestOptions().circleCrop())
                        .into(holder.avatarView);
            }
        }

        return vi;
    }

    private class ViewHolder {
        public TextView titleView;
        public TextView dateView;
        public TextView contentView;
        ImageView avatarView;
        public View divider;
        public ProgressBar progressBar;
    }
}
