/*
 * Loads a player's games through GolfApi and exposes them as LiveData for a score screen: an
 * all-games list, a per-course summary list, a filtered detail list, a single game and delete
 * results. Each load runs in viewModelScope and reports through postValue. Before a failed list
 * load posts a generic network error, it asks SessionValidator whether the session is invalid.
 * fetchAllScore builds the summary by copying the fetched list, sorting it by course id and
 * folding it into per-course totals on Dispatchers.Default. scoreListRefresh picks its query from
 * scoreCardCategory, which must be set, along with categoryCourse or gameIdFromNotification,
 * before it is called.
 */
package tw.com.welnenix.android.feature.score.viewmodel

import session.SessionStatus
import session.SessionValidator
import state.AdListState
import app.dto.GameSnapshot
import app.dto.RoundModel
import app.game.GolfApi
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import android.app.Application
import network.NetworkState
import java.util.Collections
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.R
import tw.com.welnenix.android.feature.score.data.PersonalGamesSummary

class ScoreViewModel(
    private val api: GolfApi,
    private val sessionValidator: SessionValidator,
    application: Application,
) : AndroidViewModel(application) {

    companion object {
        private val TAG: String by lazy { ScoreViewModel::class.java.name }

        enum class ScoreCardCategory {
            ALL,
            COLLECTED,
            COURSE,
            NOTIFICATION,
        }
    }

    /**
     * Holds the running fetchAllScore coroutine, so a second call while it is still active is
     * ignored instead of starting a parallel load.
     */
    private var fetchAllScoreJob: Job? = null

    /**
     * Written only through setNetworkState, so Loading, Idle and Error can be reported from any
     * thread.
     */
    private val _apiNetworkState by lazy { MutableLiveData<NetworkState>() }
    val apiNetworkState: LiveData<NetworkState> = _apiNetworkState

    private val _gamesSummaryList by lazy { MutableLiveData<AdListState>() }
    val gamesSummaryList: LiveData<AdListState> = _gamesSummaryList

    private val _deleteGameResult by lazy { MutableLiveData<String?>() }
    val deleteGameResult: LiveData<String?> = _deleteGameResult

    val allGameList: MutableLiveData<List<GameSnapshot>?> by lazy { MutableLiveData<List<GameSnapshot>?>() }
    val detailGameList: MutableLiveData<List<GameSnapshot>?> by lazy {
        MutableLiveData<List<GameSnapshot>?>()
    }
    val categoryCourse: MutableLiveData<String?> by lazy { MutableLiveData<String?>() }
    /**
     * Holds a ScoreCardCategory ordinal rather than the enum, and scoreListRefresh compares
     * against ordinals. Any value outside the four falls back to fetching all games.
     */
    var scoreCardCategory: Int = ScoreCardCategory.ALL.ordinal
    val singleGame: MutableLiveData<GameSnapshot?> by lazy { MutableLiveData<GameSnapshot?>() }

    val gameIdFromNotification: MutableLiveData<String?> by lazy { MutableLiveData<String?>() }
    /**
     * Set to true only by handleLoadFailure, when the session check reports INVALID; it is posted
     * in place of the error state.
     */
    val invalidSession by lazy { MutableLiveData<Boolean>() }

    /**
     * Uses setValue rather than postValue, so it must be called on the main thread. Resetting to
     * null keeps an already handled deleted id from being delivered again to a new observer.
     */
    fun clearDeleteResult() {
        _deleteGameResult.value = null
    }

    /**
     * On success it posts the deleted id and returns to Idle. On failure it posts an Error state
     * directly, without the session check that the list loads make.
     */
    fun deleteGame(isCanEdit: Boolean, gameId: String) {
        viewModelScope.launch {
            setNetworkState(NetworkState.Loading)
            val result = api.deleteGameById(gameId, isCanEdit)

            if (result.isSuccess) {
                _deleteGameResult.postValue(gameId)
                setNetworkState(NetworkState.Idle)
            }

            if (result.exceptionOrNull() != null) {
                val errorMsg = getApplication<Application>().applicationContext.getString(R.string.common_network_error)
                setNetworkState(NetworkState.Error(errorMsg, null))
            }
        }
    }

    /**
     * Orders games by courseObjectId in String natural order, so analyzeGameModels sees each
     * course's games as one consecutive run.
     */
    private class ComparatorCourse : Comparator<GameSnapshot> {

        override fun compare(data1: GameSnapshot, data2: GameSnapshot): Int {
            // A null id sorts before every non-null id, and two null ids compare as equal.
            val id1 = data1.courseObjectId ?: return if (data2.courseObjectId == null) 0 else -1
            val id2 = data2.courseObjectId ?: return 1

            return id1.compareTo(id2)
        }
    }

    /**
     * Sorts summaries by play count, highest first. Because Collections.sort is stable, courses
     * with equal counts keep their course-id order; counts 2, 5, 2 become 5, 2, 2.
     */
    private class ComparatorCoursePlayCount : Comparator<PersonalGamesSummary> {

        override fun compare(data1: PersonalGamesSummary, data2: PersonalGamesSummary): Int {
            return if (data1.count > data2.count) {
                -1
            } else if (data1.count < data2.count) {
                1
            } else {
                0
            }
        }
    }

    fun fetchAllScore() {
        if (fetchAllScoreJob?.isActive == true) return
        fetchAllScoreJob = viewModelScope.launch {
            val result = api.fetchAllGamesSnapshot()

            // A Result is either a success or a failure, so exactly one of this block and the
            // isSuccess block below runs. On failure, allGameList is cleared to null before the
            // session check chooses between invalidSession and an error summary.
            if (result.exceptionOrNull() != null) {
                allGameList.postValue(null)
                val errorMsg = getApplication<Application>().applicationContext.getString(R.string.common_network_error)
                handleLoadFailure {
                    _gamesSummaryList.postValue(AdListState(error = errorMsg))
                }
            }

            if (result.isSuccess) {
                val list = result.getOrNull()!!
                allGameList.postValue(ArrayList(list))
                // An empty result posts an empty summary list directly instead of calling
                // analyzeGameModels, which returns null for empty input.
                if (list.isEmpty()) {
                    _gamesSummaryList.postValue(AdListState(data = ArrayList<PersonalGamesSummary>()))
                } else {
                    // analyzeGameModels sorts its argument in place, so it gets its own copy and
                    // the list posted to allGameList keeps the API order. The grouping runs on
                    // Dispatchers.Default, off the main thread.
                    val gamesSummary = withContext(Dispatchers.Default) {
                        analyzeGameModels(ArrayList(list))
                    }
                    if (gamesSummary == null) {
                        _gamesSummaryList.postValue(
                            AdListState(
                                error = getApplication<Application>().applicationContext.getString(R.string.common_network_error)
                            )
                        )
                    } else {
                        _gamesSummaryList.postValue(AdListState(data = gamesSummary))
                    }
                }
            }
        }
    }

    fun fetchGameFromNotification() {
        // Does nothing when no notification game id has been set.
        gameIdFromNotification.value?.let { fetchSingleGame(it) }
    }

    fun gameReference(gameObjectId: String): RoundModel {
        return api.gameReference(gameObjectId)
    }

    /**
     * Averages each game's viewerProfile.status parsed as an Int and rounds to one decimal. A game
     * with no viewerProfile, a null status or a status that fails to parse adds 0 but still counts
     * toward the divisor: statuses 3, 4 and null give 7 / 3 = 2.33, times 10 is 23.3, rounded to
     * 23, divided by 10 is 2.3.
     */
    fun getGamePuttingAverage(gameList: List<GameSnapshot>): Float {
        var puttingAverage = 0.0f

        if (gameList.isEmpty()) return puttingAverage

        var puttingSum = 0
        for (model in gameList) {
            try {
                model.viewerProfile?.let {
                    val status = it.status
                    puttingSum += status?.toInt() ?: 0
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        try {
            puttingAverage = ((puttingSum.toFloat() / gameList.size) * 10).roundToInt() / 10f
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return puttingAverage
    }

    /**
     * Same one-decimal average as getGamePuttingAverage, but over viewerProfile.roundId. A null
     * roundId throws at !!; like a parse failure it is caught, so that game adds 0 while still
     * counting in the divisor. For example, 80, 85 and 90 give 255 / 3 = 85.0.
     */
    fun getGameSumAverage(gameList: List<GameSnapshot>): Float {
        var sumAverage = 0.0f

        if (gameList.isEmpty()) return sumAverage

        var sumOfSum = 0
        for (model in gameList) {
            try {
                model.viewerProfile?.let {
                    sumOfSum += it.roundId!!.toInt()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        try {
            sumAverage = ((sumOfSum.toFloat() / gameList.size) * 10).roundToInt() / 10f
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return sumAverage
    }

    /**
     * Runs the callback only when the validator reports a status other than INVALID. An invalid
     * session posts invalidSession instead, so the caller's error is not shown.
     */
    private fun handleLoadFailure(onGenericError: () -> Unit) {
        sessionValidator.validate { status ->
            if (status == SessionStatus.INVALID) {
                invalidSession.postValue(true)
            } else {
                onGenericError()
            }
        }
    }

    fun scoreListRefresh() {
        // In NOTIFICATION mode the refresh reloads only the notified game into singleGame and
        // leaves detailGameList and the network state untouched.
        if (scoreCardCategory == ScoreCardCategory.NOTIFICATION.ordinal) {
            gameIdFromNotification.value?.let { fetchSingleGame(it) }
            return
        }

        viewModelScope.launch {
            setNetworkState(NetworkState.Loading)

            val result = when (scoreCardCategory) {
                ScoreCardCategory.ALL.ordinal -> api.fetchAllGamesSnapshot()
                ScoreCardCategory.COLLECTED.ordinal -> api.fetchScoresSnapshot()
                // With no categoryCourse set, a failure is built locally, so the refresh follows
                // the same session-check and error path as a failed request.
                ScoreCardCategory.COURSE.ordinal ->
                    categoryCourse.value?.let { api.getCourse(it) }
                        ?: Result.failure(IllegalStateException("category course is null"))
                else -> api.fetchAllGamesSnapshot()
            }

            if (result.isSuccess) {
                val list = result.getOrNull()!!
                detailGameList.postValue(list.toMutableList())
                setNetworkState(NetworkState.Idle)
            }

            if (result.exceptionOrNull() != null) {
                val errorMsg = getApplication<Application>().applicationContext.getString(R.string.common_network_error)
                handleLoadFailure {
                    setNetworkState(NetworkState.Error(errorMsg, null))
                }
            }
        }
    }

    /**
     * Launches the update without setting a network state or posting any result.
     */
    fun setFavorite(gameId: String, favorite: Boolean) {
        viewModelScope.launch { api.setFavoriteGame(gameId, favorite) }
    }

    /**
     * A failed fetch posts null to singleGame, and the state returns to Idle whether or not the
     * fetch succeeded.
     */
    private fun fetchSingleGame(gameObjectId: String) {
        viewModelScope.launch {
            setNetworkState(NetworkState.Loading)
            val result = api.fetchSingleGameSnapshot(gameObjectId, false)
            val game = result.getOrNull()
            singleGame.postValue(game)
            setNetworkState(NetworkState.Idle)
        }
    }

    // Groups the games by course and totals score, putting and play count per course,
    // most played course first.
    fun analyzeGameModels(dataList: List<GameSnapshot>): List<PersonalGamesSummary>? {
        if (dataList.isEmpty()) {
            return null
        }

        // Sorting by course id brings each course's games together, so the loop below can open a
        // new summary whenever the id changes. The comparator puts games without a course first.
        Collections.sort(dataList, ComparatorCourse())
        val summaryList = ArrayList<PersonalGamesSummary>()
        // Tracks the course id of the summary being filled. A change in id starts a new
        // PersonalGamesSummary, which is added to summaryList before any values are passed to it.
        var compareCourseId: String? = ""
        var gameSummary: PersonalGamesSummary? = null
        for (model in dataList) {
            val currentCourseId: String? = model.courseObjectId
            // A game without a course id is skipped and left out of the totals.
            if (currentCourseId == null) continue

            try {
                if (compareCourseId != currentCourseId) {
                    compareCourseId = currentCourseId
                    gameSummary = PersonalGamesSummary()
                    gameSummary.courseObjectId = currentCourseId
                    gameSummary.courseName = model.courseName ?: ""
                    model.courseImageUrl?.let { gameSummary.setCourseImageUrl(it) }
                    summaryList.add(gameSummary)
                }
                if (gameSummary == null) continue

                // A course gets a summary as soon as one of its games is seen, even if none of its
                // games reaches addCount. A game lacking viewerProfile or roundId passes nothing,
                // while a missing status passes 0 to addPutting and the game is still counted.
                model.viewerProfile?.let {
                    val score = it.roundId ?: return@let
                    val putting = it.status

                    gameSummary.addScore(score.toInt())
                    if (putting != null) {
                        gameSummary.addPutting(putting.toInt())
                    } else {
                        gameSummary.addPutting(0)
                    }
                    gameSummary.addCount()
                }
            } catch (ex: NumberFormatException) {
                ex.printStackTrace()
            }
        }

        Collections.sort(summaryList, ComparatorCoursePlayCount())
        return summaryList
    }

    /**
     * postValue lets coroutines on any dispatcher report, but the observed value is updated later
     * on the main thread, so posts made in quick succession may deliver only the last one.
     */
    private fun setNetworkState(state: NetworkState) {
        _apiNetworkState.postValue(state)
    }
}
