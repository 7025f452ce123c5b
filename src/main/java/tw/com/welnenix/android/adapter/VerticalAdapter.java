/*
 * Shows a vertical list of rows, one per hole of the opened course, where each row holds its own
 * horizontal, page-snapping WearableRecyclerView driven by a HorizontalAdapter. The row count
 * comes from the DataMap given to setDataSource, and that map and the current Location are pushed
 * into each row's HorizontalAdapter when it is bound. All rows share one horizontal page index,
 * currentType. The scroll listener writes it when a horizontal swipe settles, and every rebind
 * scrolls each row to that page, so all rows stay on the same page. setEnterAmbient arms a
 * one-shot flag that makes the next bind only reset page 1 back to page 0.
 */
package tw.com.welnenix.android.adapter;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.wear.widget.WearableRecyclerView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.utility.WearMixpanelUtility;

public class VerticalAdapter
        extends RecyclerView.Adapter<VerticalAdapter.ViewHolder> {

    private static final String TAG = "VerticalAdapter";
    /**
     * Applied to each holder on bind; while null, bind sets no click handler.
     */
    private ItemSelectedListener itemSelectedListener;
    private GoogleApiClient mGoogleApiClient;

    /**
     * Horizontal page index shared by all rows, written by onScrollListener and read in
     * onBindViewHolder; the tracking calls treat page 0 as the GPS page and page 1 as the green
     * page.
     */
    private int currentType = 0;
    /**
     * Null until setDataSource is called; it drives getItemCount and is handed to every
     * HorizontalAdapter.
     */
    private DataMap mDataMap;
    /**
     * One-shot flag set by setEnterAmbient and cleared by the next bind.
     */
    private boolean updateAmbientUI;
    private Context mContext;
    private Location mCurrentLocation;

    // Provide a suitable constructor (depends on the kind of dataset)
    public VerticalAdapter(Context contex, GoogleApiClient googleApiClient) {
        mGoogleApiClient = googleApiClient;
        mContext = contex;
    }

    // Create new views. This is invoked by the layout manager.
    @Override
    public VerticalAdapter.ViewHolder onCreateViewHolder(
            final ViewGroup parent, int viewType) {
        // Inflate a new view hierarchy from the specified xml resource.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_gps, parent, false);
        Log.v("onCreateViewHolder", "onCreateViewHolder = " + viewType);
        // viewType equals the row position (see getItemViewType), so row 0 gets a
        // HorizontalAdapter built with 1, row 1 with 2, and so on; mDataMap may still be null
        // here, and onBindViewHolder fills it in later.
        HorizontalAdapter horizontalAdapter = new HorizontalAdapter(mContext, mGoogleApiClient, mDataMap, viewType+1);
        WearableRecyclerView recyclerView = (WearableRecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setAdapter(horizontalAdapter);
        recyclerView.addOnScrollListener(onScrollListener);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL,false);
        PagerSnapHelper linearSnapHelper = new PagerSnapHelper();
        recyclerView.setLayoutManager(manager);
        // Any existing fling listener is cleared first, because PagerSnapHelper refuses to attach
        // to a RecyclerView that already has one.
        recyclerView.setOnFlingListener(null);
        linearSnapHelper.attachToRecyclerView(recyclerView);
        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(VerticalAdapter.ViewHolder holder, int position) {
        // In ambient mode the bind only moves the row back from page 1 to page 0 and resets the
        // shared index. Because the flag is cleared here, only the first row bound after
        // setEnterAmbient takes this path; later binds run normally.
        if(updateAmbientUI){
            if(currentType ==1){
                holder.recyclerView.scrollToPosition(0);
                currentType = 0;
            }
            updateAmbientUI = false;
            return;
        }
        holder.bind(position, itemSelectedListener);
        // Puts this row on the shared page so every row shows the same horizontal page.
        holder.recyclerView.scrollToPosition(currentType);
        HorizontalAdapter horizontalAdapter= (HorizontalAdapter) holder.recyclerView.getAdapter();
        // The map is set only once per HorizontalAdapter; a later setDataSource does not replace a
        // map the row already has.
        if(horizontalAdapter.getDataMap() == null){
            if(mDataMap != null)
                horizontalAdapter.setDataSource(mDataMap);
        }
        if(mCurrentLocation != null)
            horizontalAdapter.setCurrentLocation(mCurrentLocation);

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        Log.v(TAG, "getItemCount: dataMap = "+ mDataMap);
        // One row per hole, with a floor of one. For example, opened course id "A" reads
        // "SAVED_COURSE_DATA_A", and KEY_HOLES_COUNT 18 gives 18 rows. A missing map, a missing
        // id, a missing course map or a count of 0 all give 1.
        if(mDataMap == null)
            return 1;
        int holesCount;
        String courseId = mDataMap.getString("KEY_OPENED_COURSE_ID");
        Log.v(TAG, "getItemCount: openCourseId = "+ courseId);
        if(courseId == null)
            return 1;
        else{
            DataMap courseDataMap = mDataMap.getDataMap("SAVED_COURSE_DATA_" + courseId);
            Log.v(TAG, "getItemCount: courseDataMap = "+ courseDataMap);
            if(courseDataMap == null)
                return 1;
            else {
                holesCount = courseDataMap.getInt("KEY_HOLES_COUNT");
                Log.v(TAG, "getItemCount: holesCount = "+ holesCount);
                if (holesCount == 0) return 1;
                else return holesCount;
            }
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private WearableRecyclerView recyclerView;

        ViewHolder(View itemView) {
            super(itemView);
            recyclerView= (WearableRecyclerView) itemView.findViewById(R.id.recycler_view);
        }

        /**
         * The click handler captures the position at bind time, and a later bind with a null
         * listener leaves any earlier handler in place.
         */
        void bind(final int position, final ItemSelectedListener listener) {
            if (listener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemSelected(position);
                    }
                });
            }
        }
    }

    interface ItemSelectedListener {
         void onItemSelected(int position);
    }

    void setListener(ItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    public int getCurrentType() {
        return currentType;
    }

    /**
     * Storing the index and rebinding every row makes onBindViewHolder scroll all rows to this
     * page.
     */
    private void changeCurrentType(int position){
        currentType = position;
        notifyDataSetChanged();
    }

    /**
     * Rebinding makes getItemCount read the hole count again from the new map.
     */
    public void setDataSource(final DataMap dataMap){
        mDataMap = dataMap;
        notifyDataSetChanged();
    }

    public void setCurrentLocation(final Location currentLocation){
        Log.v(TAG, "setCurrentLocation");
        mCurrentLocation = currentLocation;
        notifyDataSetChanged();
    }

    /**
     * Shared by every row's horizontal list, so a swipe in any row sets the page for all rows.
     */
    private RecyclerView.OnScrollListener onScrollListener
            = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The page is read only when idle, once the snap has settled.
            if(newState == RecyclerView.SCROLL_STATE_IDLE){
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // After the PagerSnapHelper settles, one page fills the view, so the first visible
                // position is the page index.
                currentType = layoutManager.findFirstVisibleItemPosition();
                Handler handler = new Handler();
                // The rebind is posted so that notifyDataSetChanged runs after this scroll
                // callback returns, not inside it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        changeCurrentType(currentType);
                    }
                });
                // Only pages 0 and 1 are tracked; any other index sends no event.
                switch (currentType){
                    case 0:
                        WearMixpanelUtility.trackAction(mContext,
                                "Scroll to Gps Page");
                        break;
                    case 1:
                        WearMixpanelUtility.trackAction(mContext,
                                "Scroll to Green Page");
                        break;
                }
            }
        }
    };

    public void setEnterAmbient() {
        updateAmbientUI = true;
        notifyDataSetChanged();

    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
