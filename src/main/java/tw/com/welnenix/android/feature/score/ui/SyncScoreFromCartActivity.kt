/*
 * Hosts the screen where a scanned score is saved to the user's account. It reads LinkScoreData
 * from the launching intent or from saved state, and closes itself when none is present. Otherwise
 * it places SyncScoreFromCartFragment with that data in its frame. Back presses ask for
 * confirmation before leaving. The data is written back to the saved state so a recreated activity
 * can rebuild the fragment.
 */
package tw.com.welnenix.android.feature.score.ui

import analytics.Analytics
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import dagger.hilt.android.AndroidEntryPoint
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import tw.com.welnenix.android.R
import tw.com.welnenix.android.feature.score.LinkScoreData

@AndroidEntryPoint
class SyncScoreFromCartActivity : Hilt_SyncScoreFromCartActivity() {
    private var bundleData: LinkScoreData? = null

    override fun attachBaseContext(newBase: Context?) {
        // Copies the incoming configuration with the font scale fixed at 1.0, so the system font
        // size setting does not enlarge text on this screen.
        val override = Configuration(newBase?.resources?.configuration)
        override.fontScale = 1.0f
        super.attachBaseContext(newBase?.createConfigurationContext(override))
    }

    override fun onBackPressed() {
        // Leaving needs confirmation: Cancel closes the alert with no action, and the positive
        // button logs the event and finishes with the slide-down animation.
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.goface_golf_save_score)
            .setMessage(R.string.goface_golf_leave_save_score_content)
            .setNegativeButton(R.string.goface_golf_cancel, null)
            .setPositiveButton(R.string.goface_golf_yes_leave) { _, _ ->
                Analytics.logEventWithParam(getApplication(), "Tap On Cancel To Leave Save Score Page",
                    "course", bundleData?.courseName)
                finish()
                overridePendingTransition(R.anim.hold, R.anim.slide_down)
            }
            .show()
    }

    @Suppress("DEPRECATION")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sync_score_from_cart)

        val flag = intent.flags

        val data = intent.getSerializableExtra(ARG_LINK_DATA)

        // On first creation the data comes from the intent; after recreation it comes from the
        // bundle written in onSaveInstanceState.
        bundleData = if (savedInstanceState == null) {
            intent.getSerializableExtra(ARG_LINK_DATA) as? LinkScoreData
        } else {
            savedInstanceState.getSerializable(ARG_LINK_DATA) as? LinkScoreData
        }

        if (bundleData == null) {
            finish()
            return
        }

        // Logged only on first creation, so recreations do not count another entry to the page.
        if (savedInstanceState == null) {
            Analytics.logEventWithParam(getApplication(),
                "Scanned QR Code and Enter Save Score Page",
                "course",
                bundleData?.courseName)
        }
        val fragment = SyncScoreFromCartFragment.newInstance()
        val arguments = Bundle()
        // Stored under "arg_link_data", the same key the fragment reads in its onCreate.
        arguments.putSerializable(ARG_LINK_DATA, bundleData)
        fragment.arguments = arguments
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        // Uses replace rather than add, so a fragment the manager restores after recreation is
        // swapped for the new one instead of being stacked under it.
        fragmentTransaction.replace(R.id.sync_score_frame,
            fragment,
            SyncScoreFromCartFragment::class.java.name)
        fragmentTransaction.commit()
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        supportActionBar?.setTitle(R.string.goface_golf_sync_score_from_cart_title)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(ARG_LINK_DATA, bundleData)
    }

    companion object {
        const val ARG_LINK_DATA = "arg_link_data"
    }
}
