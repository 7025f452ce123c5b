/*
 * Hosts SyncScoreFromCartFragment for one LinkScoreData. onCreate takes the data from the
 * launching intent, or from saved state after recreation, and passes it to the fragment under the
 * same ARG_LINK_DATA key. onSaveInstanceState writes the data back so it survives recreation.
 * Pressing back asks for confirmation before the activity finishes with a slide-out animation.
 */
package tw.com.welnenix.android.score

import android.os.Bundle
import android.view.Menu
import dagger.hilt.android.AndroidEntryPoint
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import timber.log.Timber
import tw.com.welnenix.android.R

@AndroidEntryPoint
class SyncScoreFromCartActivity : BaseActivity() {

    /**
     * Must be present: the casts to non-null LinkScoreData throw if the extra or the saved value
     * is missing.
     */
    private var bundleData: LinkScoreData? = null

    override fun onBackPressed() {
        MaterialAlertDialogBuilder(this)
                .setTitle(R.string.general_alert)
                .setMessage(R.string.scoreLinker_selector_leaveWarning)
                .setNegativeButton(R.string.general_cancel, null)
                .setPositiveButton(R.string.general_ok) { dialog, which ->
                    finish()
                    // Applied right after finish, so the exit uses the bottom slide-out animation.
                    overridePendingTransition(R.anim.always_show, R.anim.translate_bottom_out)
                }.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sync_score_from_cart)
        Timber.d("intent flags = ${intent.flags}")
        Timber.d("intent data = ${intent.getSerializableExtra(ARG_LINK_DATA)}")

        // Saved state takes priority after recreation, and the intent extra is only read on the
        // first creation.
        bundleData = if (savedInstanceState == null) {
            intent.getSerializableExtra(ARG_LINK_DATA) as LinkScoreData
        } else {
            savedInstanceState.getSerializable(ARG_LINK_DATA) as LinkScoreData
        }

        val fragment = SyncScoreFromCartFragment.newInstance()
        fragment.arguments = Bundle().apply {
            putSerializable(ARG_LINK_DATA, bundleData)
        }
        // This runs on every onCreate, so after recreation the fragment restored by the system is
        // replaced with a new one carrying the restored data.
        supportFragmentManager.beginTransaction()
                .replace(R.id.contentLayout, fragment, SyncScoreFromCartFragment::class.java.name)
                .commit()
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        supportActionBar?.run {
            // The title is set again every time the menu is prepared.
            setTitle(R.string.scoreLinker_selector_navgation_whichScore)
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(ARG_LINK_DATA, bundleData)
    }

    companion object {
        /**
         * The same key is used for the intent extra, the saved state and the fragment arguments.
         */
        const val ARG_LINK_DATA = "arg_link_data"
    }
}
