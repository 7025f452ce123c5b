/*
 * Turns screen intents into updates of one settings state and into one-off events. Loading a
 * course fetches its detail, stores its zones and preselects up to two zone indices. Zone clicks
 * move that two-item selection. Creating a game maps the selected indices to zone object ids,
 * calls the creation use case, saves the result as the temporary game, then emits Created or
 * Failed. The id from the last load is kept for retry and creation, and flags make overlapping
 * load or create requests return early.
 */
package app.golf.gps

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.course2.CourseDetailSource
import app.course2.CreateGameUseCaseContract
import app.course2.TempGpsStore
import app.dto.ZoneSnapshot
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * State holder for the GPS score card settings screen.
 *
 * Owns the course-walkthrough fetch, zone selection, start-time
 * tracking, and the create → temp-save → Created/Failed orchestration.
 */
class GpsScoreCardViewModel(
    private val fetchCourseWalkthrough: CourseDetailSource,
    private val createGpsGame: CreateGameUseCaseContract,
    private val saveGpsTempGame: TempGpsStore,
) : ViewModel() {

    private val state = MutableStateFlow(GpsScoreCardSettingsState())
    val uiState: StateFlow<GpsScoreCardSettingsState> = state.asStateFlow()

    /**
     * With receiveAsFlow, each event goes to only one collector and is consumed once.
     */
    private val intents = Channel<GpsScoreCardEvent>(Channel.BUFFERED)
    val events: Flow<GpsScoreCardEvent> = intents.receiveAsFlow()

    /**
     * Set by each load, reused by RetryCourseLoad and passed to game creation.
     */
    private var courseId: String? = null
    /**
     * Only markLoadFailed clears this guard, so after a successful load later Started or
     * RetryCourseLoad intents return early.
     */
    private var isLoading = false

    fun handleIntent(intent: GpsScoreCardIntent) {
        when (intent) {
            is GpsScoreCardIntent.Started -> loadCourse(intent.courseId)
            GpsScoreCardIntent.RetryCourseLoad -> loadCourse(courseId)
            is GpsScoreCardIntent.ZoneClicked -> toggleZoneSelection(intent.index)
            is GpsScoreCardIntent.StartTimeChanged ->
                state.update { it.copy(startTime = intent.time) }
            is GpsScoreCardIntent.CreateGame -> createGame(intent)
        }
    }

    private fun loadCourse(id: String?) {
        if (isLoading) return
        isLoading = true
        courseId = id
        state.update { it.copy(isCourseLoading = true, courseLoadFailed = false) }
        viewModelScope.launch {
            // A null id is passed on as an empty string.
            fetchCourseWalkthrough.fetchCourseDetail(id.orEmpty())
                .onSuccess { course ->
                    if (course != null) {
                        // The selection is preset from the zone count: with five zones, zoneList
                        // gives [0, 1].
                        state.update {
                            it.copy(
                                isCourseLoading = false,
                                zones = course.zones.filterIsInstance<ZoneSnapshot>(),
                                selectedIndices = course.zones.size.zoneList(),
                            )
                        }
                    } else {
                        markLoadFailed()
                    }
                }
                .onFailure { remoteException ->
                    Log.e(TAG, "get course fail: $remoteException")
                    markLoadFailed()
                }
        }
    }

    private fun markLoadFailed() {
        isLoading = false
        state.update { it.copy(isCourseLoading = false, courseLoadFailed = true) }
    }

    private fun toggleZoneSelection(index: Int) {
        val current = state.value
        // Clicks count only when exactly two indices are selected, so with one zone or none they
        // are ignored.
        if (current.selectedIndices.size != MAX_SELECTION) return
        if (current.selectedIndices.contains(index)) return
        if (index < 0 || index >= current.zones.size) return
        state.update {
            // The older pick drops out and the clicked index becomes the newest: with [0, 3],
            // clicking 5 gives [3, 5].
            it.copy(selectedIndices = listOf(current.selectedIndices[1], index))
        }
    }

    private fun createGame(intent: GpsScoreCardIntent.CreateGame) {
        val current = state.value
        // A missing zone, an out-of-range index or a null objectId returns here without setting
        // isCreating.
        if (current.isCreating || current.zones.isEmpty()) return
        val ids = when {
            // A course with one zone uses that zone's id for both zone slots.
            current.zones.size == 1 ->
                List(MAX_SELECTION) { current.zones[0].objectId ?: return }
            else -> {
                val s0 = current.selectedIndices.getOrNull(0)
                    ?.takeIf { it in current.zones.indices }
                    ?.let { current.zones[it].objectId }
                val s1 = current.selectedIndices.getOrNull(1)
                    ?.takeIf { it in current.zones.indices }
                    ?.let { current.zones[it].objectId }
                listOf(s0 ?: return, s1 ?: return)
            }
        }
        // Set before launching, so repeated CreateGame intents are dropped by the guard above
        // until the result arrives.
        state.update { it.copy(isCreating = true) }
        viewModelScope.launch {
            createGpsGame.createGame(
                courseId = courseId.orEmpty(),
                zone1Id = ids[0],
                zone2Id = ids[1],
                gameRule = intent.gameRule,
                startTime = intent.startTime,
            ).onSuccess { gameCreation ->
                // Store the created game as the temporary GPS game.
                saveGpsTempGame.saveTempGameInfo(gameCreation, intent.dateTimeText)
                // The temporary save finishes before isCreating is cleared and Created is sent.
                state.update { it.copy(isCreating = false) }
                intents.trySend(
                    GpsScoreCardEvent.Created(gameCreation),
                )
            }.onFailure { e ->
                state.update { it.copy(isCreating = false) }
                intents.trySend(
                    GpsScoreCardEvent.Failed(e.localizedMessage ?: e.toString()),
                )
            }
        }
    }

    /**
     * Maps a zone count to the initial selection: two or more zones give [0, 1], one gives [0],
     * and zero gives an empty list.
     */
    private fun Int.zoneList(): List<Int> = when {
        this >= MAX_SELECTION -> listOf(0, MAX_SELECTION - 1)
        this == 1 -> listOf(0)
        else -> emptyList()
    }

    private companion object {
        private val TAG = GpsScoreCardViewModel::class.java.name
        private const val MAX_SELECTION = 2
    }
}
