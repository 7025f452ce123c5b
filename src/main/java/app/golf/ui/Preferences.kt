package app.golf.ui

import android.content.Context
import android.content.SharedPreferences
import prefs.PrefsStore

/**
 * The app's settings and saved state: GPS play in progress, subscription flags and plan codes,
 * badge and notification counts, dev options and the image key. init must run first, at start.
 */
object Preferences {

    /**
     * Changing the file name starts every install on an empty file, and every saved setting is
     * lost.
     */
    private const val FILE_NAME = "welnenix_preferences"

    /**
     * Existing installs already hold these key strings, so renaming one loses its saved value.
     * This key is the only one that clear() keeps.
     */
    private const val KEY_AES_KEY = "pref_aes_key"
    private const val KEY_NETWORK_TIME = "timestamp_from_UTP"
    private const val KEY_BADGE_COUNT = "pref_badge_count"
    private const val KEY_NEW_NOTIFICATION = "pref_new_notification"
    private const val KEY_SHOW_HELP = "pref_show_help"
    private const val KEY_GPS_TUTORIAL_SHOWN = "pref_has_showed_gps_tutorial"
    private const val KEY_TEAM_INTRO_SHOWN = "pref_has_showed_team_intro"
    private const val KEY_LAST_PROMPT_TIME = "pref_gps_last_prompt_time"
    private const val KEY_GPS_TRIAL_MODE = "pref_gps_trial_mode"
    private const val KEY_ROUND_FINISHED = "pref_gps_round_finished"
    private const val KEY_WALKTHROUGH_OPENED = "pref_gps_walkthrough_opened"
    private const val KEY_TEMP_HOLE_INDEX = "temp_gps_hole_index"
    private const val KEY_TEMP_GAME_OBJECT_ID = "temp_gps_game_object_id"
    private const val KEY_TEMP_COURSE_NAME = "temp_gps_score_course_name"
    private const val KEY_TEMP_SCORE_DATE = "temp_gps_score_date"
    private const val KEY_TEMP_ZONE_ORDER1 = "temp_gps_game_zone_order1"
    private const val KEY_TEMP_ZONE_ORDER2 = "temp_gps_game_zone_order2"
    private const val KEY_SCORECARD_COUNT_CHANGED = "temp_scorecard_count_changed"
    private const val KEY_DEV_OPTION_1 = "pref_dev_option_1"
    private const val KEY_DEV_OPTION_2 = "pref_dev_option_2"
    private const val KEY_GPS_SUBSCRIBED = "pref_gps_subscribed"
    private const val KEY_MEDIA_SUBSCRIBED = "pref_media_subscribed"
    private const val KEY_GPS_PLAN_CODE = "pref_gps_plan_code"
    private const val KEY_MEDIA_PLAN_CODE = "pref_media_plan_code"
    private const val KEY_GPS_PRODUCT_ID = "pref_gps_product_id"
    private const val KEY_MEDIA_PRODUCT_ID = "pref_media_product_id"

    /** The signed-in user's phone, kept with the session (see SessionPrefs). */
    private const val KEY_SESSION_PHONE_NUMBER = "Parse_Phone_Number"

    /**
     * Every call before init throws UninitializedPropertyAccessException, because this is
     * lateinit.
     */
    private lateinit var store: SharedPreferences
    /**
     * Null when PrefsStore could not be built. phoneNumber() then returns null.
     */
    private var sessionStore: SharedPreferences? = null

    @JvmStatic
    fun init(context: Context) {
        // The application context keeps this process-wide object from holding on to an Activity.
        // The given context is used only when no application context exists.
        val appContext = context.applicationContext ?: context
        store = appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        // If PrefsStore throws IllegalStateException, init still succeeds and only the session
        // lookups go without.
        sessionStore = try {
            PrefsStore(appContext)
        } catch (e: IllegalStateException) {
            null
        }
    }

    @JvmStatic
    fun getString(key: String, defaultValue: String?): String? = store.getString(key, defaultValue)

    /** A null value removes the key. */
    @JvmStatic
    fun putString(key: String, value: String?) {
        // Removing the key makes getString return the caller's default again.
        if (value == null) remove(key) else store.edit().putString(key, value).apply()
    }

    /**
     * Same as putString.
     */
    @JvmStatic
    fun saveString(key: String, value: String?) = putString(key, value)

    @JvmStatic
    fun getBoolean(key: String, defaultValue: Boolean): Boolean = store.getBoolean(key, defaultValue)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        store.edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun saveBoolean(key: String, value: Boolean) = putBoolean(key, value)

