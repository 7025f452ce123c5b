package app.load

import android.graphics.drawable.Drawable

/**
 * 非 `SUCCEEDED` 狀態下的佔位圖片結果。
 *
 * @property status 可為 [LoadStatus.CLEARED]、[LoadStatus.RUNNING] 或 [LoadStatus.FAILED]，不可為 [LoadStatus.SUCCEEDED]。
 * @property placeholder null 代表沒有佔位圖片。
 */
public data class PlaceholderResult(
    override val status: LoadStatus,
    val placeholder: Drawable?
) : LoadResult() {
    init {
        when (status) {
            LoadStatus.CLEARED,
            LoadStatus.RUNNING,
            LoadStatus.FAILED -> {
                // no-op
            }
            // SUCCEEDED fails construction. Calling copy runs this check too, so copying with
            // SUCCEEDED also throws.
            LoadStatus.SUCCEEDED -> throw IllegalArgumentException("Failed requirement.")
        }
    }

    override fun toString(): String {
        return "Placeholder(status=$status, placeholder=$placeholder)"
    }
}
