/*
 * Background work that turns a shared link or a notification payload into score data for one game
 * and broadcasts it inside the app. Both enqueue helpers use the same job id. onHandleWork
 * rewrites the app-scheme URL to a web URL and takes the game model id from the extras or, failing
 * that, from the URL. It fetches data through a Parse cloud function and broadcasts it with the
 * URL and a flag saying whether the id came from extras. URLs outside the known site prefixes are
 * broadcast back unchanged. A missing id or failed fetch ends the work silently.
 */
package tw.com.welnenix.android.infrastructure.notification

import api.ApiConstants
import app.golf.ui.AppUtils
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.JobIntentService
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.parse.ParseCloud
import com.parse.ParseException
import java.util.HashMap
import kotlin.math.min
import timber.log.Timber
import tw.com.welnenix.android.feature.score.LinkScoreData

class SyncScoreService : JobIntentService() {

    companion object {
        fun enqueueUrl(context: Context, url: String) {
            val intent = Intent()
            intent.action = "ACTION_SYNC_SCORE"
            intent.putExtra("ARG_SYNC_URL", url)
            // JobIntentService needs one job id for all work on a service class, so both helpers
            // pass the same value.
            JobIntentService.enqueueWork(context, SyncScoreService::class.java, 2, intent)
        }

        fun enqueueWithBundle(context: Context, bundle: Bundle?) {
            if (bundle == null) {
                return
            }

            val intent = Intent()
            intent.action = "ACTION_SYNC_SCORE"
            intent.putExtras(bundle)
            JobIntentService.enqueueWork(context, SyncScoreService::class.java, 2, intent)
        }

        private val className by lazy { SyncScoreService::class.java.name }
    }

    /**
     * True when the URL begins with any of the four site prefixes.
     */
    private fun isAppSiteUrl(url: String): Boolean {
        return listOf(
            url.startsWith("https://www.company.example"),
            url.startsWith("https://www-dev.company.example"),
            url.startsWith("https://www-staging.company.example"),
            url.startsWith("https://player-dev.company.example")
        ).any { it }
    }

    /**
     * Every URL accepted here also passes isAppSiteUrl.
     */
    private fun isScoreCardUrl(url: String): Boolean {
        return listOf(
            url.startsWith("https://www.company.example") && url.contains("?h="),
            url.startsWith("https://www-dev.company.example") && url.contains("?h="),
            url.startsWith("https://www-staging.company.example") && url.contains("?h="),
            url.startsWith("https://player-dev.company.example") && url.contains("?h=")
        ).any { it }
    }

    private fun extractGameModelId(url: String): String? {
        // Captures the alphanumeric run after "h=" or "/scoreCard/"; for ".../scoreCard/Ab12?x" it
        // yields "Ab12".
        val pattern = Regex("(?:h=|/scoreCard/)([A-Za-z0-9]+)")
        val matchResult = pattern.find(url)
        val groups = matchResult?.groups
        // With one capture group, groups holds two entries, so the index is 1, the id. No match
        // leaves groups null, so the index is never evaluated and null is returned.
        val group = groups?.get(min(
            matchResult!!.groups.size, 1
        ))
        return group?.value
    }

    private fun fetchLinkScoreData(gameModelId: String, language: String): LinkScoreData? {
        val params = HashMap<String, String>()
        params["gameModelId"] = gameModelId
        params["language"] = language

        try {
            val result = ParseCloud.callFunction<String>("getPlayerNameAndScoreListForGame", params)
            FirebaseCrashlytics.getInstance().log(result)
            val resultData = Gson().fromJson(result, LinkScoreData::class.java) ?: return null
            Timber.tag(className).d("result_data = ${resultData}")
            // A missing date discards the whole result. Otherwise the value is scaled by 1000, so
            // 5 becomes 5000.
            resultData.teeOffDate = (resultData.teeOffDate ?: return null) * 1000
            resultData.gameModelId = gameModelId

            return resultData

        } catch (e: ParseException) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().log("ParseException: $e")
            return null
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().log("JsonSyntaxException: $e")
            return null
        }
    }

    override fun onHandleWork(intent: Intent) {
        var url = intent.getStringExtra("ARG_SYNC_URL")
        Timber.tag(className).d("onHandleIntent = $url")
        val resultIntent = Intent("RECEIVER_SYNC_SCORE_RESULT")

        var gameModelId = intent.extras?.getString(ApiConstants.NotificationKeys.KEY_GAME_MODEL_ID)
        // Bundle.getInt yields 0 for an absent key, so this is null only when the intent has no
        // extras.
        val leaderboardId = intent.extras?.getInt(ApiConstants.NotificationKeys.KEY_LEADERBOARD_ID)

        // Turn deep-link URLs into web URLs
        var parseUrl: String? = intent.getStringExtra("ARG_SYNC_URL")?.takeIf {
            // The app-scheme prefix is swapped for the production site prefix. Any other URL only
            // has the triple-slash scoreCard path collapsed.
            it.startsWith("companyandroid:///player")
        }?.replace("companyandroid:///player", "https://www.company.example/player")
            ?: intent.getStringExtra("ARG_SYNC_URL")?.replace(":///player/scoreCard", "/player/scoreCard")

        url = parseUrl
        // Set before the id may be filled from the URL, so it records only whether extras carried
        // an id, even an empty one.
        val isFromBranchIo = gameModelId != null

        // Without a game model id, it is taken from the URL; other URLs are passed on as they are
        if (gameModelId == null) {
            // url holds the rewritten value here, so this check also makes the non-null assertion
            // on parseUrl hold.
            if (url == null) return
            val isAppSiteUrl = isAppSiteUrl(parseUrl!!)
            val isScoreCardUrl = isScoreCardUrl(parseUrl)
            if (!isAppSiteUrl && !isScoreCardUrl) {
                val urlIntent = Intent("RECEIVER_SYNC_SCORE_RESULT")
                urlIntent.putExtra("ARG_SYNC_URL", parseUrl)
                Timber.tag(className).d("ARG_SYNC_URL url = $parseUrl")
                LocalBroadcastManager.getInstance(this).sendBroadcast(urlIntent)
                return
            }
            // A site URL with no id, such as the bare home page, ends the work with no broadcast.
            gameModelId = extractGameModelId(url) ?: return
        } else {
            // An empty id from extras falls back to the URL.
            if (gameModelId.length <= 0) {
                if (url == null) return
                gameModelId = extractGameModelId(url) ?: return
            }
            // Only work that arrived with an id in its extras carries the leaderboard id onward.
            resultIntent.putExtra(ApiConstants.NotificationKeys.KEY_LEADERBOARD_ID, leaderboardId)
        }

        val language = AppUtils.getLanguageCode(applicationContext)
        Timber.tag(className).d("gameModelId = $gameModelId, language = $language")

        val linkScoreData = fetchLinkScoreData(gameModelId, language!!) ?: return
        Timber.tag(className).d("linkScoreData = $linkScoreData")
        resultIntent.putExtra("arg_link_data", linkScoreData)
        // The rewritten URL is sent, not the raw extra.
        resultIntent.putExtra("ARG_SYNC_URL", url)
        resultIntent.putExtra("ARG_SYNC_IS_FROM_BRANCH_IO", isFromBranchIo)
        // A local broadcast reaches only receivers in this app registered for
        // RECEIVER_SYNC_SCORE_RESULT.
        LocalBroadcastManager.getInstance(this).sendBroadcast(resultIntent)
    }
}
