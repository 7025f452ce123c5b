/*
 * Holds the whole score card flow in one StateFlow and sends one-off navigation and messages
 * through a SharedFlow; the screens report everything through onIntent. During set-up, courses are
 * streamed from the loader and sorted by distance once a location is known, up to two zones are
 * picked, and then a game is created or updated. The game is read back into a ScoreCard for the
 * overview and for entry. Entries change only that card in memory through ScoreCardEditor, and
 * only DoneTapped writes it out, split per player into front and back nine lines. Any failure
 * clears the busy flags and shows one generic message.
 */
package app.scoring

import analytics.Analytics
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.course.LoadState
import app.course.ScorecardCourseLoader
import app.course.Zone
import app.dto.DistanceCalculator
import app.dto.GameSnapshot
import app.dto.ScoreEncoder
import app.dto.ScorecardCourseSnapshot
import app.game.AddScoreInputPlayer
import app.game.CreateScoreInputGame
import app.game.DeleteScoreInputPlayer
import app.game.GameUpdateApi
import app.game.GolfApi
import app.game.PlayerAssigner
import app.game.PlayerScoreLines
import app.game.SaveScoreInputMode
import app.game.SaveScoreInputScores
import app.golf.ui.Preferences
import app.model.Course
import app.scorecard.ScoreCard
import app.scorecard.ScoreCardEditor
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import tw.com.welnenix.android.R

/**
 * The score card flow of [tw.com.welnenix.android.feature.scoreinput.ScoreInputActivity]: set-up
 * (course, zones, start time), the new game, the overview with its players, and the hole by hole
 * entry, saved into the game's two scorecards.
 */
