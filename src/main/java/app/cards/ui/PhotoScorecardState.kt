package app.cards.ui

import android.graphics.Bitmap
import android.net.Uri
import app.dto.PhotoScorecard
import app.dto.PhotoScorecardPlayer
import app.frames.Frame
import app.frames.Frames

/**
 * State of the photo scorecard screen: the fetched scorecard, the selected player and frame,
 * the decoded photo, the composed preview and the export results.
 */
data class PhotoScorecardState(
    val gameObjectId: String? = null,
    val isLoading: Boolean = false,
    val loadFailed: Boolean = false,
    val scorecard: PhotoScorecard? = null,
    val selectedPlayerIndex: Int = 0,
    val photo: Bitmap? = null,
    val selectedFrameIndex: Int = 0,
    val composedPreview: Bitmap? = null,
    val isComposing: Boolean = false,
    val savedToGallery: Boolean = false,
    val shareUri: Uri? = null
) {
    /**
     * Indexes Frames.all() directly, so a selectedFrameIndex outside its range throws instead of
     * returning null; the default 0 needs at least one frame.
     */
    val selectedFrame: Frame get() = Frames.all()[selectedFrameIndex]

    /**
     * Null while the scorecard is not loaded or when selectedPlayerIndex is past the last player.
     */
    val selectedPlayer: PhotoScorecardPlayer?
        get() = scorecard?.players?.getOrNull(selectedPlayerIndex)
}
