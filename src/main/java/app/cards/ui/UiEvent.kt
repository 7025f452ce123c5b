/*
 * Defines the closed set of events the cards UI can emit, as a sealed interface, so a when over
 * UiEvent can be exhaustive without an else branch.
 */
package app.cards.ui

import android.net.Uri

sealed interface UiEvent {
    /**
     * gameObjectId is nullable, so Started may carry no id.
     */
    data class Started(val gameObjectId: String?) : UiEvent
    data object GameInfoNextTapped : UiEvent
    data object GameInfoCancelTapped : UiEvent
    data class PlayerSelected(val index: Int) : UiEvent
    data object PhotoPickBackTapped : UiEvent
    data object PhotoPickNextTapped : UiEvent
    data object CameraTapped : UiEvent
    data object AlbumPhotoSelected : UiEvent
    /**
     * Carries the chosen image as a Uri, unlike AlbumPhotoSelected, which has no payload.
     */
    data class PhotoPicked(val uri: Uri) : UiEvent
    data object EditPhotoTapped : UiEvent
    data class FrameSelected(val index: Int) : UiEvent
    data object FrameBackTapped : UiEvent
    data object FrameConfirmTapped : UiEvent
    data object SaveToGallery : UiEvent
    data object CopyHashtagTapped : UiEvent
    data object ShareRequested : UiEvent
    data object ResultCloseTapped : UiEvent
    data object ShareConsumed : UiEvent
}
