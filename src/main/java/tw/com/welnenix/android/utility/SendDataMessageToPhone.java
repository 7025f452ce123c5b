/*
 * Sends a new current-hole index from this device to its connected peers over the Wearable API. A
 * call to changeCurrentHoleIndex records the action and value in fields, then starts connecting
 * the shared client. When the connection comes back, onConnected starts a two-step chain. First it
 * merges the value into the existing shared data item. Then, on the UI thread, it starts a second
 * task that messages every connected node and finally disconnects the client. The action, value
 * and client fields are shared by all these steps, so they are read long after the call that set
 * them returns.
 */
package tw.com.welnenix.android.utility;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.lang.ref.WeakReference;
import java.util.Date;

import tw.com.welnenix.android.shared.Utility;

public class SendDataMessageToPhone implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Used to build the client and cast to Activity for both tasks, so callers must pass an
     * Activity here or onConnected fails with a ClassCastException.
     */
    private Context mContext;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Must be set before onConnected runs, because switching on a null String throws a
     * NullPointerException.
     */
    private String action;
    /**
     * Read later on background threads by saveData and the message task, so a second call before
     * the chain ends replaces what both of them see.
     */
    private Object value;
    private static final String TAG = "SendDataMessageToPhone";

    public SendDataMessageToPhone(Context context) {
        mContext = context;
    }

    /**
     * The int is boxed to Integer, which matches saveData's putInt branch and the message task's
     * Integer branch; for example, 3 is stored as int 3 under KEY_CURRENT_HOLE_INDEX and sent as
     * Utility.intToByteArray(3).
     */
    public void changeCurrentHoleIndex(int holeIndex) {
        action = "action_change_hole_from_wear";
        value = holeIndex;

        // The chain ends by nulling the client, so a later call normally builds a fresh client and
        // connects it again.
        initGoogleService();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnected(Bundle bundle) {
        // Only the hole-change action is handled; any other action connects and does nothing.
        switch (action) {
            case "action_change_hole_from_wear": {
                new ChangeHoleAsyncTask((Activity) mContext).execute();
                break;
            }
        }

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Builds the client lazily and registers this object for both connection callbacks, so the
     * connect outcome comes back to onConnected or onConnectionFailed.
     */
    private void initGoogleService() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                    .addApi(Wearable.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    private void disconnectGoogleService() {
        // Setting the field to null forces the next initGoogleService to build a new client
        // instead of reusing a disconnected one.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
            mGoogleApiClient = null;
        }
    }

    /**
     * The message is sent after the data-item write, whether or not saveData succeeded, because
     * its boolean result is ignored.
     */
    private class ChangeHoleAsyncTask extends AsyncTask<Void, Void, Void> {

        /**
         * Held weakly so a pending task does not keep a finished Activity in memory.
         */
        private WeakReference<Activity> activityReference;

        ChangeHoleAsyncTask(Activity context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(Void... params) {
            saveData("KEY_CURRENT_HOLE_INDEX", value);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            Activity activity = activityReference.get();
            // If the Activity is gone, the chain stops here: no message is sent and the client is
            // left connected.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            // The value is passed as the task parameter and is re-read from the field at this
            // moment.
            new sendMessageAsyncTask((Activity) mContext).execute(value);
        }
    }

    private class sendMessageAsyncTask extends AsyncTask<Object, Void, Void> {
        private WeakReference<Activity> activityReference;

        sendMessageAsyncTask(Activity context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(Object... params) {
            Object object = params[0];

            // await blocks the calling thread, which is acceptable only because this runs in
            // doInBackground.
            NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();
            for (Node node : nodes.getNodes()) {
                MessageApi.SendMessageResult result;

                // An Integer is sent as bytes; any other value sends the same path with a null
                // payload.
                if (object != null && object instanceof Integer) {
                    int holeIndex = (Integer) object;
                    result = Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), "action_change_hole_from_wear", Utility.intToByteArray(holeIndex)).await();
                } else {

                    result = Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), "action_change_hole_from_wear", null).await();
                }
                // A failed send is only logged, and the loop moves on to the remaining nodes.
                if (result.getStatus().isSuccess()) {
                    Log.v(TAG, "message send success!");
                } else {
                    Log.e(TAG, "message send fail!");
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            super.onPostExecute(aVoid);

            Activity activity = activityReference.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            // Disconnects only when the Activity is still alive, for the same reason the previous
            // task stopped early.
            disconnectGoogleService();

        }
    }

    private Uri getUriForDataItem() {
        String nodeId = getLocalNodeId();
        if (nodeId == null) {
            return null;
        }
        Uri uri = new Uri.Builder()
                .scheme(PutDataRequest.WEAR_URI_SCHEME)
                .authority(nodeId)
                .path("/shared_data")
                .build();
        return uri;
    }

    /**
     * Blocks on the local-node query, so it must run off the main thread.
     */
    private String getLocalNodeId() {
        if (mGoogleApiClient == null) {
            return null;
        }
        String nodeId;
        NodeApi.GetLocalNodeResult result = Wearable.NodeApi.getLocalNode(mGoogleApiClient).await();
        Node node = result.getNode();
        if (node == null) {
            nodeId = null;
        } else {
            nodeId = node.getId();
        }
        return nodeId;
    }

    /**
     * Updates only an item that already exists: if the lookup fails or finds nothing, it returns
     * false without creating one. Otherwise it copies the item's map, changes one key, stamps a
     * time and writes the map back.
     */
    private boolean saveData(String key, Object value) {
        Uri uri = getUriForDataItem();
        Log.v(TAG, "uri = " + uri);
        if (uri == null) {
            return false;
        } else {
            DataApi.DataItemResult result = Wearable.DataApi.getDataItem(mGoogleApiClient, uri).await();
            if (result.getStatus().isSuccess()) {
                DataItem dataItem = result.getDataItem();
                Log.v(TAG, "dataItem = " + dataItem);

                if (dataItem == null) {
                    Log.i(TAG, "no shared dataItem created");
                    return false;
                } else {
                    Log.i(TAG, "has existed dataItem");
                    PutDataMapRequest dataMapRequest = PutDataMapRequest.createFromDataMapItem(DataMapItem.fromDataItem(dataItem));
                    DataMap dataMap = dataMapRequest.getDataMap();
                    Log.v(TAG, "dataMapRequest dataMap = " + dataMap);
                    // A null value removes the key. A type not listed leaves the map unchanged,
                    // but the time stamp below is still written.
                    if (value == null) {
                        dataMap.remove(key);
                    } else if (value instanceof Boolean) {
                        dataMap.putBoolean(key, (boolean) value);
                    } else if (value instanceof Integer) {
                        dataMap.putInt(key, (int) value);
                    } else if (value instanceof String) {
                        dataMap.putString(key, (String) value);
                    } else if (value instanceof Asset) {
                        dataMap.putAsset(key, (Asset) value);
                    } else if (value instanceof Double) {
                        dataMap.putDouble(key, (double) value);
                    } else if (value instanceof Long) {
                        dataMap.putLong(key, (long) value);
                    }

                    // The time stamp makes each write differ from the last one even when the value
                    // is the same.
                    dataMap.putLong("KEY_SEND_DATA_TIME", new Date().getTime());
                    PutDataRequest dataRequest = dataMapRequest.asPutDataRequest();
                    DataApi.DataItemResult dataItemResult = Wearable.DataApi.putDataItem(mGoogleApiClient, dataRequest).await();
                    // The put status is not acted on, so true is returned whenever a put was
                    // issued.
                    dataItemResult.getStatus().isSuccess();
                    return true;
                }

            } else {
                return false;
            }

        }
    }

}
