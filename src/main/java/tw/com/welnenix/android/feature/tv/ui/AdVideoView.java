/*
 * Shows a titled, horizontally scrolling row of videos inside a FrameLayout. The constructor
 * inflates a layout with a title and a RecyclerView, then sets up its horizontal layout and
 * divider. showVideos fills in the title and installs a new adapter. Item taps go to the
 * VideoClickListener that was set most recently, or are dropped when none is set.
 */
package tw.com.welnenix.android.feature.tv.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.tv.adapter.VideoListAdapter2;
import listener.VideoClickListener;
import tw.com.welnenix.android.R;
import tw.com.welnenix.golfaceapi.api.media.data.VideoData;

public class AdVideoView extends FrameLayout {
    private Context context;
    private TextView titleView;
    private RecyclerView recyclerView;
    private VideoListAdapter2 adapter;
    private VideoClickListener clickListener;

    public AdVideoView(@NonNull Context context, @Nullable AttributeSet attrs)  {
        super(context, attrs);
        initView(context);
    }

    private void initView(@NonNull Context context) {
        if (context == null) {
            return;
        }

        this.context = context;
        // Inflated without a parent and then added; if inflation gives null, nothing is bound,
        // titleView stays null and showVideos does nothing.
        LinearLayout dataView = (LinearLayout) View.inflate(context, R.layout.ad_videos_view, null);
        if (dataView != null) {
            addView(dataView);
            bindViews(dataView);
        }
    }

    private void bindViews(@NonNull LinearLayout dataView) {
        titleView = dataView.findViewById(R.id.title_view);
        recyclerView = dataView.findViewById(R.id.recycler_view);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);

        Drawable divider = ContextCompat.getDrawable(context, R.drawable.padding_divider_10);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL);
        // If the divider drawable cannot be loaded, the decoration keeps the drawable it was built
        // with.
        if (divider != null) {
            dividerItemDecoration.setDrawable(divider);
        }
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    public void showVideos(@NonNull String title, @NonNull ArrayList<VideoData> videos) {
        // Returns early only when binding never happened or no list is passed; an empty list still
        // replaces the adapter and shows an empty row.
        if (titleView == null || videos == null) {
            return;
        }

        titleView.setText(title);

        adapter = new VideoListAdapter2(adapterListener, videos);
        recyclerView.setAdapter(adapter);
    }

    public void setAdVideoClickListener(VideoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Reads clickListener on each tap, so a listener set or cleared after showVideos still
     * applies.
     */
    private final VideoListAdapter2.OnVideoSelectedListener adapterListener = new VideoListAdapter2.OnVideoSelectedListener() {
        @Override
        public void onVideoSelected(@NonNull VideoData video) {
            if (clickListener != null) {
                clickListener.onVideoClick(video);
            }
        }
    };
}
