/*
 * Loads a round from GolfApi, links a user account to a player slot in that round, and keeps the
 * slot number the user picked. Each outcome is exposed through a read-only LiveData that wraps a
 * private mutable holder. The two network calls run in viewModelScope and publish with postValue,
 * so observers receive the result after the coroutine finishes. selectPlayer sets its value at
 * once. None of the three methods reads state written by another.
 */
package tw.com.welnenix.android.feature.score.viewmodel

import android.util.Log
import app.dto.RoundModel
import app.game.GolfApi
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * 同步積分紀錄車子乘載的 Device 資料給球員使用的 ViewModel
 * @property api GolfApi 遠端存取操作物件
 */
@HiltViewModel
class SyncScoreFromCartViewModel @Inject constructor(
        private val api: GolfApi
) : ViewModel() {

    companion object {
        private val TAG by lazy { SyncScoreFromCartViewModel::class.java.name }
    }

    /**
     * 使用者選擇的球員編號
     */
    private val _selectedPlayerNumber by lazy { MutableLiveData<Int>() }
    /**
     * Reading the lazy holder here creates it while the view model is constructed, so lazy does
     * not postpone creation of any of these holders.
     */
    val selectedPlayerNumber: LiveData<Int> = _selectedPlayerNumber

    /**
     * 呼叫 remote api 加入球員操作結果
     */
    private val _linkResult by lazy { MutableLiveData<Boolean>() }
    val linkResult: LiveData<Boolean> = _linkResult

    /**
     * 遠端取得的球局資料
     */
    private val _gameData by lazy { MutableLiveData<RoundModel>() }
    val gameData: LiveData<RoundModel> = _gameData

    /**
     * 嘗試透過 API 取得球局資料卻失敗的訊號
     */
    private val _gameDataLoadFailed by lazy { MutableLiveData<Unit>() }
    val gameDataLoadFailed: LiveData<Unit> = _gameDataLoadFailed


//********************************************************************************************************
// Public Function
//********************************************************************************************************

    /**
     * 透過 API 向遠端取得球局資料
     * @param id String 球局的 id
     */
    fun fetchGameData(id: String) {
        // 驗證
        if (id.isEmpty()) {
            // An empty id posts the same Unit signal as a failed request, and the API is never
            // called.
            _gameDataLoadFailed.postValue(Unit)
            return
        }
        // 取得球局
        viewModelScope.launch {
            val roundResult = api.fetchSingleGame(gameId = id, fromPin = false)
            if (roundResult.isSuccess) {
                val round = roundResult.getOrNull() as RoundModel
                _gameData.postValue(round)
            }
            // 取得球局失敗
            if (roundResult.exceptionOrNull() != null) {
                _gameDataLoadFailed.postValue(Unit)
                return@launch
            }
        }
    }

    /**
     * 連動使用者帳號到球局資料的指定索引
     * @param gameId String 球局的 id
     * @param userId String 欲連動到球局的玩家的使用者帳號 id
     * @param playerIndex Int 連動使用者到球局資料中球員陣列的索引
     */
    fun linkUserAccountToGameModelForPlayerIndex(
        gameId: String,
        userId: String,
        playerIndex: Int
    ) {
        Log.d(TAG, "gameId = $gameId , userId = $userId , playerIndex = $playerIndex")
        viewModelScope.launch {
            // 連動玩家到球局資料
            val linkResult = api.linkUserAccount(gameId, userId, playerIndex)
            if (linkResult.isSuccess) {
                // 連動成功
                val result = linkResult.getOrNull() as Boolean
                Log.d(TAG, "result = $result")
                _linkResult.postValue(result)
            }
            // 連動失敗
            if (linkResult.exceptionOrNull() != null) {
                linkResult.exceptionOrNull()?.printStackTrace()
                _linkResult.postValue(false)
            }
        }
    }

    /**
     * 選擇使用者的球員編號
     * @param playerIndex Int
     */
    fun selectPlayer(playerIndex: Int) {
        // Unlike postValue, setting value applies immediately and must be done on the main thread.
        _selectedPlayerNumber.value = playerIndex
    }
}