    /** A value of another type under the key counts as missing. */
    @JvmStatic
    fun getInt(key: String, defaultValue: Int): Int =
        try {
            // getInt throws ClassCastException when the key holds another type, for example a
            // String.
            store.getInt(key, defaultValue)
        } catch (e: ClassCastException) {
            defaultValue
        }

    @JvmStatic
    fun putInt(key: String, value: Int) {
        store.edit().putInt(key, value).apply()
    }

    @JvmStatic
    fun remove(key: String) {
        store.edit().remove(key).apply()
    }

    /** Clears every value kept here but the image key, which AesKeyGenerator makes once (not the session). */
    @JvmStatic
    fun clear() {
        // Read before the edit. SharedPreferences applies clear() ahead of the puts in the same
        // editor, whatever the call order, so the key put back here survives.
        val key = getEncryptionKey()
        store.edit().clear().putString(KEY_AES_KEY, key).apply()
    }

    // GPS play in progress

    @JvmStatic
    fun setTempGameObjectId(objectId: String?) = putString(KEY_TEMP_GAME_OBJECT_ID, objectId)

    @JvmStatic
    fun setTempScoreDate(dateText: String?) = putString(KEY_TEMP_SCORE_DATE, dateText)

    /** Forgets the game in progress: its id, course, date, hole and zones. */
    @JvmStatic
    fun clearTempScoreData() {
        // One editor, so all six removals are applied together.
        store.edit()
            .remove(KEY_TEMP_HOLE_INDEX)
            .remove(KEY_TEMP_GAME_OBJECT_ID)
            .remove(KEY_TEMP_COURSE_NAME)
            .remove(KEY_TEMP_SCORE_DATE)
            .remove(KEY_TEMP_ZONE_ORDER1)
            .remove(KEY_TEMP_ZONE_ORDER2)
            .apply()
    }

    @JvmStatic
    fun clearCachedGame() = clearTempScoreData()

    @JvmStatic
    fun setRoundFinished(finished: Boolean) = putBoolean(KEY_ROUND_FINISHED, finished)

    @JvmStatic
    fun setWalkthroughOpened(opened: Boolean) = putBoolean(KEY_WALKTHROUGH_OPENED, opened)

    // GPS trial

    @JvmStatic
    fun setGpsTrialMode(trialMode: Boolean) = putBoolean(KEY_GPS_TRIAL_MODE, trialMode)

    /** -1 while no prompt was recorded. */
    @JvmStatic
    fun getLastPromptTime(): Long = store.getLong(KEY_LAST_PROMPT_TIME, -1L)

    /**
     * Stored as a long. Once clearTrialState removes it, getLastPromptTime reads -1 again.
     */
    @JvmStatic
    fun setLastPromptTime(millis: Long) {
        store.edit().putLong(KEY_LAST_PROMPT_TIME, millis).apply()
    }

    /** Ends the trial mode and forgets when the subscribe hint was first shown offline. */
    @JvmStatic
    fun clearTrialState() {
        // Both keys go in one apply.
        store.edit().remove(KEY_GPS_TRIAL_MODE).remove(KEY_LAST_PROMPT_TIME).apply()
    }

    /** Network time (NTP), saved when the clock is synced; 0 until then. */
    @JvmStatic
    fun saveNetworkTime(millis: Long) {
        // 0 is the "never synced" value that getTimestampFromUtp returns.
        store.edit().putLong(KEY_NETWORK_TIME, millis).apply()
    }

    /**
     * 0 until saveNetworkTime has run, and again after clear().
     */
    @JvmStatic
    fun getTimestampFromUtp(): Long = store.getLong(KEY_NETWORK_TIME, 0L)

    // Subscriptions: row 0 of the plans is GPS (primary), row 1 media (secondary)

    @JvmStatic
    fun setGpsSubscribed(subscribed: Boolean) = putBoolean(KEY_GPS_SUBSCRIBED, subscribed)

    /**
     * isSubscribed reads this flag, not the GPS one.
     */
    @JvmStatic
    fun setMediaSubscribed(subscribed: Boolean) = putBoolean(KEY_MEDIA_SUBSCRIBED, subscribed)

    /** Whether the media (TV) subscription is active. */
    @JvmStatic
    fun isSubscribed(): Boolean = getBoolean(KEY_MEDIA_SUBSCRIBED, false)

    @JvmStatic
    fun setGpsPlanCode(planCode: String?) = putString(KEY_GPS_PLAN_CODE, planCode)

