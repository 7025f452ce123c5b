/*
 * Holds the state for a user profile screen: LiveData fields that the UI reads and writes, plus
 * coroutine calls to UserInfoService whose outcomes are posted as UiMessage values. Each network
 * method launches on Dispatchers.IO inside viewModelScope, so its work is cancelled with the view
 * model. Each one posts either the success data or the failed result's text to its own LiveData.
 * launchCamera gets an output Uri from getOrCreateImageUri, which also stores it in imageUri, and
 * then starts the camera for the fragment. changePassword reads its inputs from sessionKey,
 * accountName and passwordValue, which the UI must set first.
 */
package app.auth

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tw.com.welnenix.golfaceapi.api.user.data.UserInfo
import ui.UiMessage
import userservice.UserInfoService
import util.PhoneNumberUtil
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class UserProfileViewModel(private val repository: UserInfoService) : ViewModel() {

    /**
     * Each public read-only view below is assigned at construction, which forces its lazy backing
     * value at that point. The UI observes the view, while only this class posts to it.
     */
    private val passwordChangeState by lazy { MutableLiveData<UiMessage>() }
    val passwordChangeResult: LiveData<UiMessage> = passwordChangeState

    private val profileUpdateState by lazy { MutableLiveData<UiMessage>() }
    val profileUpdateResult: LiveData<UiMessage> = profileUpdateState

    private val loginState by lazy { MutableLiveData<UiMessage>() }
    val loginResult: LiveData<UiMessage> = loginState

    private val eventState by lazy { MutableLiveData<UiMessage>() }
    val eventResult: LiveData<UiMessage> = eventState


    val sessionInfo: MutableLiveData<String?> by lazy { MutableLiveData<String?>() }

    val sessionKey: MutableLiveData<String?> by lazy { MutableLiveData<String?>() }
    val accountName: MutableLiveData<String?> by lazy { MutableLiveData<String?>() }
    val passwordValue: MutableLiveData<String?> by lazy { MutableLiveData<String?>() }
    val imageUri: MutableLiveData<Uri?> by lazy { MutableLiveData<Uri?>() }
    val photoSet: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }




    val dataState: MutableLiveData<List<Any>?> by lazy { MutableLiveData<List<Any>?>() }
    val profileState: MutableLiveData<String?> by lazy { MutableLiveData<String?>() }
    val statsState: MutableLiveData<Boolean?> by lazy { MutableLiveData<Boolean?>() }
    val roundState: MutableLiveData<Boolean?> by lazy { MutableLiveData<Boolean?>() }
    val bookingState: MutableLiveData<Int?> by lazy { MutableLiveData<Int?>() }
    val scheduleState: MutableLiveData<Int?> by lazy { MutableLiveData<Int?>() }


    /**
     * trim drops leading and trailing whitespace, so "  " gives false and " a " gives true.
     */
    fun isNonBlank(name: String): Boolean {
        return name.trim().isNotEmpty()
    }

    fun computeStartPlayingDate(playerYear: String): String? {
        var playerYear = playerYear
        var dateStartPlaying: String? = null
        // Drops the final character, so "5y" becomes "5". The input must be non-empty, because
        // substring with a negative end throws an exception that the catch below does not handle.
        playerYear = playerYear.substring(0, playerYear.length - 1)

        // yyyy-MM-dd
        val calendar = Calendar.getInstance()
        try {
            // Years count as 365 days each, with no leap days. For "2.5y" this gives 912.5, and
            // toInt truncates the negated value to -912 days from today.
            val tmpYears = playerYear.toFloat() * 365
            calendar.add(Calendar.DAY_OF_YEAR, (-tmpYears).toInt())

            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH)
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            // Calendar months are zero-based, hence month + 1. Month and day are zero-padded to
            // two digits, but the year is left unpadded.
            dateStartPlaying = String.format(
                Locale.getDefault(),
                "%02d",
                month + 1
            ) + "-" + String.format(
                Locale.getDefault(),
                "%02d",
                day
            )
            dateStartPlaying =
                "$year-$dateStartPlaying"
        } catch (e: NumberFormatException) {
            // A non-numeric remainder leaves dateStartPlaying null, and null is returned.
            e.printStackTrace()
        }
        return dateStartPlaying
    }


    /**
     * Fetches the user info for the session and posts the outcome to loginResult.
     */
    fun refreshSession(userSession: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val response = repository.getUserInfo(userSession)
            when (response) {
                is ApiResult.Success -> {
                    loginState.postValue(UiMessage(response.data))
                }
                else -> {
                    loginState.postValue(UiMessage(errorMsg = response.toString()))
                }
            }
        }
    }

    fun launchCamera(activity: Activity, targetFragment: Fragment, comeFrom: String) {

        val imgCaptureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val imageUri: Uri?
        if (imgCaptureIntent.resolveActivity(activity.packageManager) != null) {
            imageUri = getOrCreateImageUri(activity, comeFrom)
            if (imageUri != null) {
                // EXTRA_OUTPUT makes the camera write the full image to this Uri instead of
                // returning a thumbnail.
                imgCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                imgCaptureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // The result reaches the fragment's onActivityResult under request code 680, so
                // the fragment must check for that same code.
                targetFragment.startActivityForResult(
                    imgCaptureIntent,
                    680
                )
            }
        }
    }

    /**
     * Builds a Uri for a new JPEG and stores it in imageUri before returning it. setValue needs
     * the main thread, so this must be called from there.
     */
    private fun getOrCreateImageUri(activity: Activity, comeFromStr: String): Uri? {
        val timeStamp = SimpleDateFormat(
            "yyyyMMdd_HHmmss",
            Locale.getDefault()
        ).format(Date())
        // The name has one-second resolution, so two calls within the same second produce the same
        // file name.
        val imageFileName = "IMG_$timeStamp.jpg"

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val resolver = activity.contentResolver
            val values = ContentValues()
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, imageFileName)
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/ProfileImages/")
            // insert can return null, and that null triggers the FileProvider branch below.
            imageUri.setValue(resolver
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values))
        }

        // Fall back to a FileProvider uri when no MediaStore entry was created
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || imageUri.value == null) {
            val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            // The child path is resolved under the public Pictures directory, giving
            // Pictures/Pictures/IMG_<timestamp>.jpg.
            val image = File(path, "/Pictures/$imageFileName")
            // This must match the authority of a FileProvider declared for the app, or
            // getUriForFile throws IllegalArgumentException.
            val authority = activity.applicationContext.packageName + ".provider"

            image.parentFile?.run {
                if (!exists()) {
                    // mkdir creates only the last directory level, and it relies on the public
                    // Pictures directory already existing.
                    image.parentFile?.mkdir()
                }
            }

            imageUri.setValue(FileProvider.getUriForFile(activity, authority, image))
        }

        return imageUri.value
    }


    fun changePassword() {
        // If any input is missing, the method returns silently and posts nothing to
        // passwordChangeResult.
        if (sessionKey.value == null
            || accountName.value == null
            || passwordValue.value == null) {
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            // Asks for a user session using the username from PhoneNumberUtil.toUsername and the
            // entered password.
            val response = repository.getUserSessionByCredentials(
                PhoneNumberUtil.toUsername(sessionKey.value!!, accountName.value!!),
                passwordValue.value!!
            )
            when (response) {
                is ApiResult.Success -> {
                    passwordChangeState.postValue(UiMessage(response.data))
                }
                else -> {
                    passwordChangeState.postValue(UiMessage(errorMsg = response.toString()))
                }
            }
        }
    }

    /**
     * Sends userInfo for the session and posts either the returned data or the failure text to
     * profileUpdateResult.
     */
    fun updateProfile(userSession: String, userInfo: UserInfo) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = repository.setUserInfo(userSession, userInfo)
            when (result) {
                is ApiResult.Success -> {
                    profileUpdateState.postValue(UiMessage(result.data))
                }
                else -> {
                    profileUpdateState.postValue(UiMessage(errorMsg = result.toString()))
                }
            }
        }
    }

    /**
     * Forwards the event name and the optional response unchanged, then posts the outcome to
     * eventResult.
     */
    fun trackEvent(userSession: String, eventName: String, response: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = repository.triggerSpEvent(userSession, eventName, response)
            when (result) {
                is ApiResult.Success -> {
                    eventState.postValue(UiMessage(result.data))
                }
                else -> {
                    eventState.postValue(UiMessage(errorMsg = result.toString()))
                }
            }
        }
    }

    companion object {
        private val TAG by lazy { UserProfileViewModel::class.java.name }
    }
}
