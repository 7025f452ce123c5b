/*
 * Checks server status in the background and reacts on the main thread. doInBackground fetches a
 * CheckForceStatus. The result handler compares the reported Android version code with the
 * installed app: an outdated app gets a non-cancelable update dialog, otherwise a "maintenance"
 * status gets a message dialog. setActivity swaps the target activity, and clearing it dismisses
 * and drops the cached update dialog. Both dialog methods return early while the activity is null.
 */
package tw.com.welnenix.android.infrastructure.app;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import analytics.Analytics;
import app.golf.ui.AppUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.AsyncTask;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.dao.CheckForceStatus;

public class VersionCheckTask extends AsyncTask< Void, Void, CheckForceStatus> {

	/**
	 * Built on first need and reused, so repeated results do not stack several update dialogs.
	 */
	private AlertDialog forceUpdateDialog = null;
	private Activity activity;
	private Application application;

	private final DialogInterface.OnClickListener dialogClickListener;

	VersionCheckTask(Activity activity) {
		// One listener serves both buttons and tells them apart by the button id.
		this.dialogClickListener = this::onDialogButtonClick ;
		this.activity = activity;
		application = activity.getApplication();
	}

	private void handleServerStatus(CheckForceStatus serverStatus) {
		String status = serverStatus.getServerStatus();
		if (status != null && status.equals("maintenance")) {
			String message = serverStatus.getServerMessage();
			showMaintenanceDialog(message);
		}
	}

	protected CheckForceStatus checkStatusInBackground(Void... params) {
		CheckForceStatus result = AppUtils.fetchForceStatus();
		// A result that arrives after cancellation is discarded as null.
		if (isCancelled()) {
            return null;
        }
		return result;
	}
	
	private void onDialogButtonClick(DialogInterface dialog, int id) {
		switch (id) {
			// The positive button logs an analytics event and opens the store through rateApp. The
			// negative button finishes the activity.
			case DialogInterface.BUTTON_POSITIVE:
				Analytics.logEvent(application, "[Suggest Update] User Did Launch AppStore");
				AppUtils.rateApp(activity);
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				activity.finish();
				break;
			default:
				break;
		}
	}

	private void showForceUpdateDialog() {
		if (activity == null) {
			return;
		}

		if (forceUpdateDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			// Not cancelable, so back presses and outside taps do not dismiss the dialog.
			builder.setCancelable(false);
			builder.setTitle(R.string.title_update_app);

			// The placeholder in the localized message is filled with "GooglePlay".
			String message = String.format(activity.getString(R.string.message_update_app), "GooglePlay");
			builder.setMessage(message);
			builder.setNegativeButton(R.string.later, dialogClickListener);
			builder.setPositiveButton(R.string.update_now, dialogClickListener);

			forceUpdateDialog = builder.create();
		}

		if (!forceUpdateDialog.isShowing()) {
			forceUpdateDialog.show();
		}

	}

	private void showMaintenanceDialog(String message) {
		if (activity == null) {
			return;
		}
		new MaterialAlertDialogBuilder(activity)
				.setTitle(R.string.alert_title_error)
				.setMessage(message)
				.setPositiveButton(R.string.ok, null)
				.show();
	}

	public AlertDialog getForceUpdateDialog() {
		return forceUpdateDialog;
	}

	@Override
	protected CheckForceStatus doInBackground(Void[] voids) {
		return checkStatusInBackground(voids);
	}

	protected void handleStatusResult(CheckForceStatus serverStatus) {
		super.onPostExecute(serverStatus);
		// A null result means the task was cancelled or the fetch returned nothing, and nothing is
		// shown.
		if (serverStatus == null) {
			return;
		}

		if (isCancelled()) {
			return;
		}

		String verString = serverStatus.getAndroid();

		// Example: "1234" is parsed and checked with isAppOutdated. If the app is outdated, the
		// update dialog replaces the maintenance check. A missing or non-numeric version goes
		// straight to the status check. If parsing still fails, the error is printed and neither
		// dialog is shown.
		if (verString != null && AppUtils.isNumeric(verString)) {
			try {
				int verCode = Integer.parseInt(verString);
				boolean needUpdate = AppUtils.isAppOutdated(activity, verCode);
				if (needUpdate) {
					showForceUpdateDialog();
				} else {
					handleServerStatus(serverStatus);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else {
			handleServerStatus(serverStatus);
		}
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
		// Passing null also closes and forgets the dialog, so the next activity gets a dialog
		// built on its own context.
		if (activity == null && forceUpdateDialog != null) {
			if (forceUpdateDialog.isShowing()) {
				forceUpdateDialog.dismiss();
			}
			forceUpdateDialog = null;
		}
	}

	@Override
	protected void onPostExecute(CheckForceStatus serverStatus) {
		handleStatusResult(serverStatus);
	}
}
