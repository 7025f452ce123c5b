/*
 * Holds the LiveData state for the bottom navigation screen and updates it from a Parse cloud
 * function and from direct calls. cancelLinkedAccount sends the game model and user ids to the
 * server off the main thread, then posts the returned Boolean to scoreResult on the main thread.
 */
package tw.com.welnenix.android.activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.parse.ParseCloud
import com.parse.ParseException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.feature.score.LinkScoreData

class BottomNavigationViewModel : ViewModel() {
    companion object {
        private val CLASS_NAME by lazy {
            BottomNavigationViewModel::class.java.name
        }
    }

    /**
     * setLinkScoreData writes this with value rather than postValue, so it must be called from the
     * main thread.
     */
    val LinkScoreLiveData: MutableLiveData<LinkScoreData> by lazy { MutableLiveData() }
    private val mutableLinkStatus = MutableLiveData<LinkScoreData>()
    private val linkStatus: LiveData<LinkScoreData> = mutableLinkStatus

    private val mutableScoreResult = MutableLiveData<Boolean>()
    val scoreResult: LiveData<Boolean> = mutableScoreResult


    val linkingStatus = MutableLiveData<Int>()
    private val unLinkingStatus = MutableLiveData<LinkScoreData>()

    val linkResult = MutableLiveData<Boolean>()
    val cancelResult = MutableLiveData<Boolean>()

    val errorState = MutableLiveData<Boolean>()
    val cancelStatus = MutableLiveData<Boolean>()
    val linkError = MutableLiveData<Boolean>()


    fun cancelLinkedAccount(gameModelId: String, userId: String) {
        val params: HashMap<String, Any> = hashMapOf()
        params["gameModelId"] = gameModelId
        params["userId"] = userId


        // The Parse call blocks, so it runs on the IO dispatcher, and viewModelScope cancels it
        // when the ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val status = ParseCloud.callFunction<Boolean>("cancelLinkedUserAccountToGameModel", params)

                // LiveData's value setter must run on the main thread, hence the switch back.
                withContext(Dispatchers.Main) {
                    mutableScoreResult.value = status

                }
            } catch (e: ParseException) {
                // On a ParseException, scoreResult keeps its old value, so observers receive
                // nothing.
                e.printStackTrace()

            }
        }
    }

    fun setLinkScoreData(linkScoreData: LinkScoreData) {
        LinkScoreLiveData.value = linkScoreData

    }


}
