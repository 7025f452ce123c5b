/*
 * Loads the current Parse user's score-card games through ScoreRepository on the IO dispatcher and
 * exposes the results to the UI as LiveData. fetchAllScore fills allGameList, then groups the
 * games per course in analyzeGameModels to fill gamesSummaryList. scoreListRefresh picks its
 * source from the scoreCardCategory ordinal and fills detailGameList, or singleGame for the
 * notification category. Most background calls report Loading, Success or Error through
 * apiNetworkState, but fetchAllScore reports errors only inside its CourseListResult. Callers must
 * set gameIdFromNotification or categoryCourse before the calls that read them.
 */
package tw.com.welnenix.android.score.viewmodel

import android.app.Application
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.parse.ParseObject
import com.parse.ParseUser

import fg.ApiState

import le.CourseListResult

import java.util.Collections
import java.util.Comparator

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import tw.com.welnenix.android.R
import tw.com.welnenix.android.parseobject.CourseModel
import tw.com.welnenix.android.parseobject.GameModel
import tw.com.welnenix.android.parseobject.GameModel.ScoreCardProfile
import tw.com.welnenix.android.score.data.PersonalGamesSummary
import tw.com.welnenix.android.score.repository.ScoreRepository

class ScoreViewModel(
    private val repository: ScoreRepository,
    application: Application
) : AndroidViewModel(application) {
    companion object {
        private val TAG by lazy { ScoreViewModel::class.java.name }

        /**
         * Only the ordinals of these values are stored, in scoreCardCategory, and compared in
         * scoreListRefresh.
         */
        enum class ScoreCardCategory {
            ALL, COLLECTED, COURSE, NOTIFICATION
        }
    }

    /**
     * The backing fields are written with postValue from the IO coroutines; observers see only the
     * read-only LiveData views.
     */
    private val _apiNetworkState: MutableLiveData<ApiState> by lazy { MutableLiveData<ApiState>() }
    val apiNetworkState: LiveData<ApiState> = _apiNetworkState

    private val _gamesSummaryList: MutableLiveData<CourseListResult> by lazy { MutableLiveData<CourseListResult>() }
    val gamesSummaryList : LiveData<CourseListResult> = _gamesSummaryList

    private val _deleteGameResult: MutableLiveData<GameModel?> by lazy { MutableLiveData<GameModel?>() }
    val deleteGameResult: LiveData<GameModel?> = _deleteGameResult

    /**
     * Receives the raw repository result of fetchAllScore, including null when the fetch failed,
     * before any summary work is done.
     */
    val allGameList: MutableLiveData<List<GameModel>?> by lazy {
        MutableLiveData<List<GameModel>?>()
    }
    /**
     * Receives the list from scoreListRefresh for every category except NOTIFICATION.
     */
    val detailGameList: MutableLiveData<List<GameModel>> by lazy {
        MutableLiveData<List<GameModel>>()
    }
    /**
     * Must be set before scoreListRefresh runs in the COURSE category; if it is null there, the
     * refresh ends in an error state.
     */
    val categoryCourse: MutableLiveData<CourseModel?> by lazy {
        MutableLiveData<CourseModel?>()
    }
    val singleGame: MutableLiveData<GameModel?> by lazy {
        MutableLiveData<GameModel?>()
    }
    /**
     * Read on the calling thread by fetchGameFromNotification and scoreListRefresh; nothing in
     * this class clears it.
     */
    val gameIdFromNotification: MutableLiveData<String?> by lazy {
        MutableLiveData<String?>()
    }

    /**
     * Holds a ScoreCardCategory ordinal; any value other than the four ordinals makes
     * scoreListRefresh fetch all scores.
     */
    var scoreCardCategory: Int = ScoreCardCategory.ALL.ordinal

    /**
     * Posts Loading, then the repository's game as returned, then Success, all from the IO
     * coroutine; the caller only starts the coroutine.
     */
    private fun fetchSingleGame(gameObjectId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            setNetworkState(ApiState.Loading)

            Log.i(TAG, "gameObjectId = $gameObjectId")

            val game = repository.fetchSingleGame(gameObjectId)

            Log.i(TAG, "fetchSingleGame game = $game")

            singleGame.postValue(game)

            setNetworkState(ApiState.Success)
        }
    }
    private fun setNetworkState(state: ApiState) {
        _apiNetworkState.postValue(state)
    }

    /**
     * Builds one PersonalGamesSummary per course from the current user's score cards, ordered by
     * play count, and sorts the passed list in place. Returns null only for an empty list.
     * Example: games on courses B, none, A, B sort to none, A, B, B. The courseless game is
     * skipped, A gets count 1 and B count 2, and the final sort yields B then A.
     */
    private fun analyzeGameModels(
        games: MutableList<GameModel>
    ): List<PersonalGamesSummary>? {
        if (games.size == 0) {
            Log.i(TAG, "gameModelList is null or size equal 0")
            return null
        }

        // Grouping works only because games for the same course end up adjacent after this sort,
        // so one summary is started per course. The comparator puts games without a course first.
        Collections.sort(games, ComparatorCourse())
        val summaries = ArrayList<PersonalGamesSummary>()
        var preCourseObjectId = ""
        var summary: PersonalGamesSummary? = null

        for (game in games) {
            // A game without a course is skipped and left out of the totals
            if (game.course == null) {
                continue
            }

            game.run {
                try {
                    // A change of course id starts a new summary; each later game with the same id
                    // keeps adding to the current one.
                    if (preCourseObjectId != course.objectId) {
                        preCourseObjectId = course.objectId
                        val courseObjectId = course.objectId
                        val courseName = course.courseName

                        // Start PersonalGamesSummary
                        summary = PersonalGamesSummary().apply {
                            this.courseObjectId = courseObjectId
                            this.courseName = courseName
                            course.courseImage?.let { courseImage ->
                                this.courseImageUrl = courseImage.url
                            }
                        }

                        summaries.add(summary!!)
                    }
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }

                // Guards the case where no summary has been started yet.
                if (null == summary) {
                    return@run
                }

                try {
                    // Reads this game's profile for the logged-in Parse user.
                    val scoreCardProfile = getScoreCardProfileForUser(ParseUser.getCurrentUser())
                    // A game whose profile has no sumScore adds nothing to the summary.
                    if (scoreCardProfile != null && scoreCardProfile.sumScore != null) {
                        val sumStr = scoreCardProfile.sumScore!!
                        val puttingStr = scoreCardProfile.sumPutting

                            summary!!.run {
                            addScore(Integer.parseInt(sumStr))

                            // A missing putting total counts as 0, so the game still adds to the
                            // summary's count.
                            if (puttingStr == null) {
                                addPutting(0)
                            } else {
                                addPutting(Integer.parseInt(puttingStr))
                            }

                            addCount()
                        }
                    }
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
            }
        }

        // Collections.sort is stable, so courses with equal counts keep the course-id order from
        // the first sort.
        Collections.sort(summaries, ComparatorCoursePlayCount())
        return summaries
    }

    /**
     * Errors here go only into gamesSummaryList as a CourseListResult error; apiNetworkState is
     * not touched.
     */
    fun fetchAllScore() {
        viewModelScope.launch(Dispatchers.IO) {

            val games = repository.fetchAllScore()
            allGameList.postValue(games)

            if (null == games) {
                val errMsg = getApplication<Application>().applicationContext.getString(R.string.result_someErrorHappenedPleaseTryAgain);
                _gamesSummaryList.postValue(CourseListResult(error = errMsg))

                return@launch
            }

            Log.w(TAG, "allScoreList size = " + games.size)

            // An empty fetch is a success with no summaries, not an error.
            if (games.size == 0) {
                val emptyModelList = ArrayList<PersonalGamesSummary>()
                _gamesSummaryList.postValue(CourseListResult(success = emptyModelList))
            } else {
                // 用複製的資料做成 list
                val arrayList = ArrayList(games)
                // The in-place sort happens on the copy, so the list already posted to allGameList
                // keeps the repository's order.
                val summaries = analyzeGameModels(arrayList)

                if (null == summaries) {
                    val errMsg = getApplication<Application>().applicationContext.getString(R.string.result_someErrorHappenedPleaseTryAgain)
                    _gamesSummaryList.postValue(CourseListResult(error = errMsg))
                } else {
                    _gamesSummaryList.postValue(CourseListResult(success = summaries))
                }

                if (games.size > 0) {
                    // Pins the fetched games in the Parse local datastore under the MyScores
                    // label; this is a blocking call, run here on the IO dispatcher.
                    ParseObject.pinAll("MyScores", games)
                }
            }
        }
    }

    /**
     * Averages sumPutting over the games for the current user, rounded to one decimal. A game
     * whose profile or putting cannot be read or parsed adds 0 but still counts in the divisor.
     * Example: 7 puttings over 3 games give 2.333, times 10 is 23.33, rounded to 23 and divided
     * back to 2.3.
     */
    fun getGamePuttingAverage(gameList: ArrayList<GameModel>): Float {
        val gamesNum = gameList.size

        if (gamesNum == 0) {
            return 0F
        }

        var puttingsNum = 0
        var scoreCardProfile: ScoreCardProfile

        for (game in gameList) {
            try {
                scoreCardProfile = game.getScoreCardProfileForUser(ParseUser.getCurrentUser())
                Log.d(TAG, "scoreCardProfile.sumScore = " + scoreCardProfile.sumScore
                        + " , scoreCardProfile.sumPutting = " + scoreCardProfile.sumPutting)
                puttingsNum += Integer.parseInt(scoreCardProfile.sumPutting!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        var average = 0F
        try {
            average = puttingsNum * 1.0f / gamesNum
            // Scaling by 10 before roundToInt and dividing after keeps one decimal place;
            // roundToInt rounds halves up.
            average *= 10.0f
            average = average.roundToInt() / 10.0f
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return average
    }

    /**
     * Same steps as getGamePuttingAverage, but on sumScore. Example: scores 85, 90 and 88 sum to
     * 263; 263 / 3 = 87.666, times 10 is 876.66, rounded to 877, giving 87.7.
     */
    fun getGameSumAverage(gameList: ArrayList<GameModel>): Float {
        val gamesNum = gameList.size

        if (gamesNum == 0) {
            return 0F
        }

        var sumNum = 0
        var scoreCardProfile: ScoreCardProfile

        for (game in gameList) {

            try {
                scoreCardProfile = game.getScoreCardProfileForUser(ParseUser.getCurrentUser())
                Log.d(TAG, ("scoreCardProfile.sumScore = " + scoreCardProfile.sumScore
                        + " , scoreCardProfile.sumPutting = " + scoreCardProfile.sumPutting))
                sumNum += Integer.parseInt(scoreCardProfile.sumScore!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        var average = 0F
        try {
            average = sumNum * 1.0f / gamesNum
            average *= 10.0f
            average = average.roundToInt() / 10.0f
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return average
    }

    /**
     * Does nothing when no notification game id has been set.
     */
    fun fetchGameFromNotification() {
        Log.i(TAG, "gameIdFromNotification.value = ${gameIdFromNotification.value}")

        gameIdFromNotification.value?.let {
            fetchSingleGame(it)
        }
    }

    /**
     * Posts the game returned by the repository, not the argument, to deleteGameResult. A null
     * return becomes an Error state with the generic retry message.
     */
    fun deleteGame(isCanEdit: Boolean, game: GameModel) {
        viewModelScope.launch(Dispatchers.IO) {
            setNetworkState(ApiState.Loading)

            // This local shadows the parameter from here on.
            val game = repository.deleteGame(isCanEdit, game)

            when (game) {
                null -> {
                    val errMsg = getApplication<Application>().applicationContext.getString(R.string.result_someErrorHappenedPleaseTryAgain);
                    setNetworkState(ApiState.Error(errMsg, null))
                }
                else -> {
                    _deleteGameResult.postValue(game)

                    setNetworkState(ApiState.Success)
                }
            }
        }
    }

    /**
     * Uses setValue, so it must be called on the main thread; clearing stops the last deletion
     * from being delivered again to a new observer.
     */
    fun clearDeleteResult() {
        _deleteGameResult.value = null
    }

    /**
     * Re-fetches the list for the current category. NOTIFICATION hands off to fetchSingleGame,
     * which posts its own Loading state, and returns without touching detailGameList.
     */
    fun scoreListRefresh() {
        if (scoreCardCategory == ScoreCardCategory.NOTIFICATION.ordinal) {
            gameIdFromNotification.value?.let {
                fetchSingleGame(it)
            }

            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            setNetworkState(ApiState.Loading)

            val game = when(scoreCardCategory) {
                ScoreCardCategory.ALL.ordinal -> {
                    repository.fetchAllScore()
                }
                ScoreCardCategory.COLLECTED.ordinal -> {
                    repository.fetchScoresByCollected()
                }
                // A missing categoryCourse yields null, which the when below turns into an error
                // state.
                ScoreCardCategory.COURSE.ordinal -> {
                    val course = categoryCourse.value
                    if (course == null) {
                        null
                    } else {
                        repository.fetchScoresByCourse(course)
                    }
                }
                else -> {
                    repository.fetchAllScore()
                }
            }

            when (game) {
                null -> {
                    val errMsg = getApplication<Application>().applicationContext.getString(R.string.result_someErrorHappenedPleaseTryAgain);
                    setNetworkState(ApiState.Error(errMsg, null))
                }
                else -> {
                    detailGameList.postValue(game)

                    setNetworkState(ApiState.Success)
                }
            }
        }
    }

    /**
     * Orders summaries by getCount() from highest to lowest; equal counts compare as 0.
     */
    private class ComparatorCoursePlayCount : Comparator<PersonalGamesSummary> {
        override fun compare(data1 : PersonalGamesSummary, data2 : PersonalGamesSummary): Int {
            val v1 = data1.getCount()
            val v2 = data2.getCount()

            return if (v1 > v2) {
                 -1
            } else if (v1 < v2) {
                 1
            } else {
                 0
            }
        }
    }

    /**
     * Orders by course object id so games of the same course sort next to each other. Games
     * without a course sort before all others and equal to each other.
     */
    private class ComparatorCourse : Comparator<GameModel> {
        override fun compare(data1 : GameModel, data2: GameModel): Int {
            var v1 = ""
            var v2 = ""
            data1.run {
                if (this.course == null) {
                    return if (data2.course == null) 0 else -1
                }

                v1 = this.course.objectId
            }

            data2.run {
                if (this.course == null) {
                    return 1
                }

                v2 = this.course.objectId
            }

            // Plain lexicographic String comparison of the object ids; analyzeGameModels relies
            // only on equal ids ending up adjacent.
            return v1.compareTo(v2)
        }
    }
}
