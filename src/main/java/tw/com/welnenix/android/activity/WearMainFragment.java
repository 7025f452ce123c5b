/*
 * Main watch page. On start it connects a Wearable GoogleApiClient; once connected, it reads the
 * local node's "/shared_data" data item and either jumps to GpsMainActivity or reveals the default
 * no-record area. Each resume also checks in the background whether any node is connected and logs
 * the result. Tapping the home text fifteen times within five seconds of the first tap reveals a
 * hidden button that deletes that data item. The client built in onCreate is shared by every task
 * and callback, and the blocking node lookups run on AsyncTask threads.
 */
package tw.com.welnenix.android.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.lang.ref.WeakReference;
import java.util.List;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.utility.WearMixpanelUtility;

public class WearMainFragment extends Fragment {

    private static final String TAG = "WearMainFragment";
    /**
     * The tap count must be greater than this, so the fifteenth tap inside the timer window turns
     * debug mode on.
     */
    private static final int DEBUG_CLICK_TRIGGER = 14;

    /**
     * Taps on the home text since the current timer started; reset to 0 when the timer finishes.
     */
    private int debugClickCount = 0;
    /**
     * Built in onCreate, connected in onStart and disconnected in onStop; work that runs outside
     * that window finds it disconnected.
     */
    private GoogleApiClient mGoogleApiClient;
    private ImageView mIconImage;
    /**
     * Non-null only while a countdown is running, which keeps a second timer from starting.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The client must exist before onStart connects it and before the resume task uses it.
        initGoogleService();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume; the task holds only a weak reference, so it does not keep a
        // finished activity alive.
        AsyncTaskCheckConnectToDevice checkConnectToDevice =
                new AsyncTaskCheckConnectToDevice(getActivity());
        checkConnectToDevice.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wear_main, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView text = (TextView) view.findViewById(R.id.home_text);
        text.setOnClickListener(onClickListener);

        mIconImage = (ImageView) view.findViewById(R.id.imageView);
    }

    private GoogleApiClient.ConnectionCallbacks connectionCallbacks =
            new GoogleApiClient.ConnectionCallbacks() {

                @Override
                public void onConnected(Bundle bundle) {
                    Log.v(TAG, "onConnected!");

                    // Building the data item URI needs the local node id, which comes from a
                    // blocking await(), so the lookup is moved off this callback onto a background
                    // task.
                    new AsyncTaskCheckIsGpsPhoneOpened().execute();
                }

                @Override
                public void onConnectionSuspended(int cause) {
                    // The toast text differs between a service disconnect and every other
                    // suspension cause.
                    switch (cause) {
                        case CAUSE_SERVICE_DISCONNECTED:
                            Toast.makeText(getActivity(), "Google API \u65b7\u7dda", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(getActivity(), "Google API \u7570\u5e38", Toast.LENGTH_SHORT).show();
                    }
                }
            };

    private GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener =
            new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult result) {
                    Toast.makeText(getActivity(), "Google API \u9023\u7dda\u5931\u6557", Toast.LENGTH_SHORT).show();
                }
            };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The clear-data button is looked up on each click; with no view or no button, the
            // click is ignored.
            Button b = null;
            if (getView() != null) {
                b = (Button) getView().findViewById(R.id.clear_data);
            }
            if (b == null) {
                return;
            }

            switch (view.getId()) {
                case R.id.home_text:
                    // Once the button is visible, further taps on the home text no longer count.
                    if (b.getVisibility() != View.VISIBLE) {
                        // The first tap opens a 5000 ms window, and onFinish resets the count to
                        // 0. For example, 10 taps in five seconds followed by 5 more later give a
                        // count of 5, not 15.
                        if (debugClickCount == 0) {
                            startCountDownTimer(5000, 1000);
                        }

                        debugClickCount++;
                        checkDebugMode(b);
                        Log.v(TAG, "onClickListener: debugClickCount = " + debugClickCount);
                    }
                break;
                case R.id.clear_data:
                    (new ClearSharedDataTask(getActivity())).execute();
                    b.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Called by the hosting activities on ambient changes: it shows the dark launcher icon while
     * ambient and the normal one otherwise. It relies on onViewCreated having set mIconImage.
     */
    public void updateDisplay(boolean isAmbient) {
        if (isAmbient) {
            mIconImage.setImageResource(R.mipmap.ic_launcher_dark);
        } else {
            mIconImage.setImageResource(R.mipmap.ic_launcher);
        }
    }

