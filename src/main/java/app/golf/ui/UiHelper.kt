/*
 * Provides stateless UI helpers: breadcrumb logging of a game's first two scorecards to
 * Crashlytics, setting or resetting the navigation graph of a bottom-navigation tab, scrolling a
 * ListView or RecyclerView to the top, and adding two score strings. The navigation helpers find a
 * NavHostFragment by the tag bottomNavigation#<index>, so the host must already have added one
 * under that tag. The scroll helpers start a smooth scroll and, when the list starts far down,
 * jump directly to the top 500 ms later on the main thread.
 */
package app.golf.ui

import android.util.Log
import android.widget.ListView
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tw.com.welnenix.android.R
import tw.com.welnenix.android.infrastructure.parseobject.CourseZoneModel
import tw.com.welnenix.android.infrastructure.parseobject.GameModel

class UiHelper {

    companion object UiActions {

        private val TAG by lazy { UiHelper::class.java.name }

        /**
         * Lines go to the Crashlytics log, which is attached to later crash reports; a null game
         * logs only itself.
         */
        fun logGameState(game: GameModel?) {
            val logger = FirebaseCrashlytics.getInstance()

            logger.log("game = $game")

            if (game == null) {
                return
            }

            val score0 = game.getScorecard(0)

            logger.log("score0 = $score0")

            // The zone of the first scorecard is kept when the second scorecard is missing.
            var zone: CourseZoneModel? = null

            if (score0 != null) {
                zone = score0.zone

                logger.log("zone0 = $zone")
            }

            if (zone != null) {
                logger.log("zone0 name = ${zone.zoneName}")
            }

            val score1 = game.getScorecard(1)

            logger.log("score1 = $score1")

            // If score1 exists but has no zone, zone becomes null and the zone1 name line is
            // skipped.
            if (score1 != null) {
                zone = score1.zone

                logger.log("zone1 = $zone")
            }

            if (zone != null) {
                logger.log("zone1 name = ${zone.zoneName}")
            }
        }

        fun navigateToTab(fragmentManager: FragmentManager, bottomIndex: Int) {
            val tag = "bottomNavigation#$bottomIndex"

            // The cast throws if no fragment carries this tag or if it is not a NavHostFragment.
            val navHostFragment = fragmentManager.findFragmentByTag(tag) as NavHostFragment
            val navController = navHostFragment.navController

            // setGraph replaces the controller's current graph; an index outside 0 to 4 leaves the
            // graph unchanged.
            when (bottomIndex) {
                0 -> navController.setGraph(R.navigation.score)
                1 -> navController.setGraph(R.navigation.team)
                2 -> navController.setGraph(R.navigation.tv)
                3 -> navController.setGraph(R.navigation.gps)
                4 -> navController.setGraph(R.navigation.more)
            }
        }

        fun popToStart(fragmentManager: FragmentManager, bottomIndex: Int) {
            Log.d(TAG, "bottomIndex = $bottomIndex")

            val tag = "bottomNavigation#$bottomIndex"

            val navHostFragment = fragmentManager.findFragmentByTag(tag) as NavHostFragment
            val navController = navHostFragment.navController
            val startDestinationId = navController.graph.startDestinationId

            // Pops every destination above the start destination and keeps the start itself;
            // result is false when nothing was popped.
            val result = navController.popBackStack(startDestinationId, false)

            Log.d(TAG, "result = $result")
        }

        fun scrollListToTop(listView: ListView) {
            listView.smoothScrollToPosition(0)

            // This is read right after the smooth scroll starts, so it is still the position
            // before scrolling. From position 25, the list scrolls smoothly and then jumps to row
            // 0 after 500 ms; from position 9, only the smooth scroll runs.
            val firstVisiblePosition = listView.firstVisiblePosition

            val scrollLimit = 10

            if (firstVisiblePosition >= scrollLimit) {
                GlobalScope.launch(Dispatchers.Main) {
                    delay(500L)

                    listView.setSelection(0)
                }
            }
        }

        fun scrollRecyclerToTop(recyclerView: RecyclerView) {
            val layoutManager = recyclerView.layoutManager

            if (layoutManager != null) {
                // Throws ClassCastException for any layout manager that is not a
                // LinearLayoutManager; a null manager means nothing happens.
                val linearLayoutManager = layoutManager as LinearLayoutManager

                linearLayoutManager.smoothScrollToPosition(recyclerView, null, 0)

                val firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition()

                val scrollLimit = 10

                // The test is strictly greater than here, so starting at position 10 gives only
                // the smooth scroll. An empty list reports -1 and never jumps.
                if (firstVisiblePosition > scrollLimit) {
                    GlobalScope.launch(Dispatchers.Main) {
                        delay(500L)

                        linearLayoutManager.scrollToPositionWithOffset(0, 0)
                    }
                }
            }
        }

        /**
         * A null or "-" score counts as missing. If both are missing the result is "-". If one is
         * missing, the other is returned parsed as an integer; otherwise the two are summed. Any
         * unparsable score that is used gives "0". Examples: ("4","5") gives "9", ("-","07") gives
         * "7", ("4","x") gives "0".
         */
        fun combineScores(score0: String?, score1: String?): String {
            if (score0 == null || score0 == "-") {
                if (score1 == null || score1 == "-") {
                    return "-"
                } else {
                    var result = 0

                    try {
                        result = score1.toInt()
                    } catch(e: NumberFormatException) {
                        e.printStackTrace()
                    }

                    return result.toString()
                }
            } else if (score1 == null || score1 == "-") {
                var result = 0

                try {
                    result = score0.toInt()
                } catch(e: NumberFormatException) {
                    e.printStackTrace()
                }

                return result.toString()
            }

            var result = 0

            try {
                result = score0.toInt() + score1.toInt()
            } catch(e: NumberFormatException) {
                e.printStackTrace()
            }

            return result.toString()
        }
    }
}
