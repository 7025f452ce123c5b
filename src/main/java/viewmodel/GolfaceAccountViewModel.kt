package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * What the account screens share within [tw.com.welnenix.golfaceaccount.WelnenixAccountActivity]:
 * where the user came from, the first screen, the session and username given by the caller, and
 * whether the login page's opening was logged.
 */
class GolfaceAccountViewModel : ViewModel() {
    val comeFrom = MutableLiveData<String>()
    val startDestination = MutableLiveData<String>()
    val userSession = MutableLiveData<String>()
    val currentUsername = MutableLiveData<String>()

    /**
     * This is a plain field, not LiveData: nothing observes it. It lives in the ViewModel, so it
     * outlasts a configuration change.
     */
    private var loginPageOpenedLogged = false

    fun isLoginPageOpenedLogged(): Boolean = loginPageOpenedLogged

    fun setLoginPageOpenedLogged(logged: Boolean) {
        loginPageOpenedLogged = logged
    }
}