    private class AsyncTaskCheckConnectToDevice extends AsyncTask<Void, Void, Boolean> {
        private WeakReference<Activity> activityReference;

        AsyncTaskCheckConnectToDevice(Activity activity) {
            activityReference = new WeakReference<>(activity);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean isConnected = false;

            NodeApi.GetConnectedNodesResult result =
                    Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();
            List<Node> nodes = result.getNodes();

            // At least one connected node gives true; an empty list leaves false.
            if (nodes.size() > 0) {
                isConnected = true;
            }
            return isConnected;
        }

        @Override
        protected void onPostExecute(Boolean isConnected) {
            super.onPostExecute(isConnected);

            Activity activity = activityReference.get();
            // A result that arrives after the activity is gone or finishing is dropped.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            } else {
                if (isConnected) {
                    Log.v(TAG, "Connected!");
                } else {
                    // Only the disconnected case reaches the status helper, which just logs.
                    showConnectionStatusIfNecessary(false);
                }
            }
        }
    }

    private void showConnectionStatusIfNecessary(boolean isConnected) {
        if (isConnected) {
            Log.v(TAG, "\u5df2\u9023\u7dda");
        } else {
            Log.v(TAG, "\u9023\u7dda\u5df2\u4e2d\u65b7");
        }
    }

    private void initGoogleService() {
        // Only the Wearable API is added; the two listeners handle connect, suspend and failure
        // events for this client.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(Wearable.API)
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(onConnectionFailedListener)
                .build();
    }

    private class AsyncTaskCheckIsGpsPhoneOpened extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            checkIsGPSPhoneOpened();

            return null;
        }
    }

    private void checkIsGPSPhoneOpened() {
        // getUriForDataItem blocks on the local node lookup, so this method must be called off the
        // main thread.
        Uri uri = getUriForDataItem();

        Log.v(TAG, "uri = " + uri);

        Wearable.DataApi.getDataItem(mGoogleApiClient, uri)
                .setResultCallback(new ResultCallback<DataApi.DataItemResult>() {

                    @Override
                    public void onResult(DataApi.DataItemResult result) {
                        // A failed call, or a call that finds no item, shows the default page. An
                        // item whose map has the flag set opens the GPS page; any other item also
                        // gets the default page.
                        if (result.getStatus().isSuccess()) {

                            DataItem dataItem = result.getDataItem();
                            if (dataItem == null) {
                                Log.e(TAG, "no shared data");
                                WearMainFragment.this.showDefaultMainPage();
                            } else {
                                DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItem);
                                // getActivity() is null once the fragment is detached, so the
                                // result is dropped then.
                                Activity activity = getActivity();
                                if (activity == null) {
                                    return;
                                }
                                // Reading the map and navigating are posted to the UI thread,
                                // where startActivity and view changes belong.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DataMap dataMap = dataMapItem.getDataMap();

                                        Log.v(TAG, "dataMap = " + dataMap);

                                        // getBoolean returns false when the key is absent, so a
                                        // map without it leads to the default page.
                                        boolean isOpenedGps = dataMap.getBoolean("KEY_OPENED_GPS_SCORED");
                                        Log.v(TAG, "isOpenedGps = " + isOpenedGps);

                                        if (isOpenedGps) {
                                            Intent intent = new Intent(WearMainFragment.this.getActivity()
                                                    , GpsMainActivity.class);
                                            // Clearing the task removes WearMainActivity, so
                                            // pressing back on the GPS page does not return here.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                        } else {
                                            WearMainFragment.this.showDefaultMainPage();
                                        }
                                    }
                                });
                            }
                        } else {
                            Log.e(TAG, "get result fail!");
                            WearMainFragment.this.showDefaultMainPage();
                        }

                    }
                });
    }

    /**
     * Returns without action when the view is already gone. Otherwise it hides the progress bar,
     * shows the no-record area and attaches the shared click listener to the clear-data button,
     * which is how that button's taps reach the clear_data case.
     */
    private void showDefaultMainPage() {
        View rootView = this.getView();
        if (rootView == null) {
            return;
        }
        ProgressBar progressBarView = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        LinearLayout noRecordArea = (LinearLayout) rootView.findViewById(R.id.no_record_area);

        progressBarView.setVisibility(View.GONE);
        noRecordArea.setVisibility(View.VISIBLE);

        Button b = (Button) rootView.findViewById(R.id.clear_data);
        b.setOnClickListener(onClickListener);
    }

    private class ClearSharedDataTask extends AsyncTask<Void, Void, Void> {

        private WeakReference<Activity> activityReference;

        ClearSharedDataTask(Activity activity) {
            activityReference = new WeakReference<>(activity);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // This is the same local-node URI that checkIsGPSPhoneOpened reads, so the delete
            // targets that item.
            Uri uri = getUriForDataItem();

            Log.v(TAG, "uri = " + uri);

            // The delete result is only logged, and the toast in onPostExecute may appear before
            // this callback fires.
            Wearable.DataApi.deleteDataItems(mGoogleApiClient, uri)
                    .setResultCallback(new ResultCallback<DataApi.DeleteDataItemsResult>() {
                        @Override
                        public void onResult(DataApi.DeleteDataItemsResult result) {
                            Log.v(TAG, "Result: " + result.getStatus().isSuccess() + " , " + result.getNumDeleted());
                        }
                    });

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            Activity activity = activityReference.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            } else {
                Toast.makeText(activity, "Already clear shared data!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private Uri getUriForDataItem() {
        String localNode = getLocalNodeId();
        return new Uri.Builder().scheme("wear")
                .authority(localNode)
                .path("/shared_data")
                .build();
    }

    /**
     * await() blocks until the local node is returned; callers run this on background threads.
     */
    private String getLocalNodeId() {
        NodeApi.GetLocalNodeResult result
                = Wearable.NodeApi.getLocalNode(mGoogleApiClient).await();
        Node localNode = result.getNode();
        return localNode.getId();
    }

    private void startCountDownTimer(long millisInFuture, long countDownInterval) {
        // At least one tick must fit before the finish: with 5000 and 1000, a tick comes each
        // second and onFinish runs after five seconds.
        if (millisInFuture <= countDownInterval) {
            return;
        }

        // A running timer is left alone, so later taps inside the window do not restart it.
        if (countDownTimer == null) {
            Log.v(TAG, "startCountDownTimer");
            countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Log.v(TAG, "onTick: debugClickCount = " + debugClickCount);
                }

                @Override
                public void onFinish() {
                    // Ending the window resets the tap count and clears the field, so the next
                    // first tap can start a new timer.
                    debugClickCount = 0;
                    cancelCountDownTimer();
                    Log.v(TAG, "onFinish");
                }
            }.start();
        }
    }

    private void cancelCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void checkDebugMode(Button b) {
        // With DEBUG_CLICK_TRIGGER at 14, the count must reach 15; the timer is then cancelled so
        // its onFinish cannot reset the count afterwards.
        if (debugClickCount > DEBUG_CLICK_TRIGGER) {
            Toast.makeText(getActivity(), "\u5df2\u958b\u555fDebug\u6a21\u5f0f", Toast.LENGTH_SHORT).show();
            b.setVisibility(View.VISIBLE);
            cancelCountDownTimer();
            WearMixpanelUtility.trackAction(getActivity(), "Open Debug Mode");
        }
    }
}