    @JvmStatic
    fun setMediaPlanCode(planCode: String?) = putString(KEY_MEDIA_PLAN_CODE, planCode)

    /**
     * The GPS plan code, row 0.
     */
    @JvmStatic
    fun getPrimaryPlanCode(): String? = getString(KEY_GPS_PLAN_CODE, null)

    /**
     * The media plan code, row 1.
     */
    @JvmStatic
    fun getSecondaryPlanCode(): String? = getString(KEY_MEDIA_PLAN_CODE, null)

    @JvmStatic
    fun setGpsProductId(productId: String?) = putString(KEY_GPS_PRODUCT_ID, productId)

    @JvmStatic
    fun setMediaProductId(productId: String?) = putString(KEY_MEDIA_PRODUCT_ID, productId)

    // Counts

    @JvmStatic
    fun getBadgeCount(): Int = getInt(KEY_BADGE_COUNT, 0)

    @JvmStatic
    fun setBadgeCount(count: Int) = putInt(KEY_BADGE_COUNT, count)

    @JvmStatic
    fun setNewNotificationCount(count: Int) = putInt(KEY_NEW_NOTIFICATION, count)

    @JvmStatic
    fun getNewNotificationCount(): Int = getInt(KEY_NEW_NOTIFICATION, 0)

    // First-start pages of the main screen

    /** True until the help pages have been shown once. */
    @JvmStatic
    fun isShowHelp(): Boolean = getBoolean(KEY_SHOW_HELP, true)

    @JvmStatic
    fun setShowHelp(show: Boolean) = putBoolean(KEY_SHOW_HELP, show)

    @JvmStatic
    fun isGpsTutorialShown(): Boolean = getBoolean(KEY_GPS_TUTORIAL_SHOWN, false)

    @JvmStatic
    fun setGpsTutorialShown(shown: Boolean) = putBoolean(KEY_GPS_TUTORIAL_SHOWN, shown)

    /** Set by the team intro pages when they open. */
    @JvmStatic
    fun isTeamIntroShown(): Boolean = getBoolean(KEY_TEAM_INTRO_SHOWN, false)

    /** Set when a synced scorecard changed the number of cards; false removes the flag. */
    @JvmStatic
    var isScorecardCountChanged: Boolean
        get() = getBoolean(KEY_SCORECARD_COUNT_CHANGED, false)
        set(changed) {
            // False removes the key. The getter's default still reads it as false.
            if (changed) putBoolean(KEY_SCORECARD_COUNT_CHANGED, true) else remove(KEY_SCORECARD_COUNT_CHANGED)
        }

    /** A score synced from a cart (a QR code or a link) that the Score tab has not loaded yet: the flag above. */
    @JvmStatic
    val isQrSyncPending: Boolean
        get() = isScorecardCountChanged

    @JvmStatic
    fun setQrSyncPending(pending: Boolean) {
        // Writes the same key as isScorecardCountChanged.
        isScorecardCountChanged = pending
    }

    // Dev options

    @JvmStatic
    fun isFirstDevOptionEnabled(): Boolean = getBoolean(KEY_DEV_OPTION_1, false)

    @JvmStatic
    fun setFirstDevOptionEnabled(enabled: Boolean) = putBoolean(KEY_DEV_OPTION_1, enabled)

    @JvmStatic
    fun isSecondDevOptionEnabled(): Boolean = getBoolean(KEY_DEV_OPTION_2, false)

    @JvmStatic
    fun setSecondDevOptionEnabled(enabled: Boolean) = putBoolean(KEY_DEV_OPTION_2, enabled)

    // The AES key that encrypts the downloaded course images on this device (made by AesKeyGenerator)

    @JvmStatic
    fun hasAesKey(): Boolean = getString(KEY_AES_KEY, null) != null

    @JvmStatic
    fun saveAesKey(key: String) = putString(KEY_AES_KEY, key)

    @JvmStatic
    fun getEncryptionKey(): String? = getString(KEY_AES_KEY, null)

    fun encryptionKey(): String? = getEncryptionKey()

    @JvmStatic
    fun getDecryptKey(): String? = getEncryptionKey()

    @JvmStatic
    fun getImageKey(): String? = getEncryptionKey()

    /** The signed-in user's phone number; null when nobody is signed in. */
    @JvmStatic
    fun phoneNumber(): String? = sessionStore?.getString(KEY_SESSION_PHONE_NUMBER, null)
}
