/*
 * Turns UI events into updates of one PhotoScorecardState flow that the screen observes through
 * uiState. Loading fetches the scorecard once. Picking a photo decodes it, and each change of
 * photo, player or frame tries to recompose the framed preview through the repository, keeping
 * only the newest compose job. Saving and sharing both write the composed preview to the gallery,
 * and many events also log an analytics event.
 */
package app.cards.ui

import android.app.Application
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.Analytics
import app.data.ScorecardRepository
import app.frames.Frames
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Holds the photo scorecard state and handles [UiEvent]s: loading the scorecard, decoding the
 * photo, composing the framed preview, saving and sharing it, and logging analytics events.
 */
class PhotoScorecardViewModel(
    private val application: Application,
    private val repository: ScorecardRepository
) : ViewModel() {

    /**
     * Only this class writes the state; each change goes through update, which applies the copy
     * against the latest value so concurrent coroutines don't drop each other's fields.
     */
    private val mutableState = MutableStateFlow(PhotoScorecardState())
    val uiState: StateFlow<PhotoScorecardState> = mutableState.asStateFlow()

    /**
     * Set on the first Started event and never cleared, so later Started events don't fetch again
     * for this ViewModel's lifetime.
     */
    private var hasStartedLoad = false
    /**
     * Allows one gallery save per frame confirmation; FrameConfirmTapped clears it.
     */
    private var hasExported = false
    /**
     * The compose job in flight, if any; a newer compose cancels it so only the latest sets the
     * preview.
     */
    private var composeJob: Job? = null

    /**
     * Millisecond timestamp gives distinct names across exports, for example
     * welnenix_scorecard_1700000000000.jpg.
     */
    private fun buildFileName(): String = "welnenix_scorecard_${System.currentTimeMillis()}.jpg"

    /**
     * The preview is composed only after the decoded photo is stored, because composePreview reads
     * the photo from the current state rather than taking it as an argument.
     */
    private fun loadPhoto(uri: Uri) {
        viewModelScope.launch {
            val bitmap = repository.decodeScaledBitmap(uri)
            mutableState.update { it.copy(photo = bitmap) }
            composePreview()
        }
    }

    private fun composePreview() {
        val state = mutableState.value
        // Returns without composing until photo, selected player and scorecard all exist; an index
        // beyond the player list counts as no player.
        val photo = state.photo ?: return
        val player = state.selectedPlayer ?: return
        val scorecard = state.scorecard ?: return

        // Unplayed holes are drawn as 0, so scores [4, null, 5] become [4, 0, 5]; the player's
        // total is passed as net.
        val text = ScorecardRenderer.ScorecardText(
            courseName = scorecard.courseName,
            pars = scorecard.pars,
            holeScores = player.scores.map { it ?: 0 },
            out = player.out,
            back = player.back,
            net = player.total
        )

        // Photo, frame path and text are captured before launching, so the job composes with the
        // selection as it was at call time even if it changes meanwhile.
        val framePath = state.selectedFrame.assetPath
        // Set before launching so the UI shows progress at once. A newer call cancels the
        // previous job, so only the latest call sets the preview.
        mutableState.update { it.copy(isComposing = true) }

        composeJob?.cancel()
        composeJob = viewModelScope.launch {
            val composed = repository.uploadBitmap(photo, framePath, text)
            mutableState.update { it.copy(composedPreview = composed, isComposing = false) }
        }
    }

    private fun saveToGallery() {
        // Does nothing until a preview has been composed; each call builds a fresh file name, so
        // repeated saves write separate files.
        val composed = mutableState.value.composedPreview ?: return
        viewModelScope.launch {
            repository.saveToGallery(composed, buildFileName())
            mutableState.update { it.copy(savedToGallery = true) }
        }
    }

    private fun shareScorecard() {
        // Sharing writes a new gallery copy on each call and hands its URI to the UI; a null URI
        // leaves shareUri null and doesn't set savedToGallery, though an earlier save stays
        // recorded.
        val composed = mutableState.value.composedPreview ?: return
        viewModelScope.launch {
            val uri = repository.saveToGallery(composed, buildFileName())
            mutableState.update { state ->
                state.copy(savedToGallery = state.savedToGallery || uri != null, shareUri = uri)
            }
        }
    }

    private fun loadScorecard(gameObjectId: String?) {
        if (hasStartedLoad) return
        hasStartedLoad = true
        // loadFailed is reset and isLoading raised before fetching, so the UI shows progress while
        // the coroutine runs.
        mutableState.update { it.copy(gameObjectId = gameObjectId, isLoading = true, loadFailed = false) }
        viewModelScope.launch {
            // A null id or any exception thrown by fetchRecord yields null, which then marks the
            // load as failed.
            val scorecard = gameObjectId?.let { id ->
                runCatching { repository.fetchRecord(id) }.getOrNull()
            }
            mutableState.update { current ->
                current.copy(
                    isLoading = false,
                    loadFailed = scorecard == null,
                    scorecard = scorecard
                )
            }
        }
    }

    private fun logEvent(event: String) {
        Analytics.logEvent(application, event)
    }

    /**
     * An index with no matching frame logs nothing; otherwise the frame's name is sent as the
     * frameName parameter.
     */
    private fun logFrameSelection(event: String, frameIndex: Int) {
        Frames.all().getOrNull(frameIndex)?.name?.let { frameName ->
            Analytics.logEventWithParam(application, event, "frameName", frameName)
        }
    }

    fun onIntent(event: UiEvent) {
        when (event) {
            is UiEvent.Started -> loadScorecard(event.gameObjectId)
            is UiEvent.PlayerSelected -> {
                // The index is written before composePreview because composePreview reads the
                // selection from mutableState.value.
                mutableState.update { it.copy(selectedPlayerIndex = event.index) }
                composePreview()
            }
            is UiEvent.FrameSelected -> {
                mutableState.update { it.copy(selectedFrameIndex = event.index) }
                logFrameSelection(
                    "Apply a Frame in Photo Score Card Frame Page",
                    event.index
                )
                composePreview()
            }
            is UiEvent.PhotoPicked -> loadPhoto(event.uri)
            UiEvent.SaveToGallery -> {
                // Taps after the first are ignored, without logging, until FrameConfirmTapped
                // resets hasExported.
                if (!hasExported) {
                    hasExported = true
                    logEvent("Exported a Photo Score Card in Photo Score Card Result Page")
                    saveToGallery()
                }
            }
            UiEvent.ShareRequested -> {
                logEvent("Tap on Share in Photo Score Card Result Page")
                shareScorecard()
            }
            // The UI sees a null shareUri until the next share sets a new one.
            UiEvent.ShareConsumed -> mutableState.update { it.copy(shareUri = null) }
            UiEvent.GameInfoCancelTapped ->
                logEvent("Tap on Cancel in Photo Score Card Game Info Page")
            UiEvent.GameInfoNextTapped ->
                logEvent("Tap on Select Photo in Photo Score Card Game Info Page")
            UiEvent.PhotoPickBackTapped ->
                logEvent("Tap on Back in Photo Score Card Photo Selection Page")
            UiEvent.AlbumPhotoSelected ->
                logEvent("Select a Photo in Photo Score Card Photo Selection Page")
            UiEvent.CameraTapped ->
                logEvent("Tap on Camera in Photo Score Card Photo Selection Page")
            UiEvent.EditPhotoTapped ->
                logEvent("Tap on Edit Photo in Photo Score Card Photo Selection Page")
            UiEvent.PhotoPickNextTapped ->
                logEvent("Tap on Select Frame in Photo Score Card Photo Selection Page")
            UiEvent.FrameBackTapped ->
                logEvent("Tap on Back in Photo Score Card Frame Page")
            UiEvent.FrameConfirmTapped -> {
                // Confirming a frame allows another export and logs the frame selected at that
                // moment.
                hasExported = false
                logFrameSelection(
                    "Tap on Confirm in Photo Score Card Frame Page",
                    mutableState.value.selectedFrameIndex
                )
            }
            UiEvent.CopyHashtagTapped ->
                logEvent("Tap on Copy Hashtag in Photo Score Card Result Page")
            UiEvent.ResultCloseTapped ->
                logEvent("Tap on Close in Photo Score Card Result Page")
        }
    }
}
