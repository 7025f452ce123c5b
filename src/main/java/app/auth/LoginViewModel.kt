/*
 * Runs a username and password session lookup off the main thread and publishes either the data or
 * the non-success result's text through one LiveData that observers read.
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
import userservice.SessionFetcher

class LoginViewModel(
    private val repository: SessionFetcher
) : ViewModel() {

    private val result: MutableLiveData<UiMessage> = MutableLiveData<UiMessage>()

    val getResult : LiveData<UiMessage> get() = result

    fun login(username:String, password : String) {
        // postValue is needed because this runs on an IO thread; posts that arrive close together
        // may collapse to the last one.
        viewModelScope.launch(Dispatchers.IO) {
            when (val response = repository.getUserSession(username, password)) {
            is ApiResult.Success -> result.postValue(UiMessage(data = response.data))
            else -> result.postValue(UiMessage(errorMsg = response.toString()))
            }
        }
    }
}
