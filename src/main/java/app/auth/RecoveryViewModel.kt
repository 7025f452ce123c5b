/*
 * Validates the recovery username as an email or a phone number, and sends a code request either
 * by email or by country code and phone number on the IO dispatcher. Both send methods post to the
 * same result, so resultState shows whichever response was posted last.
 */
package app.auth

import app.R
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ui.FormState
import ui.UiMessage
import api.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import util.PhoneNumberUtil
import userservice.ForgotPasswordService

class RecoveryViewModel(private val repository: ForgotPasswordService) : ViewModel() {

    private val result: MutableLiveData<UiMessage> by lazy {
        MutableLiveData<UiMessage>()
    }
    val resultState: LiveData<UiMessage> = result

    /**
     * isEmail picks the check: email errors fill usernameError and phone errors fill
     * phoneNumberError. Validation runs on the calling thread, which must be the main thread for
     * setValue.
     */
    fun validateUsername(username: String, isEmail: Boolean): FormState {
        val validationState = MutableLiveData<FormState>()
        if (isEmail) {
            if (!PhoneNumberUtil.isValidEmail(username)) {
                validationState.value = FormState(usernameError = R.string.invalid_email)
            } else {
                validationState.value = FormState(valid = true)
            }
        } else {
            if (!PhoneNumberUtil.isValidPhone(username)) {
                validationState.value = FormState(phoneNumberError = R.string.invalid_phone_number)
            } else {
                validationState.value = FormState(valid = true)
            }
        }
        // Both branches in each case set a value, so the assertion holds.
        return validationState.value!!
    }

    fun sendEmailCode(email: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val response = repository.forgotPassword(email)

            // Update UI state with the result
            if (response is ApiResult.Success) {
                result.postValue(UiMessage(response.data))
            } else {
                result.postValue(UiMessage(errorMsg = response.toString()))
            }
        }
    }

    fun sendPhoneCode(countryCode: String, phoneNumber: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // countryCode and phoneNumber go to the service as separate arguments, without being
            // joined.
            val response = repository.forgotPasswordByPhone(countryCode, phoneNumber)

            // Update UI state with the result
            if (response is ApiResult.Success) {
                result.postValue(UiMessage(response.data))
            } else {
                // Failures are shown by the text of the result's toString().
                result.postValue(UiMessage(errorMsg = response.toString()))
            }
        }
    }
}
