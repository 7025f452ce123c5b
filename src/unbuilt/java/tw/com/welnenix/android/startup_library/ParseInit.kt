/*
 * Sets up the Parse SDK at app startup through AndroidX Startup. create passes the context to
 * initializeParse, which first registers the app's ParseObject subclasses. It then configures the
 * client from AppConstants.ParseConfig with a local datastore, and finally sets up sessions,
 * automatic users, a default ACL and the current installation. The registrations run before
 * Parse.initialize so that objects created or fetched afterward are built as those subclasses.
 */
package tw.com.welnenix.android.startup_library

import android.content.Context
import androidx.startup.Initializer
import com.parse.Parse
import com.parse.ParseACL
import com.parse.ParseInstallation
import com.parse.ParseObject
import com.parse.ParseUser
import tw.com.welnenix.android.parseobject.ADAction
import tw.com.welnenix.android.parseobject.ADBlock
import tw.com.welnenix.android.parseobject.ADContent
import tw.com.welnenix.android.parseobject.ADCoupon
import tw.com.welnenix.android.parseobject.ADForm
import tw.com.welnenix.android.parseobject.ADGallery
import tw.com.welnenix.android.parseobject.ADGalleryPixel
import tw.com.welnenix.android.parseobject.ADMagazine
import tw.com.welnenix.android.parseobject.ADMagazineArticle
import tw.com.welnenix.android.parseobject.ADPhone
import tw.com.welnenix.android.parseobject.ADPixel
import tw.com.welnenix.android.parseobject.ADVideo
import tw.com.welnenix.android.parseobject.CourseAds
import tw.com.welnenix.android.parseobject.CourseFlyoverVideoModel
import tw.com.welnenix.android.parseobject.CourseHoleModel
import tw.com.welnenix.android.parseobject.CourseModel
import tw.com.welnenix.android.parseobject.CourseZoneModel
import tw.com.welnenix.android.parseobject.GPSIAPItem
import tw.com.welnenix.android.parseobject.GPSIAPPromoteCode
import tw.com.welnenix.android.parseobject.GPSIssueFeedback
import tw.com.welnenix.android.parseobject.GPSPurchaseRecord
import tw.com.welnenix.android.parseobject.GameModel
import tw.com.welnenix.android.parseobject.GolfTeamHandicapModel
import tw.com.welnenix.android.parseobject.GolfTeamModel
import tw.com.welnenix.android.parseobject.GolfTeamPlayerModel
import tw.com.welnenix.android.parseobject.GolfTeamTournamentModel
import tw.com.welnenix.android.parseobject.NotificationModel
import tw.com.welnenix.android.parseobject.PollModel
import tw.com.welnenix.android.parseobject.PollOptionModel
import tw.com.welnenix.android.parseobject.PostCommentModel
import tw.com.welnenix.android.parseobject.PostModel
import tw.com.welnenix.android.parseobject.ScoreCardModel
import tw.com.welnenix.android.parseobject.SubscriptionPlan
import tw.com.welnenix.android.parseobject.SwingEntity
import tw.com.welnenix.android.parseobject.TicketsOrder
import tw.com.welnenix.android.parseobject.TournamentModel
import tw.com.welnenix.android.parseobject.UserModel
import config.AppConstants

class ParseInit : Initializer<ParseInit.ParseInitResult> {

    companion object

    /**
     * Empty marker type returned from create; another initializer can list ParseInit as a
     * dependency to run after this setup.
     */
    class ParseInitResult
    /**
     *  Registers the ParseObject subclasses and initializes Parse with the configured server.
     */
    private fun initializeParse(context: Context) {

        // Each class must be registered before Parse.initialize below; a class left out here comes
        // back from queries as a plain ParseObject instead of its subclass.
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

        ParseObject.registerSubclass(SubscriptionPlan::class.java)

        // The application id, client key and server URL all come from AppConstants.ParseConfig;
        // enableLocalDataStore lets objects be pinned to on-device storage and has to be set on
        // this builder before initialize.
        Parse.initialize(
            Parse.Configuration.Builder(context)
                .applicationId(AppConstants.ParseConfig.applicationId)
                .clientKey(AppConstants.ParseConfig.clientKey)
                .server(AppConstants.ParseConfig.server)
                .enableLocalDataStore()
                .build()
        )

        // The revocable-session request runs in the background, so this call returns before it
        // finishes.
        ParseUser.enableRevocableSessionInBackground()
        // With automatic users on, ParseUser.getCurrentUser returns an anonymous user instead of
        // null when nobody has logged in.
        ParseUser.enableAutomaticUser()

        // A new ACL grants no public read or write access.
        val defaultACL = ParseACL()

        // The true flag adds read and write access for the user who is current when each object is
        // created.
        ParseACL.setDefaultACL(defaultACL, true)

        // Saves the installation record without blocking startup; no callback is passed, so a
        // failed save is not seen here.
        ParseInstallation.getCurrentInstallation().saveInBackground()

    }

    /**
     * AndroidX Startup calls this with a context; initializeParse finishes before the marker
     * result is returned.
     */
    override fun create(context: Context): ParseInitResult {
        initializeParse(context)
        return ParseInitResult()
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> = mutableListOf()
}
