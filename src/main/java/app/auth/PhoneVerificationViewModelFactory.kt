/*
 * Supplies PhoneVerificationViewModel to a ViewModelProvider, wiring in a new
 * PhoneVerificationService on every create call.
 */
package app.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import userservice.PhoneVerificationService

class PhoneVerificationViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(PhoneVerificationViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return PhoneVerificationViewModel(PhoneVerificationService()) as T
        }
        // Reached for any class that PhoneVerificationViewModel is not assignable to, such as
        // another ViewModel subclass.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
