/*
 * Reports whether any peer node is currently reachable.
 */
package tw.com.welnenix.android.utility;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.List;

public class WearUtility {
    /**
     * Blocks until the node query returns, so call it off the main thread with a connected client;
     * the result is true for one or more nodes.
     */
    public static boolean isConnectedToPhone(GoogleApiClient mGoogleApiClient) {
        NodeApi.GetConnectedNodesResult result =
                Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();
        List<Node> nodes = result.getNodes();


        return nodes != null && nodes.size() > 0;
    }
}
