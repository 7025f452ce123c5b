/*
 * Builds CodeRequestViewModel instances for a ViewModelProvider, each with a fresh
 * RegistrationService.
 */
package app.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import userservice.RegistrationService

class CodeRequestViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes, so asking for ViewModel itself yields a
        // CodeRequestViewModel; unrelated classes throw.
        if (modelClass.isAssignableFrom(CodeRequestViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return CodeRequestViewModel(RegistrationService()) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
