/*
 * Sets up the Parse SDK at app startup. create fixes the API service environment and initializes
 * the shared context holder. initParse then registers the ParseObject subclasses and picks an
 * app-id/client-key pair from that environment value. It initializes Parse against the API
 * factory's base URL with a local datastore, then enables revocable sessions and automatic users,
 * installs a default ACL and saves the current installation in the background. FirebaseInit
 * depends on this initializer, so Parse is ready before push registration.
 */
package tw.com.welnenix.android.infrastructure.startup

import android.content.Context
import androidx.startup.Initializer
import com.parse.Parse
import com.parse.ParseACL
import com.parse.ParseInstallation
import com.parse.ParseObject
import com.parse.ParseUser
import config.ServiceKeys.ParseOptionsKeys
import java.util.ArrayList
import session.AppContextHolder
import tw.com.welnenix.android.infrastructure.parseobject.ADBlock
import tw.com.welnenix.android.infrastructure.parseobject.ADContent
import tw.com.welnenix.android.infrastructure.parseobject.ADForm
import tw.com.welnenix.android.infrastructure.parseobject.ADGallery
import tw.com.welnenix.android.infrastructure.parseobject.ADGalleryPixel
import tw.com.welnenix.android.infrastructure.parseobject.ADMagazine
import tw.com.welnenix.android.infrastructure.parseobject.ADMagazineArticle
import tw.com.welnenix.android.infrastructure.parseobject.ADPhone
import tw.com.welnenix.android.infrastructure.parseobject.ADPixel
import tw.com.welnenix.android.infrastructure.parseobject.ADVideo
import tw.com.welnenix.android.infrastructure.parseobject.ADAction
import tw.com.welnenix.android.infrastructure.parseobject.ADCoupon
import tw.com.welnenix.android.infrastructure.parseobject.TicketsOrder
import tw.com.welnenix.android.infrastructure.parseobject.CourseAds
import tw.com.welnenix.android.infrastructure.parseobject.CourseFlyoverVideoModel
import tw.com.welnenix.android.infrastructure.parseobject.CourseHoleModel
import tw.com.welnenix.android.infrastructure.parseobject.CourseModel
import tw.com.welnenix.android.infrastructure.parseobject.CourseZoneModel
import tw.com.welnenix.android.infrastructure.parseobject.GPSIAPItem
import tw.com.welnenix.android.infrastructure.parseobject.GPSIAPPromoteCode
import tw.com.welnenix.android.infrastructure.parseobject.GPSIssueFeedback
import tw.com.welnenix.android.infrastructure.parseobject.GPSPurchaseRecord
import tw.com.welnenix.android.infrastructure.parseobject.GameModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamHandicapModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel
import tw.com.welnenix.android.infrastructure.parseobject.NotificationModel
import tw.com.welnenix.android.infrastructure.parseobject.PollModel
import tw.com.welnenix.android.infrastructure.parseobject.PollOptionModel
import tw.com.welnenix.android.infrastructure.parseobject.PostCommentModel
import tw.com.welnenix.android.infrastructure.parseobject.PostModel
import tw.com.welnenix.android.infrastructure.parseobject.ScoreCardModel
import tw.com.welnenix.android.infrastructure.parseobject.SubscriptionPlan
import tw.com.welnenix.android.infrastructure.parseobject.SwingEntity
import tw.com.welnenix.android.infrastructure.parseobject.TournamentModel
import tw.com.welnenix.android.infrastructure.parseobject.UserModel
import tw.com.welnenix.golfaceapi.api.ApiService

class ParseInit : Initializer<ParseInit.InitResult> {
    companion object

    class InitResult

    override fun create(context: Context): InitResult {
        // initParse reads this value back to choose the Parse key pair, so the assignment has to
        // happen before that call.
        ApiService.factory.environment = 4
        AppContextHolder.init(context)
        initParse(context)
        return InitResult()
    }

    /**
     * An empty list: this initializer depends on nothing and can run first in the androidx.startup
     * graph.
     */
    override fun dependencies(): MutableList<Class<out Initializer<*>>> = ArrayList()