class ScoreInputViewModel(
    private val courseLoader: ScorecardCourseLoader,
    private val games: GolfApi,
    private val createGame: CreateScoreInputGame,
    private val updateGame: GameUpdateApi,
    private val addPlayer: AddScoreInputPlayer,
    private val assignPlayer: PlayerAssigner,
    private val deletePlayer: DeleteScoreInputPlayer,
    private val saveScores: SaveScoreInputScores,
    private val saveMode: SaveScoreInputMode,
    application: Application,
) : AndroidViewModel(application) {

    /**
     * The input mode starts from the value stored in preferences.
     */
    private val mutableState = MutableStateFlow(ScoreInputState(inputMode = savedInputMode()))
    val state: StateFlow<ScoreInputState> = mutableState.asStateFlow()

    /**
     * The extra buffer lets the non-suspending tryEmit calls in onIntent succeed while a collector
     * is still busy. There is no replay, so an effect sent while nothing collects is dropped.
     */
    private val effects = MutableSharedFlow<ScoreInputEffect>(extraBufferCapacity = 8)
    val eventFlow: SharedFlow<ScoreInputEffect> = effects.asSharedFlow()

    /** The loaded catalog, kept with the locations that sort it. */
    private var catalog: List<ScorecardCourseSnapshot> = emptyList()

    fun onIntent(event: ScoreEvent) {
        when (event) {
            is ScoreEvent.Started -> {
                mutableState.update {
                    // A preselected course counts as the user's own choice, so a later location
                    // fix does not replace it with the nearest course.
                    it.copy(selectedCourseId = event.preselectCourseId, selectionPinnedByUser = event.preselectCourseId != null)
                }
                loadCourses(false)
            }
            is ScoreEvent.EditStarted -> {
                // An existing game is edited rather than created. Loading with takeSettings true
                // copies its course, zones and start time into the set-up.
                mutableState.update { it.copy(createdGameId = event.gameId, createdNew = false) }
                loadScoreCard(true)
                loadCourses(false)
            }
            // Courses load only when none are held yet and no load is running, so opening this
            // screen again does not start a second stream.
            ScoreEvent.RalviTraOpened -> if (catalog.isEmpty() && !state.value.isLoadingCourses) loadCourses(false)
            ScoreEvent.CourseListRetried -> loadCourses(true)
            is ScoreEvent.CourseSelected -> mutableState.update {
                // Zone ids belong to one course, so choosing a course clears them. The choice is
                // also pinned.
                it.copy(selectedCourseId = event.courseId, selectedZoneIds = emptyList(), selectionPinnedByUser = true)
            }
            is ScoreEvent.LocationResolved -> {
                mutableState.update { it.copy(pendingLat = event.latitude, pendingLng = event.longitude) }
                // Re-sorts the catalog already held for the new position, keeping the current load
                // status; nothing is fetched again.
                publishCourses(state.value.courseListStatus)
            }
            is ScoreEvent.ZoneToggled -> mutableState.update {
                // Example: with [A, B] held, toggling C gives [A, B, C].takeLast(2) = [B, C].
                // Toggling B then gives [C].
                val ids = it.selectedZoneIds
                // a third zone takes the place of the one chosen first
                it.copy(selectedZoneIds = if (event.zoneId in ids) ids - event.zoneId else (ids + event.zoneId).takeLast(2))
            }
            is ScoreEvent.StartTimeChanged -> mutableState.update { it.copy(startTime = event.time) }
            ScoreEvent.EnterScoreTapped -> createNewGame()
            ScoreEvent.SaveSettingsTapped -> saveSettings()
            ScoreEvent.SettingsTapped -> {
                mutableState.update { it.copy(isEditingSettings = true) }
                // The flag is set before navigating; OverviewStarted clears it again when the
                // overview shows.
                effects.tryEmit(ScoreInputEffect.NavigateToSetup)
            }
            ScoreEvent.OverviewStarted -> {
                mutableState.update { it.copy(isEditingSettings = false) }
                // The card is reloaded only when none is held, so coming back from entry keeps
                // unsaved edits made in memory.
                if (state.value.scoreCard == null) loadScoreCard(true)
            }
            is ScoreEvent.OpenInputAt -> mutableState.update {
                // Opening the entry screen always starts on strokes.
                it.copy(playerIndex = event.playerIndex, holeIndex = event.holeIndex, isPuttingInput = false)
            }
            is ScoreEvent.HoleSelected -> mutableState.update { it.copy(holeIndex = event.index) }
            is ScoreEvent.PlayerSelected -> mutableState.update { it.copy(playerIndex = event.index) }
            is ScoreEvent.InputTypeSelected -> mutableState.update { it.copy(isPuttingInput = event.putting) }
            is ScoreEvent.NumberEntered -> enter(event.value)
            ScoreEvent.DeleteEntered -> mutableState.update { s ->
                val card = s.scoreCard ?: return@update s
                // Deleting writes null into the current field. Unlike a number, it leaves the
                // cursor where it is.
                s.copy(scoreCard = ScoreCardEditor.updateScore(card, s.playerIndex, s.holeIndex, s.isPuttingInput, null))
            }
            ScoreEvent.DoneTapped -> saveCard()
            ScoreEvent.OverviewDone -> effects.tryEmit(ScoreInputEffect.Finished)
            ScoreEvent.Cancel -> effects.tryEmit(ScoreInputEffect.Dismiss)
            is ScoreEvent.AddPlayer -> changePlayers { addPlayer.addPlayer(it, event.name, event.phone) }
            is ScoreEvent.ReplacePlayer -> changePlayers { assignPlayer.assignPlayer(it, event.playerIndex, event.name, event.phone) }
            is ScoreEvent.DeletePlayer -> changePlayers { deletePlayer.removePlayerFromGame(it, event.playerIndex) }
            ScoreEvent.AddPlayerFromContactsTapped -> Analytics.logEvent(getApplication(), "Add Player From Contacts")
            ScoreEvent.AddPlayerManuallyTapped -> Analytics.logEvent(getApplication(), "Add Player Manually")
            is ScoreEvent.ModeSelected -> {
                mutableState.update { it.copy(inputMode = event.mode) }
                // The mode is saved by its enum name, and savedInputMode matches stored text
                // against those names.
                saveMode.saveInputMode(event.mode.name)
                Analytics.logEventWithParam(getApplication(), "Select Score Input Mode", event.source.name, event.mode.name)
            }
        }
    }

    /**
     * Missing or unknown stored text falls back to BY_HOLE.
     */
    private fun savedInputMode(): InputMode =
        InputMode.entries.firstOrNull { it.name == Preferences.getString("pref_score_input_mode", null) } ?: InputMode.BY_HOLE

    private fun loadCourses(forceRefresh: Boolean) {
        viewModelScope.launch {
            // An update replaces the catalog only when it carries courses, so an update with only
            // a status keeps the current list.
            courseLoader.streamCourses(forceRefresh) { update ->
                update.courses?.let { catalog = it }
                publishCourses(update.status)
            }
        }
    }

    /** Lists the catalog nearest first once a location is known, and picks the nearest course unless the user chose one. */
    private fun publishCourses(status: LoadState) {
        mutableState.update { s ->
            val lat = s.pendingLat
            val lng = s.pendingLng
            // Without both coordinates the catalog keeps the loader's order. Otherwise, a course 1
            // km away comes before one 3 km away.
            val sorted = if (lat == null || lng == null) catalog else catalog.sortedBy {
                DistanceCalculator.INSTANCE.distanceMeters(lat, lng, it.latitude, it.longitude)
            }
            val courses = sorted.map { c -> Course(c.objectId, c.courseName, c.zones.map { Zone(it.objectId, it.zoneName) }, c.isFavorite) }
            // The first, nearest course is picked only when the user has not pinned a choice and a
            // latitude is known. Otherwise the current selection stays.
            val nearest = if (!s.selectionPinnedByUser && lat != null && courses.isNotEmpty()) courses[0].id else s.selectedCourseId
            s.copy(courseListStatus = status, courses = courses, selectedCourseId = nearest)
        }
    }

    private fun createNewGame() {
        val s = state.value
        val courseId = s.selectedCourseId
        val first = s.firstZoneId
        val second = s.primaryZoneId
        // Does nothing unless the state asks for zone selection and a course and both zones are
        // set.
        if (!s.isZoneSelectionNeeded || courseId == null || first == null || second == null) return
        mutableState.update { it.copy(isCreating = true) }
        viewModelScope.launch {
            createGame.createGame(courseId, first, second, s.startTime)
                .onSuccess { id ->
                    mutableState.update { it.copy(isCreating = false, createdGameId = id, createdNew = true, scoreCard = null) }
                    effects.emit(ScoreInputEffect.NavigateToOverview)
                }
                .onFailure { fail(it) }
        }
    }

    private fun saveSettings() {
        val s = state.value
        val gameId = s.createdGameId
        val courseId = s.selectedCourseId
        val first = s.firstZoneId
        val second = s.primaryZoneId
        // Same checks as creating a game, but it also needs the id of a game that already exists.
        if (!s.isZoneSelectionNeeded || gameId == null || courseId == null || first == null || second == null) return
        mutableState.update { it.copy(isCreating = true) }
        viewModelScope.launch {
            updateGame.updateGame(gameId, courseId, first, second, s.startTime)
                .onSuccess {
                    mutableState.update { it.copy(isCreating = false, isEditingSettings = false) }
                    // The course, zones and start time are already in the state, so only the card
                    // is read back.
                    loadScoreCard(false)
                    effects.emit(ScoreInputEffect.PopBack)
                }
                .onFailure { fail(it) }
        }
    }

    private fun enter(value: Int) {
        mutableState.update { s ->
            val card = s.scoreCard ?: return@update s
            // The new position is worked out from the indices before this entry and the card's
            // player count; holes are counted too in BY_PLAYER mode.
            val updated = ScoreCardEditor.updateScore(card, s.playerIndex, s.holeIndex, s.isPuttingInput, value)
            if (s.inputMode == InputMode.BY_HOLE) {
                val next = ScoreCardEditor.advance(s.holeIndex, s.playerIndex, s.isPuttingInput, card.players.size)
                // In BY_HOLE mode the editor also decides whether the next field is strokes or
                // putts. In BY_PLAYER mode the putts flag stays as it is.
                s.copy(scoreCard = updated, holeIndex = next.hole, playerIndex = next.player, isPuttingInput = next.putting)
            } else {
                val next = ScoreCardEditor.advanceIndices(s.holeIndex, s.playerIndex, card.players.size, card.holes.size)
                s.copy(scoreCard = updated, holeIndex = next.first, playerIndex = next.second)
            }
        }
    }

    private fun saveCard() {
        val s = state.value
        val gameId = s.createdGameId ?: return
        // Saves the card held at the moment of the tap. Without a game id or a card, nothing
        // happens.
        val card = s.scoreCard ?: return
        mutableState.update { it.copy(isSaving = true) }
        viewModelScope.launch {
            saveScores.updateScorecards(gameId, card.players.map { it.toLines() })
                .onSuccess {
                    mutableState.update { it.copy(isSaving = false) }
                    effects.emit(ScoreInputEffect.PopBack)
                }
                .onFailure { fail(it) }
        }
    }

    /**
     * Each player change gets the game id and then reloads the card from the server. Any unsaved
     * score edits in memory are replaced by the stored copy.
     */
    private fun changePlayers(change: suspend (String) -> Result<Unit>) {
        val gameId = state.value.createdGameId ?: return
        viewModelScope.launch {
            change(gameId).onSuccess { loadScoreCard(false) }.onFailure { fail(it) }
        }
    }

    /** Reads the game back as the overview shows it; the first read also takes over its course, zones and start time. */
    private fun loadScoreCard(takeSettings: Boolean) {
        // Without a game id nothing is loaded and no loading flag is set.
        val gameId = state.value.createdGameId ?: return
        mutableState.update { it.copy(isLoadingScoreCard = true) }
        viewModelScope.launch {
            games.fetchSingleGameSnapshot(gameId, false)
                .onSuccess { game ->
                    mutableState.update { s ->
                        val card = game?.toScoreCard()
                        // When the read returns no game, the card becomes null and the settings
                        // are left alone.
                        if (!takeSettings || game == null) s.copy(isLoadingScoreCard = false, scoreCard = card)
                        else s.copy(
                            isLoadingScoreCard = false, scoreCard = card, selectedCourseId = game.courseObjectId,
                            selectedZoneIds = game.scorecards.mapNotNull { it?.zone?.objectId }.distinct(),
                            startTime = game.gameStartTime ?: s.startTime, selectionPinnedByUser = true,
                        )
                    }
                }
                .onFailure { fail(it) }
        }
    }

    /**
     * All three busy flags are cleared whichever operation failed; isEditingSettings is not
     * touched.
     */
    private suspend fun fail(error: Throwable) {
        mutableState.update { it.copy(isCreating = false, isSaving = false, isLoadingScoreCard = false) }
        effects.emit(ScoreInputEffect.ShowMessage(getApplication<Application>().getString(R.string.result_someErrorHappenedPleaseTryAgain)))
    }

    private fun GameSnapshot.toScoreCard(): ScoreCard {
        // Null scorecards are skipped, and each remaining one adds nine holes numbered on from the
        // ones before. For the second card, i = 0 gives 1*9+0+1 = 10. A par that is missing or not
        // a number becomes 0.
        val cards = scorecards.filterNotNull()
        val holes = cards.flatMapIndexed { nine, card ->
            (0 until 9).map { i -> ScoreCard.Hole(nine * 9 + i + 1, card.zone?.par?.getOrNull(i)?.toString()?.toIntOrNull() ?: 0) }
        }
        // Only present players are seated. The scores list is as long as the shots across all
        // cards, and putts are padded with null. The name is realName unless it is blank, then
        // nickname, then an empty string.
        val seated = players.filter { it.isPresent }.map { p ->
            val shots = cards.flatMap { rowOf(it.scores, p.slotIndex) }
            val putts = cards.flatMap { rowOf(it.puttings, p.slotIndex) }
            ScoreCard.Player(
                p.objectId, p.slotIndex, p.realName?.takeIf { it.isNotBlank() } ?: p.nickname.orEmpty(),
                shots.indices.map { ScoreCard.Score(shots[it], putts.getOrNull(it)) }, p.profilePictureUrl, p.isLinked,
            )
        }
        return ScoreCard(objectId, holes, seated, courseName.orEmpty(), gameStartTime)
    }

    /**
     * Takes the slot's row out of the per-slot rows. A missing row, or an entry that is not a
     * list, is passed on as null.
     */
    private fun rowOf(rows: List<*>?, slot: Int): List<Int?> =
        ScoreEncoder.parseScores((rows?.getOrNull(slot) as? List<*>)?.map { it?.toString() })

    private fun ScoreCard.Player.toLines(): PlayerScoreLines {
        // The first nine scores become the front nine and the rest the back nine. Eighteen scores
        // split 9 and 9; with only nine scores, the back lines encode an empty list.
        val front = scores.take(9)
        val back = scores.drop(9)
        return PlayerScoreLines(
            slotIndex,
            ScoreEncoder.encodeScores(front.map { it.shot }), ScoreEncoder.encodeScores(front.map { it.putting }),
            ScoreEncoder.encodeScores(back.map { it.shot }), ScoreEncoder.encodeScores(back.map { it.putting }),
        )
    }
}
