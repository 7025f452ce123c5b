package image

import android.graphics.Bitmap
import android.util.Base64
import java.io.ByteArrayOutputStream

/** Images as the account service takes them. */
object ImageUtils {

    private const val JPEG_QUALITY = 90

    /** The bitmap as a JPEG, Base64 encoded without line breaks. */
    fun encode(bitmap: Bitmap): String {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }
}
