/*
 * Shows a paging vertical list of golf holes on a Wear OS watch and keeps it in sync with the
 * paired phone, feeding the list's adapter the wearer's current location. In onCreate it connects
 * two Google API clients. When the Wearable client connects, it creates the adapter and registers
 * message and data listeners. It then loads the course from the "/shared_data" data item and
 * scrolls to the stored hole index. When the location client connects, a background check of the
 * phone link decides where locations come from: the phone's fused provider, the watch's own
 * LocationManager, or an automatic pick between them, as set by preferences. mCurrentHoleIndex is
 * shared between the scroll listener, which reports hole changes to the phone, and
 * changeCurrentHole, which applies changes coming from the phone, so neither side echoes the
 * other.
 */
package tw.com.welnenix.android.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.wearable.view.WearableDialogHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.wear.widget.WearableRecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.lang.ref.WeakReference;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.adapter.VerticalAdapter;
import tw.com.welnenix.android.shared.Utility;
import tw.com.welnenix.android.utility.SendDataMessageToPhone;
import tw.com.welnenix.android.utility.WearUtility;

/**
 * The host activity must be a WelnenixWearActivity: onCreate casts to it and registers this
 * fragment as its navigation listener, which routes menu selections to onItemSelected.
 */
public class GpsFragment extends Fragment implements WelnenixWearActivity.NavigationListener {
    private static final String TAG = "GpsFragment";
    /**
     * Request code passed to requestPermissions for ACCESS_FINE_LOCATION by both the watch and the
     * fused request paths.
     */
    private static final int REQUEST_GPS_PERMISSION = 1896;
    /**
     * Result code for the settings screen; onActivityResult acts only on this code.
     */
    private static final int REQUEST_GPS_SETTINGS = 2019;
    private WearableRecyclerView mRecyclerView;
    private ProgressBar mProgressBar;
    private VerticalAdapter mVerticalAdapter;
    /**
     * Last hole index known on either side; starts at 0, so the first idle settle on page 0 sends
     * nothing to the phone.
     */
    private int mCurrentHoleIndex = 0;
    /**
     * Chooses the fused provider over the watch's GPS in auto mode; set by
     * AsyncCheckIsConnectedToPhone and by "/connection_status" messages.
     */
    private boolean mIsConnectedToPhone;
    /**
     * Set from the window insets before initUI runs, so initUI can pick the round progress bar.
     */
    private boolean mIsRoundWear;
    /**
     * Holds the first non-null course id seen in a "/shared_data" change; nothing here resets it,
     * and it gates the "action_save_course_data" refresh.
     */
    private String mOpenCourseId;

    private GoogleApiClient mWearApiClient;
    private GoogleApiClient mLocationApiClient;
    /**
     * Non-null only while watch location updates are requested; removeWearLocationUpdate clears it
     * so a second removal does nothing.
     */
    private LocationManager mLocationManager;
    /**
     * Created lazily on the first fused request and then reused, so removeLocationUpdates runs on
     * the same client that registered autoLocationCallback.
     */
    private FusedLocationProviderClient mFusedLocationClient;

