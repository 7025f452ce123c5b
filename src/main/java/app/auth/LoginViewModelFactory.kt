/*
 * Gives the ViewModel framework a LoginViewModel2 with a new LoginService, and throws
 * IllegalArgumentException for any class LoginViewModel2 cannot be assigned to.
 */
package app.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import userservice.LoginService

class LoginViewModelFactory() : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(LoginViewModel2::class.java)) {
            return LoginViewModel2(LoginService()) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
