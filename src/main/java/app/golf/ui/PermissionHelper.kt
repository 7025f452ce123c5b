/*
 * Shows a dialog that names a feature and the permissions it was denied, and offers to open the
 * app's settings screen; it also shows a separate location reminder dialog. requestPermission and
 * onPermissionResults use ActivityCompat.shouldShowRequestPermissionRationale to decide whether to
 * show the dialog. Both then pass a feature key and a list of permission names to
 * showRationaleDialog, which turns them into string resources and formats the message.
 */
package app.golf.ui

import android.Manifest
import android.app.Activity
import android.util.Log
import androidx.core.app.ActivityCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import tw.com.welnenix.android.R

class PermissionHelper {

    companion object {

        private val TAG by lazy { PermissionHelper::class.java.name }

        /**
         * Shows the settings dialog for this one permission only when the platform reports that no
         * rationale should be shown; otherwise it does nothing. It never launches a permission
         * request itself.
         */
        fun requestPermission(permissionName: String, activity: Activity, function: String) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionName)) {
                val permissions = ArrayList<String>()
                permissions.add(permissionName)
                showRationaleDialog(activity, function, permissions)
            }
        }

        /**
         * Every denied permission is collected, but the dialog appears only if at least one of
         * them has no rationale to show, and it then lists all of them. Example: {CAMERA=false,
         * RECORD_AUDIO=true} with no CAMERA rationale shows a dialog naming only the camera. An
         * empty or all-granted map shows nothing.
         */
        fun onPermissionResults(
            grantResults: Map<String, Boolean>, activity: Activity, function: String
        ) {
            val permissions = ArrayList<String>()
            var showRationale = false

            grantResults.forEach { (permission, result) ->
                Log.d(TAG, "registerForActivityResult key = $permission")
                Log.d(TAG, "registerForActivityResult value = $result")

                if (!result) {
                    permissions.add(permission)

                    if (!ActivityCompat.shouldShowRequestPermissionRationale(
                            activity, permission
                        )
                    ) {
                        Log.d(TAG, "Test key = $permission")
                        showRationale = true
                    }
                }
            }

            if (showRationale) {
                showRationaleDialog(activity, function, permissions)
            }
        }

        private fun showRationaleDialog(
            activity: Activity, function: String, permissions: ArrayList<String>
        ) {
            // Any feature key not listed here gives an empty label in the message.
            fun permissionLabel(functionName: String): String = when (functionName) {
                "Permission_Function_Storage" -> activity.getString(R.string.permission_storage)
                "Permission_Function_Contacts" -> activity.getString(
                    R.string.permission_contacts
                )

                "Permission_Function_Swing_Record" -> activity.getString(
                    R.string.permission_function_swing_record
                )

                "Permission_Function_Camera" -> activity.getString(R.string.permission_camera)
                "Permission_Function_GPS" -> activity.getString(R.string.permission_function_gps)
                else -> ""
            }

            fun permissionsText(): String {
                var permissionsText = ""

                // The separator is added only once the text is non-empty. So an unrecognised first
                // permission adds nothing, but an unrecognised later one leaves a trailing ", ".
                // For example, [CAMERA, X] gives the camera label followed by ", ".
                permissions.forEach { permission ->
                    if (permissionsText.isNotEmpty()) {
                        permissionsText += ", "
                    }

                    Log.d(TAG, "permission = $permission")

                    permissionsText += when (permission) {
                        Manifest.permission.CAMERA -> activity.getString(R.string.permission_camera)
                        Manifest.permission.WRITE_EXTERNAL_STORAGE -> activity.getString(
                            R.string.permission_storage
                        )

                        Manifest.permission.READ_CONTACTS -> activity.getString(
                            R.string.permission_contacts
                        )

                        Manifest.permission.ACCESS_FINE_LOCATION -> activity.getString(
                            R.string.permission_gps
                        )

                        Manifest.permission.RECORD_AUDIO -> activity.getString(R.string.permission_microphone)
                        else -> ""
                    }
                }

                Log.d(TAG, "permissionsText = $permissionsText")

                return permissionsText
            }

            // The format string takes the feature label first and the joined permission labels
            // second.
            val alertMessage = String.format(
                activity.getString(R.string.permission_rationale_message),
                permissionLabel(function),
                permissionsText()
            )

            MaterialAlertDialogBuilder(activity).setMessage(alertMessage)
                .setNegativeButton(R.string.dialog_cancel) { _, _ -> /* no op */ }
                .setPositiveButton(R.string.dialog_ok) { _, _ -> AppUtils.openAppSettings(activity) }
                .show()
        }

        /**
         * Cancel dismisses the dialog, confirm runs the listener, and the neutral button stores
         * true under pref_do_not_show_location_remind. This method never reads that flag, so it
         * shows the dialog on every call.
         */
        fun showLocationRemindDialog(activity: Activity, listener: Action) {
            MaterialAlertDialogBuilder(activity).setMessage(R.string.text_ask_location)
                .setNegativeButton(R.string.dialog_cancel) { _, _ -> /* no op */ }
                .setPositiveButton(R.string.dialog_confirm) { _, _ -> listener.perform() }
                .setNeutralButton(R.string.text_do_not_show) { _, _ ->
                    SharedPreferencesUtility.saveBoolean(
                        "pref_do_not_show_location_remind", true
                    )
                }.show()
        }
    }
}