    // Reports the current hole to the phone once scrolling has settled.
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Waiting for IDLE means the PagerSnapHelper has already snapped to a page, so
            // positions passed during a fling are never reported.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                int currentHole = getCurrentHole();
                Log.v(TAG, "hole number = " + currentHole);
                // changeCurrentHole sets mCurrentHoleIndex before it scrolls, so a scroll started
                // by the phone settles on an equal index and is not sent back.
                if (mCurrentHoleIndex != currentHole) {
                    mCurrentHoleIndex = currentHole;
                    SendDataMessageToPhone sendDataMessageToPhone =
                            new SendDataMessageToPhone(getActivity());
                    sendDataMessageToPhone.changeCurrentHoleIndex(currentHole);
                }
            }
        }
    };

    /**
     * The first location request is made from here rather than in onStart, because onStart returns
     * early while this client is still connecting.
     */
    private final GoogleApiClient.ConnectionCallbacks locationConnectionCallbacks
            = new GoogleApiClient.ConnectionCallbacks() {

        @Override
        public void onConnected(@Nullable Bundle bundle) {
            Log.v(TAG, "locationConnectionCallbacks onConnected");

            // The phone-link check runs off the main thread, and its onPostExecute calls
            // requestLocationUpdate with the resulting flag.
            new AsyncCheckIsConnectedToPhone(getActivity()).execute();

        }

        @Override
        public void onConnectionSuspended(int i) {
            // Empty
        }
    };

    private final GoogleApiClient.ConnectionCallbacks wearConnectionCallbacks
            = new GoogleApiClient.ConnectionCallbacks() {

        @Override
        public void onConnected(@Nullable Bundle bundle) {
            Log.v(TAG, "wearConnectionCallbacks onConnected");

            // If initUI has not set mRecyclerView yet, setAdapter only creates the adapter and
            // initUI attaches it later.
            setAdapter();
            // Listeners are registered only once the client is connected, and they are removed in
            // disconnectWearApiClient before it disconnects.
            Wearable.MessageApi.addListener(mWearApiClient, wearableMsgListener);
            Wearable.DataApi.addListener(mWearApiClient, wearableDataListener);

            // Starts the first load of course data; the load then chains into the hole-index
            // fetch.
            new AsyncFetchCourseData(getActivity()).execute();
        }

        @Override
        public void onConnectionSuspended(int i) {
            // Empty
        }
    };

    private final GoogleApiClient.OnConnectionFailedListener locationConnectFailedListener
            = new GoogleApiClient.OnConnectionFailedListener() {

        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
            Log.e(TAG, "locationConnectFailedListener onConnectionFailed: "
                    + connectionResult.getErrorCode());
            // Without the fused provider the phone counts as not connected, so auto mode uses the
            // watch's own GPS.
            requestLocationUpdate();
        }
    };

    private final GoogleApiClient.OnConnectionFailedListener wearConnectFailedListener
            = new GoogleApiClient.OnConnectionFailedListener() {

        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
            Log.e(TAG, "wearConnectFailedListener onConnectionFailed: "
                    + connectionResult.getErrorCode());
        }
    };

    /**
     * Reacts to commands sent by the phone. Paths not listed in the switch are ignored.
     */
    private MessageApi.MessageListener wearableMsgListener = new MessageApi.MessageListener() {
        @Override
        public void onMessageReceived(MessageEvent messageEvent) {
            Log.v(TAG, "onMessageReceived: path = " + messageEvent.getPath());

            String path = messageEvent.getPath();
            switch (path) {
                case "/connection_status":
                    // The payload bytes become a status string, and only the two statuses below
                    // change anything.
                    String connectionStatus = Utility.byteArrayToStr(messageEvent.getData());
                    Log.v(TAG, "status = " + connectionStatus);

                    switch (connectionStatus) {
                        case "CONNECTED_NEARBY":
                            // Removal runs before the flag changes, because
                            // removeAutoLocationUpdate picks its source from mIsConnectedToPhone.
                            // For example, with the watch's GPS active in auto mode,
                            // CONNECTED_NEARBY removes the watch updates, sets the flag, and then
                            // requests fused updates.
                            removeLocationUpdate();
                            mIsConnectedToPhone = true;
                            requestLocationUpdate();
                            break;

                        case "DISCONNECTED":
                            removeLocationUpdate();
                            mIsConnectedToPhone = false;
                            requestLocationUpdate();
                            break;
                    }

                    break;

                case "action_save_course_data":
                    // A save from the phone re-reads the hole index only once a course id is
                    // known. The true argument makes the list scroll smoothly.
                    if (mOpenCourseId != null) {
                        fetchCurrentHoleTask fetchCurrentHoleTask =
                                new fetchCurrentHoleTask(getActivity());
                        fetchCurrentHoleTask.execute(true);
                    }
                    break;

                // Unlike the save case above, a hole change from the phone re-reads the index even
                // before a course id is known.
                case "action_change_hole_from_phone":
                    fetchCurrentHoleTask fetchCurrentHoleTask =
                            new fetchCurrentHoleTask(getActivity());
                    fetchCurrentHoleTask.execute(true);
                    break;

                case "action_close_gps_page_from_phone":
                    // Return to the main screen on the watch
                    Intent mainIntent = new Intent(getActivity(), WearMainActivity.class);
                    // CLEAR_TASK combined with NEW_TASK replaces the whole task, so Back does not
                    // return to this page.
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(mainIntent);
                    break;
            }
        }
    };

    /**
     * Reads KEY_CURRENT_HOLE_INDEX from the shared data item on a background thread, because the
     * Wearable calls block on await, then applies it on the main thread. The Boolean argument
     * selects a smooth scroll (true) or an immediate jump (false).
     */
    private class fetchCurrentHoleTask extends AsyncTask<Boolean, Void, Integer> {

        /**
         * A weak reference keeps a finished activity from being held by a pending task;
         * onPostExecute checks it before touching any views.
         */
        private WeakReference<Activity> activityReference;
        private boolean fromMessage;

        fetchCurrentHoleTask(Activity context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected Integer doInBackground(Boolean... fromMessage) {
            final Uri uri = getUriForDataItem();
            Log.v(TAG, "uri = " + uri);
            if (uri == null) {
                return null;
            }

            if (mWearApiClient == null) {
                return null;
            }

            // This is stored only after the early returns; when one of them fires, the result is
            // null and the flag is never read.
            this.fromMessage = fromMessage[0];

            // await blocks until the Data API answers, which is why this runs in doInBackground.
            DataItem dataItem = Wearable.DataApi.getDataItem(mWearApiClient, uri).await().getDataItem();
            if (dataItem == null) {
                Log.e(TAG, "no shared data");
                return null;
            }

            DataMap dataMap = DataMapItem.fromDataItem(dataItem).getDataMap();
            if (dataMap == null) {
                Log.e(TAG, "dataMap = null");
                return null;
            } else {
                return dataMap.getInt("KEY_CURRENT_HOLE_INDEX");
            }
        }

        @Override
        protected void onPostExecute(Integer currentHoleIndex) {
            super.onPostExecute(currentHoleIndex);

            Activity activity = activityReference.get();
            // A finishing or destroyed activity means the views may be gone, so the result is
            // dropped.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            if (currentHoleIndex != null) {
                Log.v(TAG, "current hole index = " + currentHoleIndex);
                // changeCurrentHole checks the index against the adapter's item count, so an index
                // from the phone that lies beyond the loaded holes is ignored.
                changeCurrentHole(currentHoleIndex, fromMessage);
            }

            // Uses the same threshold as initUI: the progress bar stays up until the adapter has
            // more than one item.
            if (mVerticalAdapter.getItemCount() > 1) {
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Watches changes to "/shared_data" so the course loads as soon as the phone first publishes
     * an opened course id.
     */
    private DataApi.DataListener wearableDataListener = new DataApi.DataListener() {
        @Override
        public void onDataChanged(DataEventBuffer dataEventBuffer) {
            Log.v(TAG, "onDataChanged: " + dataEventBuffer.getStatus());

            for (DataEvent event : dataEventBuffer) {
                if (event.getType() == DataEvent.TYPE_CHANGED) {
                    DataItem item = event.getDataItem();

                    final String path = item.getUri().getPath();
                    // compareTo returning 0 means the path is exactly "/shared_data".
                    if (path.compareTo("/shared_data") == 0) {
                        DataMap dataMap = DataMapItem.fromDataItem(item).getDataMap();
                        final String openCourseId = dataMap.getString("KEY_OPENED_COURSE_ID");
                        Log.v(TAG, "openCourseId = " + openCourseId);
                        // Only the first non-null id triggers a load; a later change to a
                        // different id does not refetch here.
                        if (mOpenCourseId == null && openCourseId != null) {
                            mOpenCourseId = openCourseId;
                            new AsyncFetchCourseData(getActivity()).execute();
                        }
                    }

                } else if (event.getType() == DataEvent.TYPE_DELETED) {
                    Log.v(TAG, "DataEvent.TYPE_DELETED");
                }
            }

        }
    };

    /**
     * Loads the shared course DataMap in the background, hands it to the adapter, and then fetches
     * the hole index.
     */
    private class AsyncFetchCourseData extends AsyncTask<Void, Void, DataMap> {

        private WeakReference<Activity> activityReference;

        AsyncFetchCourseData(Activity context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected DataMap doInBackground(Void... params) {
            Log.v(TAG, "AsyncFetchCourseData start!");
            try {
                // If the short pause is interrupted, the trace is printed and the read still goes
                // ahead.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return fetchSavedCourseData();
        }

        @Override
        protected void onPostExecute(DataMap dataMap) {
            super.onPostExecute(dataMap);
            Log.v(TAG, "dataMap = " + dataMap);

            Activity activity = activityReference.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            // The hole fetch is chained after setDataSource, so the index is checked against the
            // newly loaded item count. The false argument makes the first positioning an immediate
            // jump.
            if (dataMap != null && mVerticalAdapter != null) {
                mVerticalAdapter.setDataSource(dataMap);
                fetchCurrentHoleTask fetchCurrentHoleTask = new fetchCurrentHoleTask(activity);
                fetchCurrentHoleTask.execute(false);
            }

        }
    }

    /**
     * Used for every fused-provider request, whether auto mode or the phone setting chose it.
     */
    private final LocationCallback autoLocationCallback = new LocationCallback() {

        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            if (locationResult == null) {
                return;
            }
            // Each location in a batch is passed on in order, so the adapter ends up holding the
            // last one.
            for (Location location : locationResult.getLocations()) {
                Log.v(TAG, "Google LocationChanged: Current location: Latitude = "
                        + location.getLatitude() + " , Longitude = " + location.getLongitude());

                if (mVerticalAdapter != null) {
                    mVerticalAdapter.setCurrentLocation(location);
                }
            }
        }
    };

    /**
     * Receives updates from the watch's own LocationManager provider; provider status callbacks
     * are only logged.
     */
    private final LocationListener wearLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {

            Log.v(TAG, "Wear LocationChanged: Current location: Latitude = "
                    + location.getLatitude() + " , Longitude = " + location.getLongitude());

            if (mVerticalAdapter != null) {
                mVerticalAdapter.setCurrentLocation(location);
            }
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
            Log.v(TAG, "onStatusChanged");
        }

        @Override
        public void onProviderEnabled(String s) {
            Log.v(TAG, "onProviderEnabled");
        }

        @Override
        public void onProviderDisabled(String s) {
            Log.v(TAG, "onProviderDisabled");
        }
    };

    @Override
    public void onItemSelected(int itemId) {
        // Only item 0, the settings entry, is handled; it opens the settings screen for a result.
        switch (itemId) {
            case 0:
                Intent intent = new Intent(getActivity(), WearSettingsActivity.class);
                startActivityForResult(intent, REQUEST_GPS_SETTINGS);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v(TAG, "requestCode = " + requestCode + " , resultCode = " + resultCode + " , data = "
                + data);

        switch (requestCode) {
            case REQUEST_GPS_SETTINGS:
                if (resultCode == Activity.RESULT_OK) {
                    // The extra records which mode was active before the change (0 auto, 1 phone,
                    // 2 watch). A missing extra defaults to 0, which removes the auto-mode source.
                    int originalGpsSettings =
                            data.getIntExtra("ORIGINAL_GPS_SETTINGS", 0);

                    Log.v(TAG, "originalGpsSettings = " + originalGpsSettings);

                    // The old source has to be removed by its recorded mode, because
                    // removeLocationUpdate would now read the new preferences and could miss
                    // updates that are still running.
                    switch (originalGpsSettings) {
                        case 0:
                            removeAutoLocationUpdate();
                            break;

                        case 1:
                            removeGoogleLocationUpdate();
                            break;

                        case 2:
                            removeWearLocationUpdate();
                            break;
                    }

                    // Reads the new preferences and starts the matching source.
                    requestLocationUpdate();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any request code is accepted, and only the first result is checked; on a grant the whole
        // source selection runs again.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestLocationUpdate();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.v(TAG, "onStart");
        // Before the location client connects, the first request is left to
        // locationConnectionCallbacks.
        if (mLocationApiClient == null || !mLocationApiClient.isConnected()) {
            Log.e(TAG, "onStart: mLocationApiClient == null || !mLocationApiClient.isConnected()");
            return;
        }

        requestLocationUpdate();

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.v(TAG, "onStop");

        // Location updates run only while the fragment is started.
        removeLocationUpdate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both clients are built and connected here and stay alive across stop and start until
        // onDestroy.
        initLocationApiClient();
        initWearApiClient();

        ((WelnenixWearActivity) getActivity()).setNavigationListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "onDestroy");

        // The clients live as long as the fragment instance, so they are released here rather than
        // in onStop.
        disconnectLocationApiClient();
        disconnectWearApiClient();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gps, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {

                if (windowInsets.isRound()) {
                    Log.v(TAG, "Wear is isRound!");
                    mIsRoundWear = true;
                }

                // The UI is set up inside the insets callback so mIsRoundWear is known before the
                // progress bar is picked. Later dispatches for the same view leave it as it is.
                if (mRecyclerView == null
                        || mRecyclerView != view.findViewById(R.id.recycler_view)) {
                    initUI(view);
                }

                return windowInsets;
            }
        });
    }

    // region Init Methods

    private void initLocationApiClient() {
        // Returns early when the client already exists, so a second call does not build another
        // client.
        if (mLocationApiClient != null) {
            return;
        }
        // connect is asynchronous; locationConnectionCallbacks or locationConnectFailedListener
        // reports the outcome later.
        mLocationApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(locationConnectionCallbacks)
                .addOnConnectionFailedListener(locationConnectFailedListener)
                .build();

        if (!mLocationApiClient.isConnected()) {
            mLocationApiClient.connect();
        }
    }

    private void initWearApiClient() {
        if (mWearApiClient != null) {
            return;
        }
        // Same pattern as the location client, using the Wearable API and its own callbacks.
        mWearApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(Wearable.API)
                .addConnectionCallbacks(wearConnectionCallbacks)
                .addOnConnectionFailedListener(wearConnectFailedListener)
                .build();

        if (!mWearApiClient.isConnected()) {
            mWearApiClient.connect();
        }
    }

    private void disconnectLocationApiClient() {
        Log.v(TAG, "disconnectLocationApiClient: mLocationApiClient = "
                + mLocationApiClient + " , " + mLocationApiClient.isConnected());
        // The field is cleared only after a successful disconnect, which lets
        // initLocationApiClient build a new client.
        if (mLocationApiClient != null && mLocationApiClient.isConnected()) {
            mLocationApiClient.disconnect();
            mLocationApiClient = null;
        }
    }

    private void disconnectWearApiClient() {
        Log.v(TAG, "disconnectWearApiClient: mWearApiClient = "
                + mWearApiClient + " , " + mWearApiClient.isConnected());
        if (mWearApiClient != null && mWearApiClient.isConnected()) {
            // Listeners are removed while the client is still connected, before disconnect.
            Wearable.MessageApi.removeListener(mWearApiClient, wearableMsgListener);
            Wearable.DataApi.removeListener(mWearApiClient, wearableDataListener);
            mWearApiClient.disconnect();
            mWearApiClient = null;
        }
    }

    /**
     * Builds the list, whose items page vertically one at a time, then attaches the adapter and
     * shows the progress bar while data is missing.
     */
    private void initUI(View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.addOnScrollListener(onScrollListener);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                RecyclerView.VERTICAL, false);
        final PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The fling listener is cleared because SnapHelper.attachToRecyclerView throws
        // IllegalStateException if one is already set.
        mRecyclerView.setOnFlingListener(null);
        pagerSnapHelper.attachToRecyclerView(mRecyclerView);
        // The list gets its adapter with the UI, so the page shows its holes and the watch's
        // distances whether or not the Wearable link connects.
        setAdapter();

        if (mIsRoundWear) {
            mProgressBar = view.findViewById(R.id.round_progress_bar);
        } else {
            mProgressBar = view.findViewById(R.id.progress_bar);
        }

        // Shown while no adapter exists or it holds at most one item; fetchCurrentHoleTask hides
        // it once more items exist.
        if (mVerticalAdapter == null || mVerticalAdapter.getItemCount() <= 1) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from both initUI and the Wearable onConnected, whichever comes first: the adapter is
     * created once and attached to the list once. It receives the Wearable client built in
     * onCreate.
     */
    private void setAdapter() {
        if (mVerticalAdapter == null) {
            mVerticalAdapter = new VerticalAdapter(getActivity(), mWearApiClient);
        }

        if (mRecyclerView != null && mRecyclerView.getAdapter() == null) {
            mRecyclerView.setAdapter(mVerticalAdapter);
        }
    }

    // endregion

    // region Location

    private void requestLocationUpdate() {
        // The source comes from preferences. A watch without GPS hardware always uses fused
        // updates. Otherwise "Auto Switch Gps" (default true) selects auto mode, and without it
        // "Assign Gps Signal from Phone" (default true) selects fused over watch. Example: auto
        // off and assign false leads to requestWearLocationUpdate.
        Log.v(TAG, "requestLocationUpdate");
        if (Utility.hasGps(getActivity())) {
            SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(getActivity());
            if (sharedPreferences.getBoolean("Auto Switch Gps", true)) {
                requestAutoLocationUpdate();
            } else {
                boolean useGoogleLocation = sharedPreferences.getBoolean(
                        "Assign Gps Signal from Phone", true);
                Log.v(TAG, "assignFromPhone = " + useGoogleLocation);

                if (useGoogleLocation) {
                    requestGoogleLocationUpdate();
                } else {
                    requestWearLocationUpdate();
                }
            }
        } else {
            Log.v(TAG, "no gps feature!");
            requestGoogleLocationUpdate();
        }
    }

    private void removeLocationUpdate() {
        // Mirrors the choice made in requestLocationUpdate, so it removes the right source only if
        // the preferences have not changed since the request.
        if (Utility.hasGps(getActivity())) {
            SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(getActivity());
            if (sharedPreferences.getBoolean("Auto Switch Gps", true)) {
                removeAutoLocationUpdate();
            } else {
                boolean useGoogleLocation = sharedPreferences.getBoolean(
                        "Assign Gps Signal from Phone", true);

                if (useGoogleLocation) {
                    removeGoogleLocationUpdate();
                } else {
                    removeWearLocationUpdate();
                }
            }
        } else {
            removeGoogleLocationUpdate();
        }
    }

    private void requestAutoLocationUpdate() {
        Log.v(TAG, "requestAutoLocationUpdate");
        // In auto mode, a linked phone means fused updates. Otherwise the watch's GPS is used when
        // it is present and enabled, and the settings dialog is shown when it is present but off.
        if (mIsConnectedToPhone) {
            requestGoogleLocationUpdate();
        } else {
            if (Utility.hasGps(getActivity())) {
                if (!Utility.isGpsOpened(getActivity())) {
                    Log.v(TAG, "Location is not opened!");
                    openWearLocationSettings();
                } else {
                    requestWearLocationUpdate();
                }
            }
        }
    }

    private void removeAutoLocationUpdate() {
        // Relies on mIsConnectedToPhone being unchanged since the matching request; callers that
        // change the flag call this first.
        if (mIsConnectedToPhone) {
            removeGoogleLocationUpdate();
        } else {
            removeWearLocationUpdate();
        }
    }

    private void requestWearLocationUpdate() {
        Log.v(TAG, "requestWearLocationUpdate");

        mLocationManager = (LocationManager) getActivity()
                .getSystemService(Context.LOCATION_SERVICE);
        // getBestProvider with enabledOnly true returns null when no enabled provider meets these
        // criteria, which leads to the settings dialog below.
        final Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        final String provider = mLocationManager.getBestProvider(criteria, true);
        Log.v(TAG, "requestWearLocationUpdate: provider = " + provider);

        // Permission is checked before the provider. Without the grant, a request dialog appears
        // and onRequestPermissionsResult retries after a grant.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission
                .ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_GPS_PERMISSION);

            return;
        }

        if (provider == null) {
            Log.v(TAG, "Location is not opened!");
            openWearLocationSettings();
            return;
        }

        // Requests updates at least 5000 ms apart with a 0 m minimum distance, so updates are
        // paced by time alone.
        mLocationManager.requestLocationUpdates(provider, 5000, 0, wearLocationListener);
    }

    private void removeWearLocationUpdate() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(wearLocationListener);
            mLocationManager = null;
        }
    }

    private void requestGoogleLocationUpdate() {
        Log.v(TAG, "requestGoogleLocationUpdate");
        // Returns silently while the location client is not connected; locationConnectionCallbacks
        // requests again after it connects.
        if (mLocationApiClient == null || !mLocationApiClient.isConnected()) {
            return;
        }

        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission
                .ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            Log.e(TAG, "request permissions!");
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_GPS_PERMISSION);

            return;
        }

        // High accuracy with a 5 s interval, accepting updates as often as every 1 s.
        final LocationRequest mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(5000) // unit: milliseconds
                .setFastestInterval(1000);

        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        }

        // A null looper delivers callbacks on the calling thread's looper, which here is the main
        // thread.
        mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                autoLocationCallback, null);
    }

    private void removeGoogleLocationUpdate() {
        // Without a fused client, no fused updates were ever requested, so there is nothing to
        // remove.
        if (mLocationApiClient != null && mLocationApiClient.isConnected()
                && mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(autoLocationCallback);
        }
    }

    // endregion

    // region Fetch Shared Data

    private DataMap fetchSavedCourseData() {
        // Blocks on the Data API, so it may only be called from a background thread such as
        // AsyncFetchCourseData.
        final Uri uri = getUriForDataItem();
        Log.v(TAG, "uri = " + uri);
        if (uri == null) {
            return null;
        }

        DataItem dataItem = Wearable.DataApi.getDataItem(mWearApiClient, uri).await().getDataItem();
        if (dataItem == null) {
            Log.e(TAG, "no shared data");
            return null;
        }

        DataMap dataMap = DataMapItem.fromDataItem(dataItem).getDataMap();
        if (dataMap == null) {
            Log.e(TAG, "dataMap = null");
            return null;
        } else {
            Log.v(TAG, "fetchSavedCourseData: openCourseId = "
                    + dataMap.getString("KEY_OPENED_COURSE_ID"));
            return dataMap;
        }
    }

    private Uri getUriForDataItem() {
        String localNodeId = getLocalNodeId();
        if (localNodeId == null) {
            return null;
        }

        return new Uri.Builder()
                .scheme("wear")
                .authority(localNodeId)
                .path("/shared_data")
                .build();
    }

    private String getLocalNodeId() {
        if (mWearApiClient == null) {
            return null;
        }

        // await blocks; both callers reach this from doInBackground.
        NodeApi.GetLocalNodeResult nodeResult =
                Wearable.NodeApi.getLocalNode(mWearApiClient).await();
        if (nodeResult.getNode() == null) {
            return null;
        } else {
            return nodeResult.getNode().getId();
        }
    }

    public int getCurrentHole() {
        // Needs initUI to have run. With paging, the first visible item is the hole on screen.
        return ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                .findFirstVisibleItemPosition();
    }

    public void changeCurrentHole(int currentHole, boolean fromMessage) {
        Log.v(TAG, "mVerticalAdapter.getItemCount = " + mVerticalAdapter.getItemCount()
                + " , index = " + currentHole);

        // Out-of-range indexes are ignored; with 18 items, both -1 and 18 return here.
        if (currentHole < 0 || currentHole >= mVerticalAdapter.getItemCount()) {
            return;
        }

        // An unchanged index does not scroll, and this also covers an index of 0 at startup.
        if (mCurrentHoleIndex == currentHole) {
            return;
        }

        Log.v(TAG, "changeCurrentHole! -> " + currentHole);

        // Set before scrolling so the scroll listener sees no change when the scroll settles and
        // does not report back to the phone.
        mCurrentHoleIndex = currentHole;
        // A change pushed by the phone animates to the new hole, while the first positioning after
        // loading jumps there directly.
        if (fromMessage) {
            mRecyclerView.smoothScrollToPosition(currentHole);
        } else {
            mRecyclerView.scrollToPosition(currentHole);
        }
    }

    // endregion

    // region Ambient

    public void updateDisplay(boolean isAmbient) {
        Log.v(TAG, "mIsConnectedToPhone = " + mIsConnectedToPhone);
        // Ambient mode stops every location source and switches the adapter to its ambient state;
        // leaving ambient mode runs the full source selection again.
        if (isAmbient) {
            // Entering ambient mode: stop location updates.
            removeLocationUpdate();
            if (mVerticalAdapter != null) {
                mVerticalAdapter.setEnterAmbient();
            }
        } else {
            requestLocationUpdate();
        }
    }

    // endregion

    public void openWearLocationSettings() {
        // Shown when the watch's location is off. OK opens the system location settings, and
        // Cancel only closes the dialog; neither button requests location updates by itself.
        WearableDialogHelper.DialogBuilder builder =
                new WearableDialogHelper.DialogBuilder(getActivity());

        builder.setTitle(R.string.warning);
        builder.setMessage(R.string.jump_to_location_setting_message);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                /* Empty */
            }
        });

        builder.show();
    }

    /**
     * Works out off the main thread whether the phone is linked, then stores the answer and starts
     * location updates on the main thread.
     */
    private class AsyncCheckIsConnectedToPhone extends AsyncTask<Void, Void, Boolean> {

        private WeakReference<Activity> activityReference;

        public AsyncCheckIsConnectedToPhone(Activity context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return WearUtility.isConnectedToPhone(mWearApiClient);
        }

        @Override
        protected void onPostExecute(final Boolean connectedStatus) {
            super.onPostExecute(connectedStatus);

            Activity activity = activityReference.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            // Auto-unboxes the result into the flag that auto mode reads in requestLocationUpdate.
            mIsConnectedToPhone = connectedStatus;

            Log.v(TAG, "AsyncCheckIsConnectedToPhone onPostExecute: mIsConnectedToPhone = "
                    + mIsConnectedToPhone);

            requestLocationUpdate();
        }
    }

}
