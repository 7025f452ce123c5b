/*
 * Fetches profile picture URLs by user id and accumulates them in a LiveData map keyed by that id.
 * An id is not requested again while its fetch is pending or after it succeeded. A failed fetch
 * releases the id so a later call can retry it.
 */
package app.tournament2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.golf.data.ScoreApi
import kotlinx.coroutines.launch

class UserPictureViewModel(
    private val fetchUserById: ScoreApi,
) : ViewModel() {
    private val mutableProfilePictures = MutableLiveData<Map<String, String>>(emptyMap())
    val profilePictures: LiveData<Map<String, String>> = mutableProfilePictures

    /**
     * Ids whose fetch is pending or has succeeded; add returning false skips them.
     */
    private val requestedUserIds = mutableSetOf<String>()

    fun loadProfilePictures(userObjectIds: List<String>) {
        userObjectIds.distinct().forEach { userObjectId ->
            if (!requestedUserIds.add(userObjectId)) return@forEach
            viewModelScope.launch {
                val result = fetchUserById.fetchUser(userObjectId)
                if (result.isSuccess) {
                    val pictureUrl = result.getOrNull()?.profilePictureUrl
                    if (pictureUrl != null) {
                        val currentPictures = mutableProfilePictures.value ?: emptyMap()
                        // Builds a new map that keeps all earlier entries and publishes it as the
                        // next value.
                        mutableProfilePictures.value = currentPictures + (userObjectId to pictureUrl)
                    }
                }
                if (result.exceptionOrNull() != null) {
                    requestedUserIds.remove(userObjectId) // 移除标记，便于下次重试
                }
            }
        }
    }
}
