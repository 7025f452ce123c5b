package app.load

import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.intoDirect
import com.bumptech.glide.requestManager
import com.bumptech.glide.util.Util
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * 取得 [ViewSize] 值的流程
 *
 * @return Flow<ViewSize> flow
 */
public fun RequestBuilder<*>.getSizeFlow(size: SizeProvider): Flow<ViewSize> {
    return createSizeFlow(size)
}

/**
 * 建立 [ViewSize] 的流程，流程關閉時會清除 target。
 *
 * @param size 尺寸設置的來源。
 * @return Flow<ViewSize> 測量的流程
 */
private fun RequestBuilder<*>.createSizeFlow(size: SizeProvider): Flow<ViewSize> {
    val requestManager = requestManager()
    // callbackFlow requires awaitClose. It keeps the flow open until the collector cancels, then
    // runs the cleanup below with the same target.
    return callbackFlow {
        // 把 target 交給 request，流程關閉時由 requestManager 清除。
        val target = SizeReadyCallback(this, size)
        this@createSizeFlow.intoDirect(target)
        awaitClose {
            requestManager.clear(target)
        }
    }
}


public fun isValidDimension(dimension: Int): Boolean {
    return Util.isValidDimension(dimension)
}
