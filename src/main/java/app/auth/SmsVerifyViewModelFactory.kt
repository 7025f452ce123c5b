/*
 * Supplies SmsVerifyViewModel with the Application held by this factory and a new PhoneService per
 * create call.
 */
package app.auth

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import userservice.PhoneService

class SmsVerifyViewModelFactory(
    private val application: Application
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(SmsVerifyViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return SmsVerifyViewModel(application, PhoneService()) as T
        }
        // Requests for ViewModel or another supertype pass the check above; unrelated classes end
        // here.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
