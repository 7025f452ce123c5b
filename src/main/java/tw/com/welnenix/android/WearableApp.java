/*
 * Installs a process-wide uncaught exception handler that reports each crash to a connected node
 * before the previous default handler runs. onCreate saves the existing default handler, swaps in
 * mWearUEH and starts connecting a GoogleApiClient that has only the Wearable API, which the
 * report task needs later. The handler blocks on an AsyncTaskErrorReport running on the thread
 * pool. That task reads the connected node ids through getNodes and packs the serialized
 * Throwable, the device build fields and the app version into a DataMap. It sends the DataMap on
 * the "/wear_exception" path, then disconnects the shared client and sets it to null.
 */
package tw.com.welnenix.android;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class WearableApp extends Application {

    private static final String TAG = WearableApp.class.getSimpleName();

    /**
     * Shared with the report task, which disconnects this client and sets it to null after
     * sending, so later crashes in the same process skip the report.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * The handler that was the default before onCreate; every crash is passed on to it after the
     * report, so the platform's usual crash handling still runs.
     */
    private Thread.UncaughtExceptionHandler mDefaultUEH;

    @Override
    public void onCreate() {
        super.onCreate();

        // Saved before the swap on the next line so the custom handler can delegate to it.
        mDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(mWearUEH);

        mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                .addApi(Wearable.API)
                .build();
        // connect() returns before the connection is made; a crash before it completes finds
        // isConnected() false, and no report is sent.
        mGoogleApiClient.connect();
    }

    private Thread.UncaughtExceptionHandler mWearUEH = new Thread.UncaughtExceptionHandler() {

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            Log.v(TAG, "uncaughtException: " + e.toString() + " , getLocalizedMessage: " + e.getLocalizedMessage());

            AsyncTaskErrorReport errorReport = new AsyncTaskErrorReport();
            try {
                // get() blocks the crashing thread until doInBackground returns, so the send is
                // attempted before the default handler runs. THREAD_POOL_EXECUTOR keeps the task
                // from waiting behind other AsyncTasks on the default serial executor.
                errorReport.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, e).get();
            } catch (InterruptedException | ExecutionException ex) {
                // A wait that is interrupted or a task that threw still falls through to the
                // default handler below.
                ex.printStackTrace();
            }

            // Runs once the report task has finished, so the message is sent before the process
            // ends.
            mDefaultUEH.uncaughtException(t, e);
        }
    };

    /**
     * await() blocks until the node query returns, so this must run off the main thread; ids come
     * back in the order the API lists the nodes.
     */
    private List<String> getNodes(GoogleApiClient googleApiClient) {
        ArrayList<String> results = new ArrayList<>();

        NodeApi.GetConnectedNodesResult nodes =
                Wearable.NodeApi.getConnectedNodes(googleApiClient).await();
        for (Node node : nodes.getNodes()) {
            results.add(node.getId());
        }

        return results;
    }

    private class AsyncTaskErrorReport extends AsyncTask<Throwable, Void, Void> {

        @Override
        protected Void doInBackground(Throwable... params) {

            // With no client, or a client that is not yet connected, nothing is sent and the task
            // just returns null.
            if (null != mGoogleApiClient && mGoogleApiClient.isConnected()) {
                Log.v(TAG, "AsyncTaskErrorReport Start");

                // Only the first id in this list receives the message.
                List<String> nodes = getNodes(mGoogleApiClient);

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ObjectOutputStream oos = null;

                try {
                    oos = new ObjectOutputStream(bos);
                    Log.v(TAG, "params[0] = " + params[0].toString());
                    // Java serialization of the Throwable; if it or anything it references cannot
                    // be serialized, the IOException is caught below and nothing is sent.
                    oos.writeObject(params[0]);

                    byte[] exceptionData = bos.toByteArray();
                    Log.v(TAG, "exceptionData = " + Arrays.toString(exceptionData));

                    // Build fields, the app version name when available and the serialized
                    // exception go into one DataMap whose bytes become the message payload.
                    DataMap dataMap = new DataMap();
                    dataMap.putString("Wear Board", Build.BOARD);
                    dataMap.putString("Wear Fingerprint", Build.FINGERPRINT);
                    dataMap.putString("Wear Model", Build.MODEL);
                    dataMap.putString("Wear Manufacturer", Build.MANUFACTURER);
                    dataMap.putString("Wear Product", Build.PRODUCT);
                    try {
                        // Flags 0 asks for basic package info; if the lookup fails, only the
                        // version entry is missing and the rest is still sent.
                        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        if (null != packageInfo) {
                            dataMap.putString("Wear App Version", packageInfo.versionName);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    dataMap.putByteArray("Wear Exception", exceptionData);

                    Wearable.MessageApi.sendMessage(mGoogleApiClient, nodes.get(0), "/wear_exception"
                            , dataMap.toByteArray());
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Both streams are closed on every path, and close failures are ignored
                    // because the bytes have already been taken or the send was already skipped.
                    try {
                        if (oos != null) {
                            oos.close();
                        }
                    } catch (IOException ex) {
                        // ignore close exception
                    }
                    try {
                        bos.close();
                    } catch (IOException ex) {
                        // ignore close exception
                    }
                }

                //Disconnect GoogleApiClient
                mGoogleApiClient.disconnect();
                mGoogleApiClient = null;
                Log.v(TAG, "AsyncTaskErrorReport End");
            }
            return null;
        }
    }
}
