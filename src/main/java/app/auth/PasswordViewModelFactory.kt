/*
 * Builds a PasswordViewModel with a new PasswordService for the ViewModel framework, and throws
 * IllegalArgumentException for a class that is neither PasswordViewModel nor one of its
 * supertypes.
 */
package app.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import userservice.PasswordService

class PasswordViewModelFactory() : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(PasswordViewModel::class.java)) {
            return PasswordViewModel(PasswordService()) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
