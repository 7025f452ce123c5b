/*
 * Holds the state of a screen that adds or edits a score card, running repository calls on the IO
 * dispatcher and posting results into LiveData that the UI observes. A new game is built from a
 * course looked up by id or by proximity, while an existing one is loaded by gameObjectId.
 * isNewScoreCard then decides which of the two saveGame sends to the repository. Progress for
 * course listing and saving is reported through apiNetworkState as Loading, Success or Error, with
 * error text taken from the application's string resources.
 */
package tw.com.welnenix.android.score.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.firebase.crashlytics.FirebaseCrashlytics
import fg.ApiState
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import le.CourseListResult
import tw.com.welnenix.android.R
import tw.com.welnenix.android.parseobject.CourseModel
import tw.com.welnenix.android.parseobject.CourseZoneModel
import tw.com.welnenix.android.parseobject.GameModel
import tw.com.welnenix.android.score.repository.AddScoreCardRepository

/**
 * The Application is used only to read string resources for error messages and the default game
 * rule.
 */
class AddScoreCardViewModel(private val repository: AddScoreCardRepository, application: Application) :
    AndroidViewModel(application) {

    companion object {
        private val TAG by lazy { AddScoreCardViewModel::class.java.name }
    }

    /**
     * The mutable holder stays private, so only this class can publish network states while
     * observers get the read-only view below.
     */
    private val _apiNetworkState: MutableLiveData<ApiState> by lazy {
        MutableLiveData<ApiState>()
    }
    val apiNetworkState: LiveData<ApiState> = _apiNetworkState

    private val _saveGameResult: MutableLiveData<CourseListResult> by lazy { MutableLiveData() }
    val saveGameResult: LiveData<CourseListResult> = _saveGameResult

    private val _courseListResult: MutableLiveData<CourseListResult> by lazy { MutableLiveData() }
    val courseListResult: LiveData<CourseListResult> = _courseListResult

    /**
     * Null means the screen has not yet decided between new and edited, and getCurrentGame then
     * returns no game.
     */
    val isNewScoreCard: MutableLiveData<Boolean> by lazy { MutableLiveData() }

    val isEditedScoreCard: MutableLiveData<Boolean> by lazy { MutableLiveData() }

    val gameStartTime: MutableLiveData<Date> by lazy { MutableLiveData() }

    val selectedCourse: MutableLiveData<CourseModel> by lazy { MutableLiveData() }

    val courseZones: MutableLiveData<ArrayList<CourseZoneModel>> by lazy { MutableLiveData() }

    val selectedCourseZones: MutableLiveData<ArrayList<CourseZoneModel>> by lazy { MutableLiveData() }

    val gameObjectId: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val newGame: MutableLiveData<GameModel> by lazy { MutableLiveData<GameModel>() }
    val editedGame: MutableLiveData<GameModel> by lazy { MutableLiveData<GameModel>() }

    var initialingGameData: Boolean = true

    var showingTutorial: Boolean = false

    /**
     * Uses postValue because every caller runs inside an IO coroutine, off the main thread.
     */
    private fun setNetworkState(state: ApiState) {
        _apiNetworkState.postValue(state)
    }

    /**
     * A null id falls back to the nearby course. If no course is found, nothing is posted and
     * newGame keeps its old value.
     */
    fun createNewGame(courseObjectId: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            val context = getApplication<Application>().applicationContext
            var course: CourseModel? = null
            if (courseObjectId == null) {
                course = repository.getNearbyCourse()
            } else {
                course = repository.getCourse(courseObjectId)
            }
            if (course != null) {
                val zoneDataList = course.courseZonesArray
                val gameStartTime = gameStartTime.value

                // gameStartTime must already hold a value, for example from saveGameStartTime, or
                // the non-null assertion throws inside the coroutine.
                val newGame = repository.createNewGame(course, gameStartTime!!, zoneDataList)
                // Every new game starts with the gross scoring rule, stored as the localized
                // string rather than as a code.
                newGame?.gameRule = context.getString(R.string.golfTerm_gross)
                this@AddScoreCardViewModel.newGame.postValue(newGame)
            }
        }
    }

    /**
     * A failed lookup still posts null, so observers of selectedCourse are told the selection is
     * empty.
     */
    fun getCourse(courseObjectId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val course = repository.getCourse(courseObjectId)
            if (course == null) {
                selectedCourse.postValue(null)
            } else {
                selectedCourse.postValue(course)
            }
        }
    }

    /**
     * Unlike saveGame, no Loading state is posted first, so observers see only the final Success
     * or Error.
     */
    fun getCourseList() {
        viewModelScope.launch(Dispatchers.IO) {
            val courseList = repository.getCourseList()
            if (courseList == null) {
                val context = getApplication<Application>().applicationContext
                val result: ApiState = ApiState.Error(context.getString(R.string.result_someErrorHappenedPleaseTryAgain), null)
                setNetworkState(result)
            } else {
                _courseListResult.postValue(CourseListResult(courseList))
                setNetworkState(ApiState.Success)
            }

        }
    }

    /**
     * Reads the current LiveData values synchronously. When isNewScoreCard is true the new game is
     * returned, when false the edited one, and either may itself still be null.
     */
    fun getCurrentGame(): GameModel? {

        if (this.isNewScoreCard.value == null) {
            FirebaseCrashlytics.getInstance().log("isNewScoreCard = null")
            return null
        } else if (this.isNewScoreCard.value!!) {
            return this.newGame.value
        } else {
            return this.editedGame.value
        }
    }

    fun getNearbyCourse() {
        viewModelScope.launch(Dispatchers.IO) {
            val nearByCourse = repository.getNearbyCourse()
            if (nearByCourse == null) {
                selectedCourse.postValue(null)
            } else {
                selectedCourse.postValue(nearByCourse)
            }
        }
    }

    fun loadSelfCreatedScoreCard() {
        // Does nothing when no game id has been set.
        gameObjectId.value?.let { id ->
            viewModelScope.launch(Dispatchers.IO) {
                val game = repository.loadSelfCreatedScoreCard(id)
                editedGame.postValue(game)
            }
        }
    }

    fun saveGame() {
        viewModelScope.launch(Dispatchers.IO) {
            // Loading is posted before any work, so the UI can show progress even if the method
            // fails immediately after.
            setNetworkState(ApiState.Loading)
            val context = getApplication<Application>().applicationContext

            val errorMessage = context.getString(R.string.result_someErrorHappenedPleaseTryAgain)
            val currentGame = getCurrentGame()
            if (currentGame == null) {
                setNetworkState(ApiState.Error(errorMessage, null))
                return@launch
            }

            // The start time held by this ViewModel overwrites the game's own start time, even
            // when it is null.
            currentGame.gameStartTime = gameStartTime.value

            val game = repository.saveGame(currentGame)
            if (game == null) {
                setNetworkState(ApiState.Error(errorMessage, null))
            } else {
                // The saved game is wrapped in CourseListResult, the same wrapper type that
                // getCourseList uses.
                _saveGameResult.postValue(CourseListResult(game))
                setNetworkState(ApiState.Success)
            }
        }
    }

    /**
     * Uses setValue, so it must be called on the main thread. It also marks the card as edited.
     */
    fun saveGameStartTime(startTime: Date) {
        gameStartTime.value = startTime
        isEditedScoreCard.value = true
    }
}
