/*
 * Checks login form input on the caller's thread and sends the login request on the IO dispatcher,
 * publishing the outcome through resultState. login does no checking of its own, so validation
 * happens only through validateCredentials.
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
import userservice.LoginService

class LoginViewModel2(private val repository: LoginService) : ViewModel() {

    private val result: MutableLiveData<UiMessage> by lazy {
        MutableLiveData<UiMessage>()
    }
    /**
     * Read-only view of result, so only this class can post to it.
     */
    val resultState: LiveData<UiMessage> = result

    /**
     * Checks run in order and the first failure is returned, so a bad email with a bad password
     * reports only usernameError. The setValue calls here need the main thread.
     */
    fun validateCredentials(username: String, password: String, isEmail: Boolean): FormState {
        val validationState = MutableLiveData<FormState>()
        if (isEmail) {
            if (!PhoneNumberUtil.isValidEmail(username)) {
                validationState.value = FormState(usernameError = R.string.invalid_email)
            } else if (!PhoneNumberUtil.isValidPassword(password)) {
                validationState.value = FormState(passwordError = R.string.invalid_password)
            } else {
                validationState.value = FormState(valid = true)
            }
        } else {
            if (!PhoneNumberUtil.isValidPhone(username)) {
                validationState.value = FormState(phoneNumberError = R.string.invalid_phone_number)
            } else if (!PhoneNumberUtil.isValidPassword(password)) {
                validationState.value = FormState(passwordError = R.string.invalid_password)
            } else {
                validationState.value = FormState(valid = true)
            }
        }
        // Every branch sets a value, so this assertion holds.
        return validationState.value!!
    }

    fun login(username: String, password: String) {
        // The request is cancelled with viewModelScope when the ViewModel is cleared, and
        // postValue is used because this block runs off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            val response = repository.login(username, password)

            // Update UI state with the result
            if (response is ApiResult.Success) {
                result.postValue(UiMessage(response.data))
            } else {
                result.postValue(UiMessage(errorMsg = response.toString()))
            }
        }
    }
}
