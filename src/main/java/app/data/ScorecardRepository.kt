package app.data

import android.graphics.Bitmap
import android.net.Uri
import app.cards.ui.ScorecardRenderer
import app.dto.PhotoScorecard

/**
 * What the photo scorecard flow reads and writes: the game's scorecard, the picked photo, the
 * framed picture and its copy in the gallery. [app.media.ImageStore] implements it.
 */
interface ScorecardRepository {

    /**
     * A null record means no scorecard came back for name.
     */
    suspend fun fetchRecord(name: String): PhotoScorecard?

    suspend fun decodeScaledBitmap(uri: Uri, maxLongEdge: Int = 2048): Bitmap?

    /** Draws [bitmap] under the frame asset [name] with [text]; null when that fails. */
    suspend fun uploadBitmap(bitmap: Bitmap, name: String, text: ScorecardRenderer.ScorecardText): Bitmap?

    suspend fun saveToGallery(bitmap: Bitmap, displayName: String): Uri?
}
