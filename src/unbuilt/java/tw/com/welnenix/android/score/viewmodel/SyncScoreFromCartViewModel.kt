/*
 * Keeps the chosen player number and asks a Parse Cloud function to link a user account to one
 * player slot of a game, reporting success through LiveData. selectPlayer changes the selection
 * right away on the caller's thread. The link call runs on an IO coroutine in viewModelScope and
 * posts its Boolean result later.
 */
package tw.com.welnenix.android.score.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.parse.ParseCloud
import com.parse.ParseException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SyncScoreFromCartViewModel : ViewModel() {

    companion object {
        internal val TAG: String by lazy {
            SyncScoreFromCartViewModel::class.java.name
        }
    }

    private val _selectedPlayerNumber: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }
    /**
     * Reading the backing field here forces its lazy delegate when the view model is built, so
     * observers always get the same LiveData instance.
     */
    val selectedPlayerNumber: LiveData<Int> = _selectedPlayerNumber

    private val _linkResult: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }
    val linkResult: LiveData<Boolean> = _linkResult

    fun linkUserAccountToGameModelForPlayerIndex(gameId: String, userId: String, playerIndex: Int) {
        Log.d(TAG, "gameId = $gameId , userId = $userId , playerIndex = $playerIndex")
        val parameters = hashMapOf(
            "gameModelId" to gameId,
            "userId" to userId,
            "playerIndexToBeLinked" to playerIndex
        )
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val result = ParseCloud.callFunction<Boolean>(
                    "linkUserAccountToGameModelForPlayerIndex",
                    parameters
                )
                Log.d(TAG, "result = $result")
                _linkResult.postValue(result)
            } catch (ex: ParseException) {
                ex.printStackTrace()
                // Only a ParseException is reported as false; any other exception is not caught
                // here.
                _linkResult.postValue(false)
            }
        }
    }

    fun selectPlayer(playerNumber: Int) {
        // setValue must run on the main thread, unlike the postValue used for the link result.
        _selectedPlayerNumber.value = playerNumber
    }
}
