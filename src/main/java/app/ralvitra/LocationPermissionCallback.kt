/*
 * Wraps an activity-result permission launcher as an Action whose perform() requests fine location
 * permission.
 */
package app.ralvitra

import android.Manifest

import androidx.activity.compose.ManagedActivityResultLauncher

import app.golf.ui.Action

class LocationPermissionCallback(private val launcher: ManagedActivityResultLauncher<String, Boolean>) : Action {
  override fun perform() = launcher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
}
