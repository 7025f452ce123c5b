/*
 * Feeds one hole's card as up to two columns: position 0 holds the hole number, par, handicap and
 * yard distances from the current location to the front, centre and back of the green, and
 * position 1 holds the green image with the flag marked. Both the course map and the flag-location
 * map are picked out of one DataMap by the opened course id, and setDataSource and
 * setCurrentLocation replace that data and rebind every column. The isGreenB flag, flipped by the
 * switch in the green column, selects which green's coordinates, image and flag point every bind
 * uses. Green images are fetched from Wearable assets on a background task and cached in one
 * bitmap slot per green, so later binds reuse them. The context must be an Activity, because the
 * image task casts it.
 */
package tw.com.welnenix.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.gps.GreenImageView;
import tw.com.welnenix.android.shared.Utility;

/**
 * The backing data set for the horizontal list of one hole: the GPS distances to the green and,
 * when available, the green image. Each item is displayed in its own column.
 */
class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.ViewHolder> {
    private static final String TAG = "HorizontalAdapter";

    /**
     * The view types equal the positions they are used for: getItemViewType maps position 0 to GPS
     * and position 1 to the green image.
     */
    static final int TYPE_GPS = 0;

    static final int TYPE_GREEN = 1;

    /**
     * Divisor for the green view's width; the quotient is the scale passed to setGreenPoint.
     * Example: a view 300 px wide gives 1.5.
     */
    private static final int GREEN_IMAGE_RADIUS = 200;

    /**
     * Null until setCurrentLocation is called; while null, the GPS column shows no distances.
     */
    private Location mCurrentLocation;

    /**
     * Per-course map under "SAVED_COURSE_DATA_" plus the opened course id; stays null when no
     * course id is present.
     */
    private DataMap mCourseDataMap;

    private DataMap mHoleLocationMap;

    /**
     * One-based: par, handicap and green coordinate keys use holeNumber - 1, while green image and
     * flag keys use holeNumber itself.
     */
    private int holeNumber;

    private Context mContext;

    private GoogleApiClient mGoogleApiClient;

    /**
     * False selects the primary green, true the second green; it is shared by every bind and read
     * by image tasks when they are created.
     */
    private boolean isGreenB;

    private ItemSelectedListener itemSelectedListener;

    /**
     * Filled only by a finished image task, then bound directly instead of reloading.
     */
    private Bitmap greenBitmap;

    private Bitmap greenBBitmap;

