package app.golf.ui

import android.content.Context

/** dp in pixels for this context's screen density. */
fun Context.dpToPx(dp: Float): Float = AppUtils.dpToPx(this, dp)

/** The version folder of the course's downloaded hole images, or null when none is stored. */
fun Context.getDownloadedVersion(id: String?): String? = AppUtils.getDownloadedVersion(this, id)

/** Whether the course's hole images are fully downloaded. */
fun Context.hasDownloadedImages(id: String?): Boolean = AppUtils.hasDownloadedImages(this, id)
