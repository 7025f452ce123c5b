/*
 * Binds a list of ThanksJson credits to RecyclerView rows, each showing a project name and an
 * author. The list is kept as given in a raw ArrayList and cast to ThanksJson on each read, and a
 * null list counts as empty. Each row click goes through a holder-level listener that holds the
 * row position fixed at bind time. That position is forwarded to the adapter's
 * OnItemClickListener, and a host such as ThanksFragment turns it back into an item with getItem.
 */
package tw.com.welnenix.android.feature.more.about;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.helpers.ThanksJson;

public class ThanksAdapter extends RecyclerView.Adapter {

    /**
     * Raw type: every element must be a ThanksJson, or the casts in getItem and bindItem throw
     * ClassCastException.
     */
    private ArrayList items;
    private ViewHolder.OnItemClickListener listener;

    public ThanksAdapter(ArrayList items) {
        this.items = items;
    }

    /**
     * 取得指定位置的名單項目
     * @param position 位置
     * @return 名單項目，無名單時為null
     */
    public ThanksJson getItem(int position) {
        if (items == null) {
            return null;
        }

        // A position outside the list throws IndexOutOfBoundsException from the list.
        return (ThanksJson) items.get(position);
    }

    /**
     * 綁定名單
     * @param holder ViewHolder
     * @param position 位置
     */
    public void bindItem(ViewHolder holder, int position) {
        // No null check on the list is needed here: getItemCount returns 0 for a null list, so
        // RecyclerView never asks for a bind.
        final ThanksJson item = (ThanksJson) items.get(position);

        if (item == null) {
            return;
        }

        holder.getTitleView().setText(item.getProjectName());
        holder.getAuthorView().setText(item.getAuthorName());
        // The listener field is read at this moment, so a listener set after a row is bound only
        // reaches that row once it is bound again.
        holder.setClickListener(position, listener);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_about_thanks_item, parent, false);

        return new ViewHolder(view);
    }

    /**
     * 設定點到名單事件
     * @param listener OnItemClickListener
     */
    public void setOnItemClickListener(final ViewHolder.OnItemClickListener listener) {
        // Set this before the list is shown so every bound row picks it up, as bindItem explains.
        this.listener = listener;
    }

    /**
     * 回傳名單大小
     * @return 大小
     */
    @Override
    public int getItemCount() {
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    /**
     * 每個名單
     * 1. 標題
     * 2. 姓名
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView authorView;

        ViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_project_title);
            authorView = (TextView) view.findViewById(R.id.tv_project_author);
        }

        TextView getTitleView() {
            return titleView;
        }

        TextView getAuthorView() {
            return authorView;
        }

        /**
         * 當點到項目時，會啟動Click事件
         * @param listener OnItemClickListener
         * @param position 表項位置
         * @param view View
         */
        private static void dispatchClick(OnItemClickListener listener, int position, View view) {
            // With no listener set, row clicks do nothing.
            if (listener == null) {
                return;
            }
            listener.onItemClick(position);
        }

        /**
         * 設定點到事件
         * @param position 位置
         * @param l OnItemClickListener
         */
        void setClickListener(int position, OnItemClickListener l) {
            // The position is fixed when the row is bound. When RecyclerView recycles and rebinds
            // the holder, this listener is replaced with one for the new position.
            itemView.setOnClickListener(v -> dispatchClick(l, position, v));
        }

        public interface OnItemClickListener {
            /**
             * 點到名單事件
             * @param position 表項位置
             */
            void onItemClick(int position);
        }
    }
}
