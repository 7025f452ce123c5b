/*
 * Sends two phone requests off the main thread, each publishing to its own LiveData:
 * requestVerification feeds getFirst and verifyPhone feeds getSecond, so observers can tell the
 * replies apart. Any non-Success result becomes an errorMsg holding the result's text.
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
import userservice.PhoneVerificationService

class PhoneVerificationViewModel(
        private val repository: PhoneVerificationService
) : ViewModel() {

    /**
     * Kept separate so one request's reply never overwrites the other's; each holds only its
     * latest message.
     */
    private val first: MutableLiveData<UiMessage> = MutableLiveData<UiMessage>()
    private val second: MutableLiveData<UiMessage> = MutableLiveData<UiMessage>()

    val getFirst : LiveData<UiMessage> get() = first
    val getSecond : LiveData<UiMessage> get() = second

    fun requestVerification(countryNameCode : String, phoneNumber : String) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val response = repository.checkUsernameExist(countryNameCode, phoneNumber)) {
                is ApiResult.Success ->
                    first.postValue(UiMessage(data = response.data))
                else ->
                    first.postValue(UiMessage(errorMsg = response.toString()))
            }
        }
    }

    /**
     * username and countryNameCode may be null and are passed to the service as given; each call
     * starts its own coroutine, so overlapping calls may finish in any order.
     */
    fun verifyPhone(username: String?, countryNameCode : String?, phoneNumber : String) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val response = repository.sendPhoneVerification(username, countryNameCode, phoneNumber)) {
                is ApiResult.Success ->
                    second.postValue(UiMessage(data = response.data))
                else ->
                    second.postValue(UiMessage(errorMsg = response.toString()))
            }
        }
    }
}
