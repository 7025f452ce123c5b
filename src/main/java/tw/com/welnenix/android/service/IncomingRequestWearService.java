/*
 * Listens on the watch for capability changes and incoming messages. It reports connection state
 * by sending a status message to its own local node, and reacts to two message paths: one opens
 * the app's launch activity, the other makes sure a "/shared_data" data item exists. Each network
 * helper builds its own GoogleApiClient, connects with a blocking call limited by
 * Constants.CONNECTION_TIME_OUT_MS, awaits each result and then disconnects. Because these calls
 * block, the data check runs inside an AsyncTask.
 */
package tw.com.welnenix.android.service;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import tw.com.welnenix.android.shared.Constants;

public class IncomingRequestWearService extends WearableListenerService {

    private static final String TAG = "IncomingRequestWear";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onCapabilityChanged(CapabilityInfo capabilityInfo) {
        super.onCapabilityChanged(capabilityInfo);

        Log.d(TAG, "onCapabilityChanged(): " + capabilityInfo);
        // One status message is sent per node, so with two connected nodes two messages are sent,
        // each to this device's own node.
        Set<Node> connectedNodes = capabilityInfo.getNodes();
        Log.v(TAG, "nodes size = " + connectedNodes.size());
        if(connectedNodes.size()>0){
            for(Node node : connectedNodes){
                if(node.isNearby())
                    sendMessage("/connection_status", "CONNECTED_NEARBY");
                else
                    sendMessage("/connection_status", "CONNECTED_NOT_NEARBY");
            }
        }else{
            sendMessage("/connection_status", "DISCONNECTED");
        }
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {

        super.onMessageReceived(messageEvent);
        Log.d(TAG, "onMessageReceived(): path = " +messageEvent.getPath() );

        // Any other path is ignored.
        switch( messageEvent.getPath() ) {
            case "action_open_gps_page_from_phone":
                Intent intent = getPackageManager()
                        .getLaunchIntentForPackage(getPackageName());
                // The action lets the launched activity tell that the phone opened it; SINGLE_TOP
                // reuses an instance already on top instead of stacking a new one.
                intent.setAction("action_open_gps_page_from_phone");
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case "action_check_share_data_path":
                new AsyncTaskCheckSharedDataCreated().execute();
                break;
        }

    }

    private class AsyncTaskCheckSharedDataCreated extends AsyncTask<Void,Void,Void>{

        @Override
        protected Void doInBackground(Void... v) {
            checkDataSync();
            return null;
        }

    }

    /**
     * The message goes to the local node's own id, so only listeners on this device receive it. A
     * connection failure returns after logging and sends nothing.
     */
    private void sendMessage( final String path, final String text ) {
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();
        ConnectionResult connectionResult = mGoogleApiClient.blockingConnect(Constants.CONNECTION_TIME_OUT_MS, TimeUnit.MILLISECONDS);

        if (!connectionResult.isSuccess()) {
            Log.d(TAG, "Google API Client failed to connect.");
            return;
        }

        NodeApi.GetLocalNodeResult result = Wearable.NodeApi.getLocalNode(mGoogleApiClient).await();
        Node node = result.getNode();

        // The text is sent as UTF-8 bytes, and the send is bounded by the same timeout as the
        // connect.
        MessageApi.SendMessageResult sendMessageResult = Wearable.MessageApi.sendMessage( mGoogleApiClient, node.getId(), path, text.getBytes(StandardCharsets.UTF_8) ).await(Constants.CONNECTION_TIME_OUT_MS, TimeUnit.MILLISECONDS);
        if( sendMessageResult.getStatus().isSuccess() ) {
            Log.v(TAG, "Activity Message: path = " +path +" , status = " + text + " , sent to: " + node.getDisplayName());
        }
        else {
            // Log an error
            Log.e(TAG, "ERROR: failed to send Activity Message");
        }

        mGoogleApiClient.disconnect();
    }

    /**
     * Creates "/shared_data" only when no item exists at this node's URI, with a send time as its
     * only content; an existing item is left unchanged, and a failed lookup writes nothing.
     */
    private void checkDataSync(){
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();
        ConnectionResult connectionResult = mGoogleApiClient.blockingConnect(Constants.CONNECTION_TIME_OUT_MS, TimeUnit.MILLISECONDS);

        if (!connectionResult.isSuccess()) {
            Log.d(TAG, "Google API Client failed to connect.");
            return;
        }

        Uri uri =
                getUriForDataItem(mGoogleApiClient);

        DataApi.DataItemResult result = Wearable.DataApi.getDataItem(mGoogleApiClient, uri).await();

        if (result.getStatus().isSuccess()) {
            if (result.getDataItem() == null) {
                Log.v(TAG, "no shared data");

                PutDataMapRequest putDataMapRequest = PutDataMapRequest.create("/shared_data");

                DataMap dataMap = putDataMapRequest.getDataMap();

                // Milliseconds since the epoch.
                long time = new Date().getTime();

                dataMap.putLong("KEY_SEND_DATA_TIME", time);

                PutDataRequest putDataRequest = putDataMapRequest.asPutDataRequest();

                PendingResult<DataApi.DataItemResult> pendingResult =
                        Wearable.DataApi.putDataItem(mGoogleApiClient, putDataRequest);

                // Waits for the write to finish so the client is not disconnected while the put is
                // still pending.
                pendingResult.await();

            }else
                Log.v(TAG, "Has existed share path");

        }

        mGoogleApiClient.disconnect();


    }

    private Uri getUriForDataItem(GoogleApiClient googleApiClient) {
        String nodeId = getLocalNodeId(googleApiClient);
        return new Uri.Builder().scheme("wear").authority(nodeId)
                .path("/shared_data").build();
    }

    private String getLocalNodeId(GoogleApiClient googleApiClient) {

        NodeApi.GetLocalNodeResult result = Wearable.NodeApi.getLocalNode(googleApiClient).await();

        Node node = result.getNode();

        return node.getId();

    }
}
