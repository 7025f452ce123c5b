/*
 * Opens a screen chosen by the ARG_DESTINATION string of the launching intent. It loads the
 * matching navigation graph into the container NavHostFragment and ties the action bar to it. The
 * destination, detail destination and team id come from the intent on first creation and from
 * saved state after recreation, and onSaveInstanceState writes them back under the same keys. As a
 * SyncScoreDialog listener, it also returns score-link choices to the caller as an OK result whose
 * action names the choice. An unrecognised or missing destination just finishes the activity.
 */
package tw.com.welnenix.android.feature.more.notification_center

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import app.golf.ui.Preferences
import tw.com.welnenix.android.R
import tw.com.welnenix.android.feature.score.LinkScoreData
import tw.com.welnenix.android.feature.score.ui.SyncScoreDialog
import tw.com.welnenix.android.feature.score.viewmodel.ScoreViewModel

class NotificationOpenActivity : NotificationActivityBase(), SyncScoreDialog.OnSyncConfirmListener {
    companion object {
        private val tagHolder = lazy { NotificationOpenActivity::class.java.name }

        private val rootTag: String
            get() = tagHolder.value
    }

    private var destination: String? = null
    private var detailDestination: String? = null
    private var teamObjectId: String? = null

    /**
     * The caller can tell this apart from notMyScorePressed only by the intent action, since both
     * return RESULT_OK with the same extra key.
     */
    override fun onSyncButtonPressed(data: LinkScoreData?) {
        Log.d(rootTag, "onSyncButtonPressed data = $data")
        val intent = Intent()
        intent.action = "ACTION_LINK_SCORE"
        intent.putExtra("ARG_LINK_SCORE_DATA", data)
        setResult(RESULT_OK, intent)

        finish()
        overridePendingTransition(2130771982, R.anim.slide_out_right)
    }

    override fun notMyScorePressed(data: LinkScoreData?) {
        val intent = Intent()
        intent.action = "ACTION_CANCEL_LINK_SCORE"
        intent.putExtra("ARG_LINK_SCORE_DATA", data)
        setResult(RESULT_OK, intent)
        finish()
        overridePendingTransition(2130771982, R.anim.slide_out_right)
    }

    override fun giveUpScorePressed() {

    }

    override fun doNothingPressed() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.notification_open_layout)

        // A null bundle means a fresh launch; after recreation the values come from the bundle
        // that onSaveInstanceState filled.
        if (savedInstanceState == null) {
            destination = intent.getStringExtra("ARG_DESTINATION")
            detailDestination = intent.getStringExtra("ARG_DETAIL_DESTINATION")
            teamObjectId = intent.getStringExtra("ARG_TEAM_OBJECT_ID")
        } else {
            destination = savedInstanceState.getString("ARG_DESTINATION")
            detailDestination = savedInstanceState.getString("ARG_DETAIL_DESTINATION")
            teamObjectId = savedInstanceState.getString("ARG_TEAM_OBJECT_ID")
        }

        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        // If the container holds no fragment, no graph is set and the activity stays on the bare
        // layout.
        fragment?.let {
            val navController = NavHostFragment.findNavController(it)
            val bundle = Bundle()

            Log.d(rootTag, "destination = $destination")

            when (destination) {
                "PERSONAL_RECORD" -> {
                    // A null or empty detail destination falls through to the plain score graph.
                    // Otherwise the home graph opens with the NOTIFICATION category ordinal and
                    // the detail destination as the game argument.
                    if (detailDestination?.isNotEmpty() == true) {
                        bundle.putInt("ARG_SCORE_CARD_CATEGORY", ScoreViewModel.Companion.ScoreCardCategory.NOTIFICATION.ordinal)
                        bundle.putString("ARG_SCORE_CARD_FROM_NOTIFICATION_GAME", detailDestination)
                        navController.setGraph(R.navigation.home_nav_graph, bundle)
                    } else {
                        navController.setGraph(R.navigation.score_nav_graph)
                    }
                }
                "GPS_WALKTHROUGH" -> {
                    navController.setGraph(R.navigation.more_gps_walkthrough_nav_graph)
                }
                "TOURNAMENT" -> {
                    navController.setGraph(R.navigation.tournament_nav_graph)
                }
                "TEAM_MANAGEMENT" -> {
                    if (detailDestination?.isNotEmpty() == true) {
                        teamObjectId.let {
                            if (it != null) {
                                Preferences.putString("pref_destination_team_object_id", it)

                                var arr: Array<String?> = arrayOf(null, null)

                                // Only the part before the first underscore is kept as the team
                                // action. For example, "A_B" splits to ["A", "B"] and "A" is
                                // stored; without an underscore the whole string is stored.
                                if (detailDestination?.contains("_") == true) {
                                    arr = detailDestination?.split("_")?.toTypedArray<String?>()!!
                                } else {
                                    arr[0] = detailDestination
                                }
                                Preferences.putString("pref_destination_team_action", arr[0])
                                navController.setGraph(R.navigation.team_nav_graph)
                            } else {
                                navController.setGraph(R.navigation.team_nav_graph)
                                // This early return also skips the action bar setup below, so the
                                // team graph opens without it.
                                return
                            }
                        }
                    } else {
                        navController.setGraph(R.navigation.team_nav_graph)
                    }
                }
                else -> {
                    finish()
                    return
                }
            }
            // The configuration is built from the graph, so its start destination counts as top
            // level; the fallback returns false, so navigating up past it is not handled here.
            setupActionBarWithNavController(
                navController, AppBarConfiguration.Builder(navController.graph).setOpenableLayout(null).setFallbackOnNavigateUpListener { false }.build()
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("ARG_DESTINATION", destination)
        outState.putString("ARG_DETAIL_DESTINATION", detailDestination)
        outState.putString("ARG_TEAM_OBJECT_ID", teamObjectId)
    }
}