    private fun initParse(context: Context) {
        // Subclasses are registered before Parse.initialize so that queries and fetches of these
        // classes return the typed subclasses rather than plain ParseObject instances.
        ParseObject.registerSubclass(UserModel::class.java)
        ParseObject.registerSubclass(CourseModel::class.java)
        ParseObject.registerSubclass(CourseFlyoverVideoModel::class.java)
        ParseObject.registerSubclass(CourseZoneModel::class.java)
        ParseObject.registerSubclass(CourseHoleModel::class.java)
        ParseObject.registerSubclass(CourseAds::class.java)
        ParseObject.registerSubclass(GameModel::class.java)
        ParseObject.registerSubclass(GolfTeamModel::class.java)
        ParseObject.registerSubclass(GolfTeamPlayerModel::class.java)
        ParseObject.registerSubclass(GolfTeamHandicapModel::class.java)
        ParseObject.registerSubclass(GolfTeamTournamentModel::class.java)
        ParseObject.registerSubclass(PostModel::class.java)
        ParseObject.registerSubclass(ScoreCardModel::class.java)
        ParseObject.registerSubclass(SwingEntity::class.java)
        ParseObject.registerSubclass(TournamentModel::class.java)
        ParseObject.registerSubclass(NotificationModel::class.java)
        ParseObject.registerSubclass(GPSIAPItem::class.java)
        ParseObject.registerSubclass(GPSIAPPromoteCode::class.java)
        ParseObject.registerSubclass(GPSPurchaseRecord::class.java)
        ParseObject.registerSubclass(GPSIssueFeedback::class.java)
        ParseObject.registerSubclass(PollModel::class.java)
        ParseObject.registerSubclass(PollOptionModel::class.java)
        ParseObject.registerSubclass(PostCommentModel::class.java)
        ParseObject.registerSubclass(SubscriptionPlan::class.java)
        // the VIP zone's content
        ParseObject.registerSubclass(ADBlock::class.java)
        ParseObject.registerSubclass(ADContent::class.java)
        ParseObject.registerSubclass(ADForm::class.java)
        ParseObject.registerSubclass(ADGallery::class.java)
        ParseObject.registerSubclass(ADGalleryPixel::class.java)
        ParseObject.registerSubclass(ADMagazine::class.java)
        ParseObject.registerSubclass(ADMagazineArticle::class.java)
        ParseObject.registerSubclass(ADPhone::class.java)
        ParseObject.registerSubclass(ADPixel::class.java)
        ParseObject.registerSubclass(ADVideo::class.java)
        ParseObject.registerSubclass(ADAction::class.java)
        ParseObject.registerSubclass(ADCoupon::class.java)
        ParseObject.registerSubclass(TicketsOrder::class.java)

        val environment = ApiService.factory.environment
        // With the value 4 that create stores, this is true and the LIVE pair is chosen; any other
        // value selects the LOCAL pair. Id and key both use this one flag, so they always come
        // from the same pair.
        val isEnvironmentLocalOrLive =
                environment == 4
        val _parseAppId =
                if (isEnvironmentLocalOrLive) ParseOptionsKeys.PARSE_APP_ID_LIVE
                else ParseOptionsKeys.PARSE_APP_ID_LOCAL
        val _parseClientKey =
                if (isEnvironmentLocalOrLive) ParseOptionsKeys.PARSE_CLIENT_KEY_LIVE
                else ParseOptionsKeys.PARSE_CLIENT_KEY_LOCAL

        val configuration = Parse.Configuration.Builder(context).apply {
                applicationId(_parseAppId)
                clientKey(_parseClientKey)
                // The server URL comes from the API factory, not from the key pair, so this flag
                // does not switch it.
                server(ApiService.factory.parseBaseUrl)
                // Enables pinning objects on the device; this can only be set in the
                // configuration, before initialize.
                enableLocalDataStore()
        }.build()

        // The ParseUser, ParseACL and ParseInstallation calls below need Parse to be initialized,
        // so they must follow this call.
        Parse.initialize(configuration)
        ParseUser.enableRevocableSessionInBackground()
        // With automatic users, ParseUser.getCurrentUser returns an anonymous user instead of null
        // when nobody is logged in.
        ParseUser.enableAutomaticUser()
        val defaultACL = ParseACL()
        // The empty ACL grants nobody access; passing true adds read and write for the current
        // user to each new object's default ACL, so new objects are readable and writable only by
        // their creator.
        ParseACL.setDefaultACL(defaultACL, true)

        val installation = ParseInstallation.getCurrentInstallation()
        // Creates or updates the installation record on the server without blocking startup; the
        // result is not observed here.
        installation.saveInBackground()
    }
}
