/*
 * Opens the app section named by a notification by choosing which navigation graph the activity's
 * NavHostFragment shows. The destination, detail and team id are read from the intent on first
 * creation and from saved state after recreation. Team actions are handed on through preferences.
 * The activity also handles SyncScoreDialog callbacks, returning the link-score result to its
 * caller and closing.
 */
package tw.com.welnenix.android.more.notification_center

import android.content.Intent
import android.os.Bundle

import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController

import tw.com.welnenix.android.R
import tw.com.welnenix.android.score.LinkScoreData
import tw.com.welnenix.android.score.SyncScoreDialog
import tw.com.welnenix.android.score.viewmodel.ScoreViewModel.Companion.ScoreCardCategory

import util.PrefsHelper

class NotificationOpenActivity : NotificationBaseActivity(), SyncScoreDialog.OnSyncConfirmListener {
    private var destination: String? = null

    private var detailDestination: String? = null

    private var teamObjectId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_default_navigation)

        // On recreation the same keys are read back from what onSaveInstanceState wrote.
        if (savedInstanceState == null) {
            destination = intent.getStringExtra("ARG_DESTINATION")
            detailDestination = intent.getStringExtra("ARG_DETAIL_DESTINATION")
            teamObjectId = intent.getStringExtra("ARG_TEAM_OBJECT_ID")
        } else {
            destination = savedInstanceState.getString("ARG_DESTINATION")
            detailDestination = savedInstanceState.getString("ARG_DETAIL_DESTINATION")
            teamObjectId = savedInstanceState.getString("ARG_TEAM_OBJECT_ID")
        }

        // Without the nav host fragment, no graph or action bar setup happens.
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.navHostFragment) ?: return

        val navController = NavHostFragment.findNavController(navHostFragment)

        val args = Bundle()
        // Debug message; its text is not used
        className
        StringBuilder().append("destination = ").append(destination)

        // A null or unlisted destination sets no graph here.
        destination?.let {
            when (it) {
                "TOURNAMENT" -> {
                    navController.setGraph(R.navigation.tournament)
                }
                "GPS_WALKTHROUGH" -> {
                    navController.setGraph(R.navigation.gps)
                }
                "PERSONAL_RECORD" -> {
                    // With no detail, the general score graph opens; otherwise the score list
                    // opens for the notification's game.
                    if (detailDestination.isNullOrEmpty()) {
                        navController.setGraph(R.navigation.score)
                    } else {
                        args.putInt("ARG_SCORE_CARD_CATEGORY", ScoreCardCategory.NOTIFICATION.ordinal)
                        args.putString("ARG_SCORE_CARD_FROM_NOTIFICATION_GAME", detailDestination)

                        navController.setGraph(R.navigation.score_list, args)
                    }
                }
                "TEAM_MANAGEMENT" -> {
                    if (detailDestination.isNullOrEmpty()) {
                        navController.setGraph(R.navigation.team)
                    } else {
                        // This path returns early, so the action bar setup at the end of onCreate
                        // is skipped.
                        if (teamObjectId == null) {
                            navController.setGraph(R.navigation.team)
                            return
                        } else {
                            // The team id and action are written to preferences before the team
                            // graph is set.
                            PrefsHelper.putString(
                                "pref_destination_team_object_id", teamObjectId
                            )

                            // Only the part before the first underscore is kept: "A_B" stores "A",
                            // and a value without underscores is stored whole.
                            val detailAction = if (detailDestination!!.contains("_")) {
                                detailDestination!!.split("_").toTypedArray()
                            } else {
                                arrayOf(detailDestination)
                            }

                            PrefsHelper.putString(
                                "pref_destination_team_action",
                                detailAction[0]
                            )
                            navController.setGraph(R.navigation.team)
                        }
                    }
                }
                "AD_PLATFORM" -> {
                    navController.setGraph(R.navigation.vip_member_activity_list)
                }
            }
        }

        // No drawer is used, and the fallback returns false, so navigating up is not handled once
        // there is no destination above.
        val appBarConfiguration = AppBarConfiguration.Builder(navController.graph)
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener {
                false
            }
            .build()

        setupActionBarWithNavController(navController, appBarConfiguration)
    }

    /**
     * Saves the three fields under the keys onCreate reads back on recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putString("ARG_DESTINATION", destination)
        outState.putString("ARG_DETAIL_DESTINATION", detailDestination)
        outState.putString("ARG_TEAM_OBJECT_ID", teamObjectId)
    }

    /**
     * Returns RESULT_OK with action ACTION_LINK_SCORE and the data.
     */
    override fun onSyncButtonPressed(data: LinkScoreData?) {
        // Debug message; its text is not used
        StringBuilder().append("onSyncButtonPressed data = ").append(data)

        val intent = Intent()
        intent.setAction("ACTION_LINK_SCORE")
        intent.putExtra("ARG_LINK_SCORE_DATA", data)
        setResult(RESULT_OK, intent)
        finish()
        overridePendingTransition(R.anim.always_show, R.anim.translate_bottom_out)
    }

    /**
     * Uses the same result code as onSyncButtonPressed, so the caller can tell the two apart only
     * by the intent action.
     */
    override fun notMyScorePressed(data: LinkScoreData?) {
        val intent = Intent()
        intent.setAction("ACTION_CANCEL_LINK_SCORE")
        intent.putExtra("ARG_LINK_SCORE_DATA", data)
        setResult(RESULT_OK, intent)
        finish()
        overridePendingTransition(R.anim.always_show, R.anim.translate_bottom_out)
    }

    /**
     * Sets no result and leaves the activity open.
     */
    override fun giveUpScorePressed() {

    }

    /**
     * Sets no result and leaves the activity open.
     */
    override fun doNothingPressed() {

    }

    companion object {
        /**
         * Resolved on first access, which the bare reference in onCreate triggers.
         */
        private val className by lazy { NotificationOpenActivity::class.java.name }
    }
}
