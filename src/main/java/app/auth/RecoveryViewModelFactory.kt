/*
 * Builds a RecoveryViewModel with a new ForgotPasswordService whenever the requested class is
 * RecoveryViewModel or a supertype of it, and throws IllegalArgumentException otherwise.
 */
package app.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import userservice.ForgotPasswordService

class RecoveryViewModelFactory() : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(RecoveryViewModel::class.java)) {
            return RecoveryViewModel(ForgotPasswordService()) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
