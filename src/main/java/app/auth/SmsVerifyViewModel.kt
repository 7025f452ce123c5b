/*
 * Holds the phone-verification form state in LiveData, calls PhoneService on the IO dispatcher,
 * and posts each ApiResult as a UiMessage for the screen to observe. The view writes the phone and
 * code through the exposed MutableLiveData. submitCredentials, verifyCode and validateSession do
 * nothing until both hold a value. A Success result posts its data, and any other result posts its
 * toString() as errorMsg. One CountDownTimer, kept in timer, drives the resend label in message.
 */
package app.auth

import android.app.Application
import android.os.CountDownTimer
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import api.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.UiMessage
import tw.com.welnenix.android.R
import userservice.PhoneService

class SmsVerifyViewModel(
    application: Application,
    private val repository: PhoneService
) : AndroidViewModel(application) {

    /**
     * Application context, so the timer callbacks can read string resources without referencing an
     * Activity.
     */
    private val context = application.applicationContext
    private val sessionLive = MutableLiveData<String>()
    private val phoneLive = MutableLiveData<String>()
    private val codeLive = MutableLiveData<String>()
    private val passwordLive = MutableLiveData<String>()
    private val loading = MutableLiveData<String>()
    /**
     * Holds the running countdown, or null when none runs. cancelTimer and onFinish both reset it
     * to null, so a non-null value means a countdown is active.
     */
    private val timer = MutableLiveData<CountDownTimer>()
    private val message = MutableLiveData<String>()
    private val resendState = MutableLiveData<UiMessage>()
    private val verifyState = MutableLiveData<UiMessage>()
    private val result = MutableLiveData<UiMessage>()

    fun getTimer(): MutableLiveData<CountDownTimer> = timer
    fun getResendState(): LiveData<UiMessage> = resendState
    fun getVerifyState(): LiveData<UiMessage> = verifyState

    // Five-minute countdown, ticking every second, shown as the resend label
    fun startResendTimer() {
        cancelTimer()
        // With 299500 ms left, integer division gives a label ending in "(299)". cancelTimer above
        // ensures two timers never write to message at once.
        timer.value = object : CountDownTimer(300000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                message.value = "${context.getString(R.string.resend_code)}(${millisUntilFinished / 1000})"
            }

            override fun onFinish() {
                message.value = context.getString(R.string.resend_code)
                // Clearing the field lets cancelTimer skip an already finished timer.
                timer.value = null
            }
        }.start()
    }

    fun submitCredentials() {
        if (phoneLive.value != null && codeLive.value != null) {
            viewModelScope.launch(Dispatchers.IO) {
                val phone = phoneLive.value!!
                val code = codeLive.value!!
                // The result arrives on an IO thread, so postValue is required; setting value from
                // a background thread throws.
                when (val response = repository.sendPhoneVerificationCode(phone, code)) {
                    is ApiResult.Success -> resendState.postValue(
                        UiMessage(data = response.data)
                    )
                    else -> resendState.postValue(
                        UiMessage(errorMsg = response.toString())
                    )
                }
            }
        }
    }


    /**
     * Sends the stored phone and code plus the user-entered verificationCode. It reports to
     * verifyState, the same stream loginWithCode uses, so one observer handles both flows.
     */
    fun verifyCode(verificationCode: String) {
        if (phoneLive.value != null && codeLive.value != null) {
            viewModelScope.launch(Dispatchers.IO) {
                val phone = phoneLive.value!!
                val code = codeLive.value!!
                when (val response =
                    repository.validatePhoneVerificationByPhone(phone, code, verificationCode)) {
                    is ApiResult.Success -> verifyState.postValue(
                        UiMessage(data = response.data)
                    )
                    else -> verifyState.postValue(
                        UiMessage(errorMsg = response.toString())
                    )
                }
            }
        }
    }

    /**
     * Unlike the other calls, this needs no stored phone or code and always launches the request.
     */
    fun loginWithCode(username: String, verificationCode: String) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val response =
                repository.validatePhoneVerification(username, verificationCode)) {
                is ApiResult.Success -> verifyState.postValue(
                    UiMessage(data = response.data)
                )
                else -> verifyState.postValue(
                    UiMessage(errorMsg = response.toString())
                )
            }
        }
    }

    /**
     * Uses the userSession argument rather than sessionLive, and reports to result instead of
     * verifyState.
     */
    fun validateSession(userSession: String) {
        if (phoneLive.value != null && codeLive.value != null) {
            viewModelScope.launch(Dispatchers.IO) {
                val phone = phoneLive.value!!
                val code = codeLive.value!!
                when (val response =
                    repository.changePhoneNumber(userSession, phone, code)) {
                    is ApiResult.Success -> result.postValue(
                        UiMessage(data = response.data)
                    )
                    else -> result.postValue(
                        UiMessage(errorMsg = response.toString())
                    )
                }
            }
        }
    }

    /**
     * The timer is cancelled before the reference is dropped. Otherwise the orphaned timer would
     * keep ticking into message.
     */
    fun cancelTimer() {
        if (timer.value != null) {
            timer.value!!.cancel()
            timer.value = null
        }
    }

    fun getLoading(): MutableLiveData<String> = loading

    fun getResult(): LiveData<UiMessage> = result

    /**
     * Exposed as MutableLiveData so the view can write input here; the request methods read these
     * values when their coroutine runs.
     */
    fun getPhoneLive(): MutableLiveData<String> = phoneLive

    fun getSessionLive(): MutableLiveData<String> = sessionLive

    fun getPasswordLive(): MutableLiveData<String> = passwordLive

    fun getCodeLive(): MutableLiveData<String> = codeLive

    fun getMessage(): MutableLiveData<String> = message
}
