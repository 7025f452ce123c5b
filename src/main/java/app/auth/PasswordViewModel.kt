/*
 * Keeps password form fields as public MutableLiveData written by the UI, validates password
 * pairs, and sends PasswordService requests on the IO dispatcher. login, resetPassword and
 * changePassword post to messages, while submitVerification posts to loading. The methods that
 * read fields send a request only when those fields are non-null; otherwise nothing is posted.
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
import userservice.PasswordService

class PasswordViewModel(private val repository: PasswordService) : ViewModel() {

    val result: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }
    val oldPassword: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }
    val username: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }
    val password: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }
    val confirmPassword: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }
    val verificationCode: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }
    private val errorsLiveData: MutableLiveData<UiMessage> by lazy {
        MutableLiveData<UiMessage>()
    }
    /**
     * Read-only view of errorsLiveData, which only submitVerification writes.
     */
    val loading: LiveData<UiMessage> = errorsLiveData
    private val messageLiveData: MutableLiveData<UiMessage> by lazy {
        MutableLiveData<UiMessage>()
    }
    val messages: LiveData<UiMessage> = messageLiveData

    /**
     * Calls setPassword with the flag true, while changePassword makes the same call with false.
     */
    fun login(userSession: String, password: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val response = repository.setPassword(userSession, password, true)

            if (response is ApiResult.Success) {
                messageLiveData.postValue(UiMessage(response.data))
            } else {
                messageLiveData.postValue(UiMessage(errorMsg = response.toString()))
            }
        }
    }

    fun resetPassword(newPassword: String) {
        // All three fields must be set before the request starts, and the coroutine then reads
        // them again on the IO thread.
        if (username.value != null && password.value != null && verificationCode.value != null) {
            viewModelScope.launch(Dispatchers.IO) {
                // The arguments go in this order: username, password, the new password, then the
                // verification code.
                val response = repository.resetPassword(
                    username.value!!,
                    password.value!!,
                    newPassword,
                    verificationCode.value!!
                )

                if (response is ApiResult.Success) {
                    messageLiveData.postValue(UiMessage(response.data))
                } else {
                    messageLiveData.postValue(UiMessage(errorMsg = response.toString()))
                }
            }
        } else {
            tag
        }
    }

    fun changePassword(newPassword: String) {
        // Only oldPassword is required, and its value becomes the first argument of setPassword.
        if (oldPassword.value != null) {
            viewModelScope.launch(Dispatchers.IO) {
                val response = repository.setPassword(oldPassword.value!!, newPassword, false)

                if (response is ApiResult.Success) {
                    messageLiveData.postValue(UiMessage(response.data))
                } else {
                    messageLiveData.postValue(UiMessage(errorMsg = response.toString()))
                }
            }
        } else {
            tag
        }
    }

    /**
     * Checks run in order and the first failure wins, so two strings that each pass
     * isValidPassword but differ return passwords_not_equal.
     */
    fun validatePasswords(password: String, passwordAgain: String): FormState {
        val validationState = MutableLiveData<FormState>()
        if (!PhoneNumberUtil.isValidPassword(password)) {
            validationState.value = FormState(passwordError = R.string.invalid_password)
        } else if (!PhoneNumberUtil.isValidPassword(passwordAgain)) {
            validationState.value =
                FormState(confirmPasswordError = R.string.invalid_password)
        } else if (password != passwordAgain) {
            // passwords_not_equal goes in as the fifth constructor argument, with the first four
            // arguments null.
            validationState.value =
                FormState(null, null, null, null, R.string.passwords_not_equal)
        } else {
            validationState.value = FormState(valid = true)
        }
        // Every branch sets a value, so the assertion holds, and these setValue calls require the
        // main thread.
        return validationState.value!!
    }

    fun submitVerification() {
        // Requires username, password and confirmPassword, and confirmPassword is sent as the
        // second argument of checkUserSession.
        if (username.value != null && password.value != null && confirmPassword.value != null) {
            viewModelScope.launch(Dispatchers.IO) {
                // The session string is built from username and password by
                // PhoneNumberUtil.toUsername.
                val userSession =
                    PhoneNumberUtil.toUsername(username.value!!, password.value!!)
                val response = repository.checkUserSession(
                    userSession,
                    confirmPassword.value!!
                )

                if (response is ApiResult.Success) {
                    errorsLiveData.postValue(UiMessage(response.data))
                } else {
                    errorsLiveData.postValue(UiMessage(errorMsg = response.toString()))
                }
            }
        } else {
            tag
        }
    }

    companion object {
        /**
         * The class name, computed on first access.
         */
        private val tag: String by lazy { PasswordViewModel::class.java.name }
    }
}
