/*
 * Reports a named user action to every connected node as a message on the path /wear_mixpanel.
 * Each call builds its own client and connects it with a timeout on a background thread. It sends
 * a serialized DataMap holding the action, then disconnects on the UI thread.
 */
package tw.com.welnenix.android.utility;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.TimeUnit;

public class WearMixpanelUtility {

    private static final String TAG = "WearMixpanelUtility";

    /**
     * The context is used only to build the client, so any Context works.
     */
    public static void trackAction(Context context, final String action) {
        new AsyncTask<Void, Void, Void>() {
            GoogleApiClient googleApiClient;

            @Override
            protected Void doInBackground(Void... params) {
                // A fresh client per call means concurrent calls never share connection state.
                googleApiClient = new GoogleApiClient.Builder(context).addApi(Wearable.API).build();
                ConnectionResult connectionResult =
                        googleApiClient.blockingConnect(tw.com.welnenix.android.shared.Constants.CONNECTION_TIME_OUT_MS, TimeUnit.MILLISECONDS);

                // On a failed or timed-out connect nothing is sent, and onPostExecute skips
                // disconnect because isConnected is false.
                if (!connectionResult.isSuccess()) {
                    Log.d(TAG, "Google API Client failed to connect.");
                    return null;
                }

                NodeApi.GetConnectedNodesResult nodes =
                        Wearable.NodeApi.getConnectedNodes(googleApiClient).await();
                for (Node node : nodes.getNodes()) {

                    // The DataMap carries a single key, "action", whose value is the action
                    // string; its bytes are the message payload.
                    DataMap data = new DataMap();
                    data.putString("action", action);

                    MessageApi.SendMessageResult messageResult = Wearable.MessageApi
                            .sendMessage(googleApiClient,
                                    node.getId(), "/wear_mixpanel", data.toByteArray()).await();
                    if (messageResult.getStatus().isSuccess()) {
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
                // Disconnects only a connected client, so a failed connect above is not
                // disconnected again.
                if (googleApiClient != null && googleApiClient.isConnected()) {
                    googleApiClient.disconnect();
                    googleApiClient = null;
                }
            }
        }.execute();
    }

}
