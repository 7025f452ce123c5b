/*
 * Supplies ViewModelProvider with UserProfileViewModel instances, each built around a new
 * UserInfoService.
 */
package app.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import userservice.UserInfoService

class UserProfileViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes such as ViewModel, while unrelated classes
        // throw below.
        if (modelClass.isAssignableFrom(UserProfileViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return UserProfileViewModel(UserInfoService()) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
