package app.auth

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import model.UiMessage
import userservice.PhoneVerificationService

class PhoneVerificationViewModel(
        private val repository: PhoneVerificationService
) : ViewModel() {

    private val first: MutableLiveData<UiMessage> = MutableLiveData<UiMessage>()
    private val second: MutableLiveData<UiMessage> = MutableLiveData<UiMessage>()

    val getFirst : LiveData<UiMessage> get() = first
    val getSecond : LiveData<UiMessage> get() = second

    fun requestVerification(countryNameCode : String, phoneNumber : String) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val response = repository.checkUsernameExist(countryNameCode, phoneNumber)) {
                is ApiResult.Success ->
                    first.postValue(UiMessage(message = response.data))
                else ->
                    first.postValue(UiMessage(error = response.toString()))
            }
        }
    }

    fun verifyPhone(countryCode: String?, verificationCode : String?, phoneNumber : String) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val response = repository.sendPhoneVerification(countryCode, verificationCode, phoneNumber)) {
                is ApiResult.Success ->
                    second.postValue(UiMessage(message = response.data))
                else ->
                    second.postValue(UiMessage(error = response.toString()))
            }
        }
    }
}