    interface ItemSelectedListener {
        void onItemSelected(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView holeNumber;
        private TextView par;
        private TextView hdp;
        private TextView frontYard;
        private TextView centerYard;
        private TextView backYard;
        private GreenImageView greenImage;
        private Switch greenSwitch;

        ViewHolder(View itemView) {
            super(itemView);
            holeNumber = (TextView) itemView.findViewById(R.id.hole_number);
            par = (TextView) itemView.findViewById(R.id.par);
            hdp = (TextView) itemView.findViewById(R.id.hdp);
            frontYard = (TextView) itemView.findViewById(R.id.front_value);
            centerYard = (TextView) itemView.findViewById(R.id.center_value);
            backYard = (TextView) itemView.findViewById(R.id.back_value);
            greenImage = (GreenImageView) itemView.findViewById(R.id.green_image);
            greenSwitch = (Switch) itemView.findViewById(R.id.green_switch);
        }

        /**
         * The position is fixed at bind time; a listener set later through setListener takes
         * effect on the next bind.
         */
        void bind(final int position, final ItemSelectedListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hand the selected item to our listener, if any.
                    if (listener != null) {
                        listener.onItemSelected(position);
                    }
                }
            });
        }
    }

    /**
     * Does the same course-id lookup as setDataSource but does not notify, since nothing is bound
     * yet.
     */
    HorizontalAdapter(Context context, GoogleApiClient client, DataMap courseData,
                      int number) {
        mContext = context;
        mGoogleApiClient = client;
        if (courseData != null) {
            String openedCourseId = courseData.getString("KEY_OPENED_COURSE_ID");
            if (openedCourseId != null) {
                mCourseDataMap = courseData.getDataMap("SAVED_COURSE_DATA_"
                        + openedCourseId);
                mHoleLocationMap = courseData.getDataMap(
                        "HOLE_FLAG_LOCATIONS_" + openedCourseId);
            }
        }
        holeNumber = number;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_GPS:
                return new ViewHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_gps, parent, false));

            case TYPE_GREEN:
                return new ViewHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_green_flag, parent, false));

            default:
                return new ViewHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_gps, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Simple data binding between the item view and its underlying data.
        holder.bind(position, itemSelectedListener);

        // Switches on position rather than view type, relying on positions 0 and 1 mapping to the
        // GPS and green layouts.
        switch (position) {
            case 0:
                // Update the UI.
                holder.holeNumber.setText(
                        String.format(mContext.getString(R.string.hole_index),
                                String.valueOf(holeNumber)));

                Log.v(TAG, "mCourseDataMap = " + mCourseDataMap);
                // Without course data only the hole number is shown.
                if (mCourseDataMap == null) {
                    return;
                }
                // Example: hole 3 reads "KEY_ALTERNATIVE_HOLE_NUMBER2"; if that holds "12", the
                // title becomes the hole_index text for "3" followed by "(12)".
                int alternativePosition = holeNumber - 1;
                String alternativeHole =
                        mCourseDataMap.getString(
                                "KEY_ALTERNATIVE_HOLE_NUMBER" + alternativePosition);
                Log.v(TAG, "alternativeNumber = " + alternativeHole);
                if (alternativeHole != null) {
                    holder.holeNumber.setText(
                            String.format(mContext.getString(R.string.hole_index),
                                    String.valueOf(holeNumber)) + "(" + alternativeHole + ")");
                }

                // Assumes both lists exist and have at least holeNumber entries.
                String par = "par " + mCourseDataMap.getStringArrayList(
                        "KEY_PAR").get(holeNumber - 1);
                String hdp = "hdp " + mCourseDataMap.getStringArrayList(
                        "KEY_HDP").get(holeNumber - 1);
                holder.par.setText(par);
                holder.hdp.setText(hdp);

                // Without a location the yard views are left unchanged.
                if (mCurrentLocation == null) {
                    return;
                }
                String[] frontLocation;
                String[] centerLocation;
                String[] backLocation;

                if (isGreenB) {
                    frontLocation = mCourseDataMap.getStringArray(
                            "KEY_GREEN_B_FRONT_LOCATION" + alternativePosition);
                    centerLocation = mCourseDataMap.getStringArray(
                            "KEY_GREEN_B_CENTER_LOCATION" + alternativePosition);
                    backLocation = mCourseDataMap.getStringArray(
                            "KEY_GREEN_B_BACK_LOCATION" + alternativePosition);
                } else {
                    frontLocation = mCourseDataMap.getStringArray(
                            "KEY_GREEN_FRONT_LOCATION" + alternativePosition);
                    centerLocation = mCourseDataMap.getStringArray(
                            "KEY_GREEN_CENTER_LOCATION" + alternativePosition);
                    backLocation = mCourseDataMap.getStringArray(
                            "KEY_GREEN_BACK_LOCATION" + alternativePosition);
                }
                Log.v(TAG, "frontLocation = " + Arrays.toString(frontLocation));
                Log.v(TAG, "centerLocation = " + Arrays.toString(centerLocation));
                Log.v(TAG, "backLocation = " + Arrays.toString(backLocation));
                // Each stored array is read as [latitude, longitude] strings and parsed with
                // Double.valueOf, so both entries must be present and numeric.
                Location frontYardLocation = new Location("front");
                frontYardLocation.setLatitude(Double.valueOf(frontLocation[0]));
                frontYardLocation.setLongitude(Double.valueOf(frontLocation[1]));
                Location centerYardLocation = new Location("center");
                centerYardLocation.setLatitude(Double.valueOf(centerLocation[0]));
                centerYardLocation.setLongitude(Double.valueOf(centerLocation[1]));
                Location backYardLocation = new Location("back");
                backYardLocation.setLatitude(Double.valueOf(backLocation[0]));
                backYardLocation.setLongitude(Double.valueOf(backLocation[1]));
                Log.v(TAG, "current Location = " + mCurrentLocation.getLatitude()
                        + " , " + mCurrentLocation.getLongitude());
                updateDistanceToGreen(holder.frontYard, frontYardLocation);
                updateDistanceToGreen(holder.centerYard, centerYardLocation);
                updateDistanceToGreen(holder.backYard, backYardLocation);
                break;
            case 1:
                if (mCourseDataMap == null) {
                    Log.e(TAG, "mCourseDataMap = null");
                    return;
                }
                if (isGreenB) {
                    // On a cache miss a load is started and the view is set by the task later,
                    // only if the same green is still selected then.
                    if (greenBBitmap == null) {
                        Log.v(TAG, "greenBDrawable == null");
                        Asset greenAsset = mCourseDataMap.getAsset(
                                "KEY_GREEN_B_NUMBER_" + holeNumber);

                        if (greenAsset != null) {
                            loadGreenImageFromAsset(holder.greenImage, greenAsset);
                        }
                    } else {
                        Log.v(TAG, "setImageDrawable(greenBDrawable)" + greenBBitmap);

                        holder.greenImage.setImageBitmap(greenBBitmap);
                    }

                } else {
                    if (greenBitmap == null) {
                        Log.v(TAG, "greenDrawable == null");
                        Asset greenAsset = mCourseDataMap.getAsset(
                                "KEY_GREEN_NUMBER_" + holeNumber);

                        if (greenAsset != null) {
                            loadGreenImageFromAsset(holder.greenImage, greenAsset);
                        }
                    } else {
                        Log.v(TAG, "setImageDrawable(greenDrawable)" + greenBitmap);
                        holder.greenImage.setImageBitmap(greenBitmap);
                    }
                }

                // A hole counts as double-green when a second-green centre location exists for it.
                if (isDoubleGreen()) {
                    holder.greenSwitch.setVisibility(View.VISIBLE);

                    ArrayList<String> greenNameList = mCourseDataMap.getStringArrayList(
                            "KEY_GREEN_NAMING");

                    Log.v(TAG, "greenNameList = " + greenNameList);
                    // The label shows name 1 when checked (second green) and name 0 otherwise.
                    // With fewer than two names the switch is visible but gets no label and no
                    // listener.
                    if (greenNameList != null && greenNameList.size() > 1) {
                        Log.v(TAG, "greenNameList = " + Arrays.toString(greenNameList.toArray()));
                        if (holder.greenSwitch.isChecked()) {
                            holder.greenSwitch.setText(greenNameList.get(1));
                        } else {
                            holder.greenSwitch.setText(greenNameList.get(0));
                        }
                        // Re-attached on every bind; flipping it changes isGreenB for the whole
                        // adapter and rebinds both columns, so distances and image follow the
                        // chosen green.
                        holder.greenSwitch.setOnCheckedChangeListener(
                                new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView,
                                                                 boolean isChecked) {
                                        isGreenB = isChecked;
                                        notifyDataSetChanged();
                                    }
                                });
                    }
                } else {
                    holder.greenSwitch.setVisibility(View.GONE);
                }

                if (mHoleLocationMap != null) {
                    // getWidth() is 0 before the view is laid out, which yields a spacing of 0.
                    float spacing = holder.greenImage.getWidth() / (float) GREEN_IMAGE_RADIUS;
                    float[] holesLocation;
                    if (isGreenB) {
                        holesLocation = mHoleLocationMap.getFloatArray(
                                "KEY_HOLE_B_FLAG_LOCATION_" + holeNumber);
                    } else {
                        holesLocation = mHoleLocationMap.getFloatArray(
                                "KEY_HOLE_FLAG_LOCATION_" + holeNumber);
                    }

                    // A hole with no flag location keeps its image without a marker.
                    if (holesLocation == null) {
                        Log.v(TAG, "mHoleLocationMap = " + mHoleLocationMap);
                        Log.e(TAG, "has no hole location");
                        return;
                    } else {
                        Log.v(TAG, "holesLocation[0] = " + holesLocation[0]
                                + " , holesLocation[1] = " + holesLocation[1]);
                    }
                    // The first two floats are taken as the x and y of the flag point.
                    PointF holePoint = new PointF(holesLocation[0], holesLocation[1]);
                    holder.greenImage.setGreenPoint(holePoint, spacing);
                    holder.greenImage.postInvalidate();
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Returns 2 only when the primary green image asset exists for this hole; otherwise it
        // returns 1, and only the GPS column is shown. The second green's asset is not checked.
        if (mCourseDataMap == null) {
            return 1;
        } else if (mCourseDataMap.getAsset(
                "KEY_GREEN_NUMBER_" + holeNumber) == null) {

            return 1;  // Only have GPS Data, no green Image.
        } else {
            return 2;
        }
    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return TYPE_GPS;
            case 1:
                return TYPE_GREEN;
            default:
                // Not reached in practice, since getItemCount never exceeds 2.
                return super.getItemViewType(position);
        }
    }

    void setListener(ItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    /**
     * A null map is ignored. A map without a course id keeps the old data but still rebinds.
     */
    void setDataSource(DataMap courseData) {
        if (courseData != null) {
            String openedCourseId = courseData.getString("KEY_OPENED_COURSE_ID");
            if (openedCourseId != null) {
                mCourseDataMap = courseData.getDataMap("SAVED_COURSE_DATA_"
                        + openedCourseId);
                mHoleLocationMap = courseData.getDataMap(
                        "HOLE_FLAG_LOCATIONS_" + openedCourseId);
            }
            notifyDataSetChanged();
        }
    }

    void setCurrentLocation(Location currentLocation) {
        Log.v(TAG, "setCurrentLocation , holeNumber = " + holeNumber);
        mCurrentLocation = currentLocation;
        notifyDataSetChanged();
    }

    /**
     * A null view is skipped and a missing location shows "--". Example: 123.6 yd shows "124", and
     * 1050 yd is capped and shows "999".
     */
    private void updateDistanceToGreen(TextView yardView, Location targetLocation) {
        if (yardView == null) {
            return;
        }

        if (mCurrentLocation == null || targetLocation == null) {
            yardView.setText("--");

        } else {
            double distanceYard =
                    Utility.meterToYard(getDistance(mCurrentLocation.getLatitude(),
                            mCurrentLocation.getLongitude(),
                            targetLocation.getLatitude(), targetLocation.getLongitude()));


            Log.v(TAG, "distanceYard = " + distanceYard);
            // Avoid to show 4-digit number.
            yardView.setText(String.valueOf(Math.round((distanceYard > 999) ? 999 : distanceYard)));
        }
    }

    /**
     * Location.distanceBetween writes the distance in metres into distance[0]; the caller converts
     * it to yards.
     */
    private double getDistance(double latitude_1, double longitude_1,
                                      double latitude_2, double longitude_2) {
        float[] distance = new float[1];
        Location.distanceBetween(latitude_1, longitude_1, latitude_2, longitude_2, distance);
        return distance[0];
    }

    /**
     * Sets the Drawable of a view to the figure that is represented by an Asset.
     */
    private void loadGreenImageFromAsset(GreenImageView view, Asset asset) {
        if (asset == null) {
            throw new IllegalArgumentException("Asset must be non-null");
        }
        Log.v(TAG, "loadGreenImageFromAsset");
        // The asset is converted into a stream in the background task
        new loadGreenImageTask((Activity) mContext)
                .execute(new ImageTaskData(view, asset));
    }

    /**
     * Returns the per-course map extracted from the data source, not the whole map that was passed
     * in.
     */
    DataMap getDataMap() {
        return mCourseDataMap;
    }

    private boolean isDoubleGreen() {
        if (mCourseDataMap == null) {
            return false;
        }
        int alternativePosition = holeNumber - 1;
        String[] centerLocation = mCourseDataMap.getStringArray(
                "KEY_GREEN_B_CENTER_LOCATION" + alternativePosition);
        return centerLocation != null;
    }

    /**
     * Pairs the target view with its asset so both reach the background task as one parameter.
     */
    private class ImageTaskData {
        private ImageView imageView;
        private Asset asset;

        public ImageTaskData(ImageView imageView, Asset asset) {
            this.imageView = imageView;
            this.asset = asset;
        }
    }
    /**
     * Fetches and decodes a green image off the main thread and caches it in the green slot that
     * isGreenB named when the task was created.
     */
    private class loadGreenImageTask extends AsyncTask<ImageTaskData, Void, Bitmap> {
        private ImageView imageView;
        /**
         * The field initializer runs when the task is constructed, fixing the cache slot to the
         * green selected at request time.
         */
        private final boolean forGreenB = isGreenB;
        /**
         * Held weakly so a running task does not keep the Activity reachable; onPostExecute checks
         * whether it still exists.
         */
        private WeakReference<Activity> activityReference;

        public loadGreenImageTask(Activity context) {
            this.activityReference = new WeakReference<Activity>(context);
        }

        @Override
        protected Bitmap doInBackground(ImageTaskData... params) {
            // Waits up to 3 seconds for the connection, which is allowed here only because this
            // runs off the main thread; a failed connection yields null, so nothing is cached or
            // shown.
            ConnectionResult result =
                    mGoogleApiClient.blockingConnect(3000, TimeUnit.MILLISECONDS);
            if (result.isSuccess()) {
                Asset asset = params[0].asset;
                imageView = params[0].imageView;
                DataApi.GetFdForAssetResult assetResult =
                        Wearable.DataApi.getFdForAsset(mGoogleApiClient, asset).await();
                InputStream assetInputStream = assetResult.getInputStream();
                Log.v(TAG, "assetInputStream = " + assetInputStream);
                if (assetInputStream == null) {
                    Log.w(TAG, "Requested an unknown Asset.");
                    return null;
                }

                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 2 halves width and height, so the bitmap holds a quarter of the
                // pixels.
                options.inSampleSize = 2;
                return BitmapFactory.decodeStream(assetInputStream, null, options);

            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            Activity activity = activityReference.get();
            // Drops the result when the activity is gone or finishing, or when loading or decoding
            // returned null.
            if (activity == null || activity.isFinishing() ||
                    activity.isDestroyed() || bitmap == null) {
                return;
            }

            Log.v(TAG, "onPostExecute: isGreenB = " + isGreenB);
            // The cache slot follows isGreenB at request, so switching greens while a load runs
            // keeps the image under the green it belongs to.
            if (forGreenB) {
                greenBBitmap = bitmap;
            } else {
                greenBitmap = bitmap;
            }
            // The bitmap is cached regardless, but it is shown only if the user has not switched
            // greens since the request.
            if (forGreenB == isGreenB) {
                imageView.setImageBitmap(bitmap);
            }

        }
    }
}
