/*
 * Drives a GPS game's scorecard screen. Intents enter through onIntent, and private handlers
 * update one MutableStateFlow that is exposed read-only as uiState. One-off outcomes go through a
 * buffered channel exposed as effects. Loading fills the card once per instance, and entering a
 * value edits the card and saves it locally. Save and delete call remote services in
 * viewModelScope, and the isSaving and isDeleting flags stop either one from starting while the
 * other is running. LoadScoreCard should come first, because the editing, saving and deleting
 * handlers return early while the card or game id is null.
 */
package app.golf.gps

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.course2.DeleteGpsGameEndpoint
import app.course2.GpsGameSaver
import app.course2.GpsGameService
import app.course2.ScoreSaverContract
import app.dto.GpsScoreCardSnapshot
import app.scorecard.ScoreCardEditor
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class GpsScoreCardViewModel2(
    private val loadGpsScoreCard: GpsGameService,
    private val saveGpsScoreLocal: ScoreSaverContract,
    private val saveGpsScoreRemote: GpsGameSaver,
    private val deleteGpsGame: DeleteGpsGameEndpoint,
) : ViewModel() {

    private companion object {

        private val TAG = GpsScoreCardViewModel2::class.java.name
        fun tag() = TAG
    }


    /**
     * Set by loadScoreCard and needed by deleteGame; it stays null until a load is requested.
     */
    private var currentGameId: String? = null
    /**
     * Never cleared, so every LoadScoreCard after the first is ignored, even when the first load
     * failed.
     */
    private var loading = false
    private val scoreCardState = MutableStateFlow(GpsScoreCardState2())
    val uiState: StateFlow<GpsScoreCardState2> = scoreCardState.asStateFlow()

    /**
     * BUFFERED lets effects queue while no collector is active, and receiveAsFlow delivers each
     * effect to only one collector.
     */
    private val effectChannel = Channel<GameSaveState>(Channel.BUFFERED)
    val effects: Flow<GameSaveState> = effectChannel.receiveAsFlow()

        private fun setPutts(putts: Int?) {
        scoreCardState.update { state ->
            val card = state.scoreCard ?: return@update state
            state.copy(
                scoreCard = ScoreCardEditor.updateScore(
                    card = card,
                    playerIndex = state.playerIndex,
                    scoreIndex = state.holeIndex,
                    putting = state.isPuttingInput,
                    value = putts,
                )
            )
        }
        // Reads the state after the update. The inner return leaves setPutts without a local save
        // when the card cannot be mapped to a snapshot.
        scoreCardState.value.scoreCard?.let { saveGpsScoreLocal.saveCard(GpsScoreCardMapper.toSnapshot(it) ?: return) }
    }

    private fun deleteGame() {
        val state = scoreCardState.value
        val gameId = currentGameId ?: return
        // The check and the flag update run on the calling thread before launch, so a second
        // request before the result arrives returns here.
        if (state.isSaving || state.isDeleting) return
        scoreCardState.update { it.copy(isDeleting = true) }
        viewModelScope.launch {
            deleteGpsGame.deleteGame(gameId).fold(
                onSuccess = {
                    scoreCardState.update { it.copy(isDeleting = false) }
                    sendEffect(GameSaveState.Deleted.instance)
                },
                onFailure = {
                    Log.e(tag(), "delete fail: $it")
                    scoreCardState.update { it.copy(isDeleting = false) }
                    sendEffect(GameSaveState.DeleteFailed.instance)
                },
            )
        }
    }

    private fun selectPlayer(putts: Int) {
        val state = scoreCardState.value
        val card = state.scoreCard ?: return
        setPutts(putts)
        // The indices come from the state read before setPutts, which leaves holeIndex and
        // playerIndex unchanged.
        val (nextHoleIndex, nextPlayerIndex) = ScoreCardEditor.advanceIndices(
            hole = state.holeIndex,
            player = state.playerIndex,
            playerCount = card.players.size,
            holeCount = card.holes.size,
        )
        scoreCardState.update { it.copy(holeIndex = nextHoleIndex, playerIndex = nextPlayerIndex) }
    }

    private fun saveGame() {
        val state = scoreCardState.value
        val card = state.scoreCard ?: return
        // Mapping runs before the busy check, so a card that cannot be mapped returns without ever
        // setting isSaving.
        val request = GpsScoreCardMapper.toSnapshot(card) ?: return
        if (state.isSaving || state.isDeleting) return
        scoreCardState.update { it.copy(isSaving = true) }
        viewModelScope.launch {
            saveGpsScoreRemote.saveGame(request).fold(
                onSuccess = {
                    scoreCardState.update { it.copy(isSaving = false) }
                    sendEffect(GameSaveState.Saved.instance)
                },
                onFailure = {
                    Log.e(tag(), "save fail: $it")
                    scoreCardState.update { it.copy(isSaving = false) }
                    sendEffect(GameSaveState.SaveFailed.instance)
                },
            )
        }
    }

    private fun setPuttingInput(value: Boolean) {
        if (scoreCardState.value.isPuttingInput == value) return
        scoreCardState.update { it.copy(isPuttingInput = value) }
    }

    private fun sendEffect(effect: GameSaveState) {
        // trySend never suspends, so plain functions can call it; its result is not checked.
        effectChannel.trySend(effect)
    }

    private fun loadScoreCard(intent: ScoreCardIntent.LoadScoreCard) {
        if (loading) return
        loading = true
        currentGameId = intent.gameId
        viewModelScope.launch {
            loadGpsScoreCard.loadGameCard(intent.gameId)
                .getOrNull()
                ?.let { builder: GpsScoreCardSnapshot ->
                    val scoreCard = GpsScoreCardMapper.toScoreCard(builder)
                    scoreCardState.update { it.copy(
                        isLoading = false,
                        scoreCard = scoreCard,
                        holeIndex = scoreCard.holes.indexOfFirst { it.number == intent.holeNumber }.coerceAtLeast(0)
                    ) }
                }
                ?: run {
                    // Both a failed load and a missing card end here, clearing isLoading and
                    // reporting GameNotFound.
                    scoreCardState.update { it.copy(isLoading = false) }
                    sendEffect(GameSaveState.GameNotFound.instance)
                }
        }
    }

    /**
     * SetHoleIndex and SetPlayerIndex store the index without a range check, and SelectPlayer's
     * index is passed on as the value to write.
     */
    fun onIntent(intent: ScoreCardIntent) = when (intent) {
        is ScoreCardIntent.LoadScoreCard -> loadScoreCard(intent)
        is ScoreCardIntent.SetHoleIndex -> scoreCardState.update { it.copy(holeIndex = intent.index) }
        is ScoreCardIntent.SetPlayerIndex -> scoreCardState.update { it.copy(playerIndex = intent.index) }
        is ScoreCardIntent.SetPuttingInput -> setPuttingInput(intent.value)
        is ScoreCardIntent.SelectPlayer -> selectPlayer(intent.index)
        ScoreCardIntent.ClearPutts -> setPutts(null)
        ScoreCardIntent.OpenEndGameOptions -> sendEffect(GameSaveState.ShowEndGameOptions.instance)
        ScoreCardIntent.SaveGame -> saveGame()
        ScoreCardIntent.DeleteGame -> deleteGame()
    }
}
