package app.golf.ui;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.Date;

import tw.com.welnenix.android.infrastructure.parseobject.UserModel;

/**
 * Fetches network time over NTP and either reports it or starts the GPS trial from it.
 */
public class TrialTimeSync {

    private static final String TAG = "Sa.s";

    /** The time server (NTP); the app's servers run on this machine. */
    static String ntpServer = "127.0.0.1";

    private SyncListener listener;
    private boolean gpsTrialMode;

    public TrialTimeSync() {
    }

    public TrialTimeSync(SyncListener listener) {
        this.listener = listener;
    }

    private class SyncTask extends AsyncTask<Void, Void, Date> {

        @Override
        protected Date doInBackground(Void... strings) {
            final SntpClient timeClient = new SntpClient();
            // The request times out after 10000 ms; a failure yields null.
            if (timeClient.requestTime(ntpServer, 10000)) {
                final long recordedElapsedTime = timeClient.getReferenceTime();
                final long returnTime = timeClient.getNtpTime();
                // Adds the elapsed time since the NTP reply to the server time, so the result
                // stays correct regardless of the device clock.
                final long now = returnTime + SystemClock.elapsedRealtime() - recordedElapsedTime;
                final Date currentDate = new Date(now);
                currentDate.toString();
                return currentDate;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Date currentDate) {
            super.onPostExecute(currentDate);
            if (currentDate == null) {
                // Outside GPS trial mode a failed time fetch is not reported to the listener.
                if (gpsTrialMode) {
                    if (listener != null) {
                        listener.onSyncError("Current date is null");
                    }
                }
            } else {
                Preferences.saveNetworkTime(currentDate.getTime());
                if (gpsTrialMode) {
                    // Assumes a Parse user is logged in; with no current user this throws a
                    // NullPointerException.
                    UserModel user = (UserModel) ParseUser.getCurrentUser();
                    Date date = user.useGPSTrial(currentDate);
                    user.saveInBackground(e -> onTrialSaved(date, user, e));
                    // The flag is shared with later syncs, so it is reset once the trial is
                    // started.
                    gpsTrialMode = false;
                } else {
                    if (listener != null) {
                        listener.onTimeSynced(currentDate.getTime());
                    }
                }
            }
        }

        private void onTrialSaved(Date date, UserModel user, ParseException e) {
            if (e == null) {
                if (listener != null) {
                    listener.onGpsTrialExpires(date);
                }
            } else {
                new StringBuilder().append("setGPSTrialExpiresDate fail: ").append(e);
                if (listener != null) {
                    listener.onSyncError(e.toString());
                }
                // When the save fails, the user is queued for a later retry in addition to
                // reporting the error.
                user.saveEventually();
            }
        }
    }

    /**
     * Both entry points set the shared flag before starting the task; calling them back to back
     * leaves the flag from the later call.
     */
    public void syncTime() {
        gpsTrialMode = false;
        new SyncTask().execute();
    }

    public void syncGpsTrial() {
        gpsTrialMode = true;
        new SyncTask().execute();
    }

    public interface SyncListener {

        void onSyncError(String errorMessage);

        void onTimeSynced(long milliseconds);

        void onGpsTrialExpires(Date date);
    }
}
