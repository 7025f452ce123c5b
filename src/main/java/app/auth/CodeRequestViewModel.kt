/*
 * Requests a registration code for a phone number and reports the outcome through LiveData.
 * requestCode makes a random password, stores it, calls register on an IO coroutine and posts
 * either the returned data or an error message, which observers read through getResultState. The
 * stored password stays readable through getRegisterPassword, and pendingData is a separate value
 * that callers set and read.
 */
package app.auth

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.UiMessage
import userservice.RegistrationService
import util.PhoneNumberUtil
import java.util.UUID

class CodeRequestViewModel(
        private val repository: RegistrationService
) : ViewModel() {

    private val  result = MutableLiveData<UiMessage>()
    /**
     * Any value callers want kept while the view model lives; this class only stores and returns
     * it.
     */
    private var pendingData : Any ?= null
    private var registerPassword : String ?= null

    val getResultState : LiveData<UiMessage> get() = result

    fun getPendingData (): Any? {
        return this.pendingData
    }

    fun getRegisterPassword (): String? {
        return this.registerPassword
    }

    fun requestCode(countryNameCode:String, phoneNumber : String) {
        viewModelScope.launch(Dispatchers.IO) {
            // The account password until the user sets one: random, so the phone number does not give it away
            val password = PhoneNumberUtil.md5(UUID.randomUUID().toString())
            // Stored before the call, so it stays set even when registration fails, and each new
            // request replaces it.
            registerPassword = password
            // postValue is needed because this runs off the main thread; any non-Success result
            // becomes errorMsg through its toString.
            when (val response = repository.register(countryNameCode, phoneNumber, password)) {
                is ApiResult.Success -> result.postValue(UiMessage(data = response.data))
                else -> result.postValue(UiMessage(errorMsg = response.toString()))
            }
        }
    }

    fun setPendingData (data : Any?) {
        this.pendingData = data
    }
}
