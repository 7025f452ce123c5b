package tw.com.welnenix.android.feature.tv.ui

/** The video detail screen, opened by name until TVDetailActivity with its players is built. */
internal const val TV_DETAIL_ACTIVITY = "tw.com.welnenix.android.feature.tv.ui.TVDetailActivity"
