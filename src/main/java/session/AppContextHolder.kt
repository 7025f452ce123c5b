package session

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat
import com.parse.LogOutCallback
import com.parse.ParseUser
import config.TrialConfig
import tw.com.welnenix.android.infrastructure.parseobject.UserModel

/**
 * The application context and the current Parse user, for code that has neither at hand.
 *
 * The current user is the automatic user until someone signs in; a signed-in user has a phone
 * number or an e-mail address.
 */
object AppContextHolder {

    private lateinit var appContext: Context

    /**
     * Keeps the application context; ParseInit calls it at start-up.
     */
    @JvmStatic
    fun init(context: Context) {
        appContext = context.applicationContext
    }

    @JvmStatic
    fun context(): Context = appContext

    @JvmStatic
    fun getContext(): Context = appContext

    @JvmStatic
    val currentUser: UserModel?
        get() = ParseUser.getCurrentUser() as UserModel?

    @JvmStatic
    fun currentUser(): UserModel? = currentUser

    @JvmStatic
    fun getUser(): UserModel? = currentUser

    @JvmStatic
    val currentUserId: String?
        get() = currentUser?.objectId

    @JvmStatic
    fun getUserObjectId(): String? = currentUserId

    @JvmStatic
    fun getCurrentUserName(): String? = currentUser?.realName

    @JvmStatic
    fun getCurrentUserPhotoUrl(): String? = currentUser?.profilePictureUrl

    @JvmStatic
    fun getUserImageUrl(): String? = getCurrentUserPhotoUrl()

    /**
     * The signed-in user, or null while only the automatic user is there.
     */
    @JvmStatic
    fun getProfile(): UserModel? = currentUser?.takeIf { it.phoneNumber != null || it.email != null }

    /**
     * The session token of the signed-in user; the REST services take the same token.
     */
    @JvmStatic
    fun getCurrentSession(): String? = getProfile()?.sessionToken

    @JvmStatic
    fun getTrialDays(): Int = TrialConfig.getTrialDays()

    @JvmStatic
    fun getVersionName(): String? =
        appContext.packageManager.getPackageInfo(appContext.packageName, 0).versionName

    @JvmStatic
    fun getVersionCode(): Long =
        PackageInfoCompat.getLongVersionCode(appContext.packageManager.getPackageInfo(appContext.packageName, 0))

    /**
     * Logs out on the server and here; the callback gets null on success.
     */
    @JvmStatic
    fun logout(callback: LogOutCallback) {
        ParseUser.logOutInBackground(callback)
    }

    /**
     * Drops the current user after the account is gone on the server.
     */
    @JvmStatic
    fun clearUser() {
        ParseUser.logOutInBackground()
    }
}
