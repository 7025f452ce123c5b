/*
 * Gives the ViewModel framework a LoginViewModel built with a new SessionFetcher, and throws for
 * any other requested class.
 */
package app.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import userservice.SessionFetcher

class AuthViewModelFactory() : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This is true when modelClass is LoginViewModel or any of its supertypes.
        if (modelClass.isAssignableFrom(LoginViewModel::class.java)) {
            return LoginViewModel(SessionFetcher()) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
