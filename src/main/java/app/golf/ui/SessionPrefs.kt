/*
 * Stores the signed-in user's session token and profile fields as strings under fixed keys through
 * SharedPreferencesUtility, and removes them on sign-out. SESSION_KEYS lists all ten keys and
 * drives both clearing and migration, so any new key must be added there too. clearPreferences and
 * migratePreferences also work on the context's default SharedPreferences, which is the store
 * isLoggedIn reads.
 */
package app.golf.ui

import android.content.Context
import android.preference.PreferenceManager
import tw.com.welnenix.golfaceapi.api.user.data.UserInfo

/**
 * Session preference management for the signed-in user's data.
 */
object SessionPrefs {

    private const val KEY_SESSION = "User_Session"
    private const val KEY_USER_NAME = "Parse_User_Name"
    private const val KEY_REAL_NAME = "Parse_Real_Name"
    private const val KEY_PHONE_NUMBER = "Parse_Phone_Number"
    private const val KEY_USER_IMAGE = "Parse_User_Image"
    private const val KEY_BIRTHDAY = "Parse_Birthday"
    private const val KEY_DATE_START_PLAYING = "Parse_Date_Start_Playing"
    private const val KEY_EMAIL = "Parse_Email"
    private const val KEY_ADDRESS = "Parse_Address"
    private const val KEY_SEX = "Parse_Sex"

    private val SESSION_KEYS = arrayOf(
        KEY_SESSION,
        KEY_USER_NAME,
        KEY_REAL_NAME,
        KEY_PHONE_NUMBER,
        KEY_USER_IMAGE,
        KEY_BIRTHDAY,
        KEY_DATE_START_PLAYING,
        KEY_EMAIL,
        KEY_ADDRESS,
        KEY_SEX,
    )

    @JvmStatic
    fun saveUser(session: String?, userInfo: UserInfo) {
        // A null value deletes the key rather than storing anything, so after saveUser the stored
        // profile matches userInfo field by field. For example, a null sex removes any Parse_Sex
        // left from an earlier save.
        fun saveOrRemove(key: String, value: String?) {
            if (value != null) {
                SharedPreferencesUtility.saveString(key, value)
            } else {
                SharedPreferencesUtility.removePref(key)
            }
        }

        saveOrRemove(KEY_SESSION, session)
        saveOrRemove(KEY_USER_NAME, userInfo.username)
        saveOrRemove(KEY_REAL_NAME, userInfo.realName)
        saveOrRemove(KEY_PHONE_NUMBER, userInfo.phoneNumber)
        saveOrRemove(KEY_USER_IMAGE, userInfo.userImage)
        saveOrRemove(KEY_BIRTHDAY, userInfo.birthday)
        saveOrRemove(KEY_DATE_START_PLAYING, userInfo.dateStartPlaying)
        saveOrRemove(KEY_EMAIL, userInfo.contactEmail)
        saveOrRemove(KEY_ADDRESS, userInfo.address)
        saveOrRemove(KEY_SEX, userInfo.sex)
    }

    /**
     * Updates only the name and phone keys, using the same rule that null removes the key; the
     * session and the other profile keys stay as they are.
     */
    @JvmStatic
    fun saveUserNameAndPhone(
        name: String?,
        phone: String?,
    ) {
        fun saveOrRemove(key: String, value: String?) {
            if (value != null) {
                SharedPreferencesUtility.saveString(key, value)
            } else {
                SharedPreferencesUtility.removePref(key)
            }
        }

        saveOrRemove(KEY_USER_NAME, name)
        saveOrRemove(KEY_PHONE_NUMBER, phone)
    }

    @JvmStatic
    fun clearSession(context: Context) {
        // Session and profile keys are cleared first, then the purchase and subscription flags,
        // which SESSION_KEYS does not include.
        clearPreferences(context)

        SharedPreferencesUtility.removePrefs(
            "pref_has_gps_purchase_id",
            "pref_has_media_purchase_id",
            "pref_gps_purchased",
            "pref_media_purchased",
            "PREF_UPDATED_CHECK_SUBSCRIPTION_DATE",
        )
    }

    @JvmStatic
    fun clearPreferences(context: Context) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = prefs.edit()
        // Keys are removed from both the default prefs and SharedPreferencesUtility, so values
        // that were never migrated are cleared as well. apply writes the default prefs
        // asynchronously.
        SESSION_KEYS.forEach { editor.remove(it) }
        editor.apply()

        SharedPreferencesUtility.removePrefs(*SESSION_KEYS)
    }

    @JvmStatic
    fun getUserSession(): String? {
        return SharedPreferencesUtility.getStringPref(KEY_SESSION, null)
    }

    @JvmStatic
    fun getUserName(): String? {
        return SharedPreferencesUtility.getStringPref(KEY_USER_NAME, null)
    }

    @JvmStatic
    fun isLoggedIn(context: Context): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // True only when User_Session holds a non-null string in the context's default shared
        // preferences.
        return prefs.getString(KEY_SESSION, null) != null
    }

    /**
     * Migration: copies every session key that has a value from the default SharedPreferences
     * to SharedPreferencesUtility, then removes all session keys from the default prefs.
     */
    @JvmStatic
    fun migratePreferences(context: Context) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = prefs.edit()

        // Keys with no value are skipped for copying but still removed, so a second run finds
        // nothing to copy and changes nothing.
        for (key in SESSION_KEYS) {
            // getString throws ClassCastException if a non-string value is stored under one of
            // these keys.
            val value = prefs.getString(key, null)
            if (value != null) {
                SharedPreferencesUtility.saveString(key, value)
            }
            editor.remove(key)
        }

        editor.apply()
    }
}
