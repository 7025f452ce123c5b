/*
 * Background job that turns a score-sync URL into a local broadcast. startSync queues the URL as
 * an extra. onHandleWork forwards any URL outside the three known site prefixes unchanged. For one
 * of those sites, it reads the h query parameter, gets player names and scores from a Parse Cloud
 * function, and broadcasts the parsed LinkScoreData. Both results use the
 * RECEIVER_SYNC_SCORE_RESULT action and differ only in which extra they carry, while a missing
 * URL, a missing id or a failed fetch ends the work with no broadcast.
 */
package tw.com.welnenix.android.service

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.parse.ParseCloud
import com.parse.ParseException
import tw.com.welnenix.android.score.LinkScoreData
import util.AppUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.core.app.JobIntentService

class SyncScoreService : JobIntentService() {
    /**
     * This is a case-sensitive prefix match against the production, dev and staging hosts.
     */
    private fun isOwnSiteUrl(url: String): Boolean {
        val prodUrl = "https://www.teetime.example"
        val devUrl = "https://www-dev.teetime.example"
        val stagingUrl = "https://www-staging.teetime.example"
        return url.startsWith(prodUrl)
                || url.startsWith(devUrl)
                || url.startsWith(stagingUrl)
    }

    /**
     * Returns null on a Parse or JSON error, on an empty parse result or when teeOffDate is
     * missing. Otherwise it returns the data with teeOffDate in milliseconds and gameModelId set
     * to the requested id.
     */
    private fun fetchLinkScoreData(gameModelId: String, language: String): LinkScoreData? {
        val parameters = HashMap<String, String>()
        parameters["gameModelId"] = gameModelId
        parameters["language"] = language
        var resultData: LinkScoreData?
        try {
            // load the playersData JSON
            val result = ParseCloud.callFunction<String>(
                "getPlayerNameAndScoreListForGame",
                parameters
            )
            FirebaseCrashlytics.getInstance().log(result)
            resultData = Gson().fromJson(result, LinkScoreData::class.java)
            if (resultData == null) {
                return null
            }
            Log.d(tagValue, "result_data = $resultData")
            // convert second to millisecond
            resultData.teeOffDate = (resultData.teeOffDate ?: return null) * 1000
            // This replaces any id from the response, so the broadcast always names the game that
            // was asked for.
            resultData.gameModelId = gameModelId
        } catch (ex: ParseException) {
            ex.printStackTrace()
            FirebaseCrashlytics.getInstance().log("ParseException: $ex")
            resultData = null
        } catch (ex: JsonSyntaxException) {
            ex.printStackTrace()
            FirebaseCrashlytics.getInstance().log("JsonSyntaxException: $ex")
            resultData = null
        }
        return resultData
    }

    override fun onHandleWork(intent: Intent) {
        // Work that arrives without the URL extra is dropped with no broadcast.
        val syncScoreUrl = intent.getStringExtra("ARG_SYNC_URL") ?: return
        if (!isOwnSiteUrl(syncScoreUrl)) {
            val broadcast = Intent("RECEIVER_SYNC_SCORE_RESULT")
            broadcast.putExtra("ARG_SYNC_URL", syncScoreUrl)
            Log.d(tagValue, "ARG_SYNC_URL url = $syncScoreUrl")
            // A foreign URL goes back to the receiver unprocessed, and no cloud call is made for
            // it.
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast)
            return
        }
        // Extract query parameter from sync score url: h=gameModelId
        val gameModelId = Uri.parse(syncScoreUrl).getQueryParameter("h")
        val language = AppUtils.getLanguage(applicationContext)
        Log.d(tagValue, "gameModelId = $gameModelId, language = $language")
        if (gameModelId != null) {
            // fetch content of the play scores and users' name
            val linkScoreData = fetchLinkScoreData(gameModelId, language) ?: return
            Log.d(tagValue, "linkScoreData = $linkScoreData")
            val broadcast = Intent("RECEIVER_SYNC_SCORE_RESULT")
            // putExtra accepts this object only because LinkScoreData is Parcelable or
            // Serializable.
            broadcast.putExtra("arg_link_data", linkScoreData)
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast)
        }
    }

    companion object {
        private val tagValue: String by lazy {
            SyncScoreService::class.java.name
        }

        fun startSync(context: Context, url: String) {
            val intent = Intent()
            intent.action = "ACTION_SYNC_SCORE"
            intent.putExtra("ARG_SYNC_URL", url)
            // JobIntentService needs every enqueue for this class to use the same job id, here 2.
            enqueueWork(context, SyncScoreService::class.java, 2, intent)
        }
    }
}
