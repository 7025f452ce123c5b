/*
 * Adapts the scorecard repository to Android services, turning failures into null results.
 * Scorecard frames are rendered on the Default dispatcher. Images are read from content URIs
 * downsampled by a power-of-two factor, and JPEGs are written into the shared images collection
 * through MediaStore. Game records come from the score API, with a second request made if the
 * first yields nothing.
 */
package app.media

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import app.cards.ui.ScorecardRenderer
import app.data.ScorecardRepository
import app.dto.PhotoScorecard
import app.game.GameResultBuilder
import app.game.GolfApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.max

class ImageStore(
    private val context: Context,
    private val scoreApi: GolfApi
) : ScorecardRepository {

    override suspend fun uploadBitmap(
        bitmap: Bitmap,
        name: String,
        text: ScorecardRenderer.ScorecardText
    ): Bitmap? {
        // Rendering is CPU work, so it runs on Default rather than IO. Any exception thrown by
        // renderFrame becomes a null result.
        return withContext(Dispatchers.Default) {
            runCatching {
                ScorecardRenderer.renderFrame(
                    context,
                    name,
                    bitmap,
                    text
                )
            }.getOrNull()
        }
    }

    override suspend fun decodeScaledBitmap(
        uri: Uri,
        maxLongEdge: Int
    ): Bitmap? {
        return withContext(Dispatchers.IO) {
            runCatching {
                // The first pass only fills outWidth and outHeight and allocates no pixels. That
                // stream is used up, so a second one is opened for the real decode.
                val bounds = BitmapFactory.Options().apply {
                    inJustDecodeBounds = true
                }
                context.contentResolver.openInputStream(uri)?.use { stream ->
                    BitmapFactory.decodeStream(stream, null, bounds)
                }

                // Double the sample size until the longer edge fits into maxLongEdge
                var sampleSize = 1
                var w = bounds.outWidth
                var h = bounds.outHeight
                // Example: a 4000x3000 image with maxLongEdge 1024 gives 4000, then 2000, then
                // 1000, which stops at sampleSize 4 and yields about 1000x750. Powers of two match
                // the decoder's own rounding of inSampleSize.
                while (max(w, h) / sampleSize > maxLongEdge) {
                    sampleSize *= 2
                }

                val options = BitmapFactory.Options().apply {
                    inSampleSize = sampleSize
                }

                // If the resolver gives no stream, the decode is skipped and the result is null.
                context.contentResolver.openInputStream(uri)?.use { stream ->
                    BitmapFactory.decodeStream(stream, null, options)
                }
            }.getOrNull()
        }
    }

    override suspend fun fetchRecord(name: String): PhotoScorecard? = withContext(Dispatchers.IO) {
        // The call with true is tried first. The call with false runs only when this chain gives
        // null, either because the request failed or because fromGame returned null.
        val live = scoreApi.fetchSingleGame(name, true)
            .getOrNull()
            ?.let(GameResultBuilder::fromGame)

        if (live != null) {
            live
        } else {
            scoreApi.fetchSingleGame(name, false)
                .getOrNull()
                ?.let(GameResultBuilder::fromGame)
        }
    }

    /**
     * Saves the provided [bitmap] as a JPEG to the shared gallery (`Pictures/Welnenix+`)
     * via [MediaStore] and returns the new item's [Uri], or null if saving failed.
     */
    override suspend fun saveToGallery(bitmap: Bitmap, displayName: String): Uri? = withContext(Dispatchers.IO) {
        runCatching {
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                // The RELATIVE_PATH column exists only from API 29, so older versions leave it
                // out.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(
                        MediaStore.Images.Media.RELATIVE_PATH,
                        "Pictures/Welnenix+"
                    )
                }
            }
            val resolver = context.contentResolver
            val collection: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            // If insert returns null, nothing is written and null is returned.
            val uri = resolver.insert(collection, values)
            if (uri != null) {
                resolver.openOutputStream(uri)?.use { stream ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, stream)
                }
            }
            uri
        }.getOrNull()
    }
}
