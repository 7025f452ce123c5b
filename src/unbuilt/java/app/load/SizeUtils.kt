package app.load

import com.bumptech.glide.g_2
import com.bumptech.glide.n_2
import d4.l_2
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * 取得 [ViewSize] 值的流程
 *
 * @return Flow<ViewSize> flow
 */
public fun n_2.getSizeFlow(size: SizeProvider): Flow<ViewSize> {
    return createSizeFlow(size)
}

/**
 * 建立 [ViewSize] 的流程，流程關閉時會清除 target。
 *
 * @param size 尺寸設置的來源。
 * @return Flow<ViewSize> 測量的流程
 */
private fun n_2.createSizeFlow(size: SizeProvider): Flow<ViewSize> {
    val requestManager = g_2.d(this)
    // callbackFlow requires awaitClose. It keeps the flow open until the collector cancels, then
    // runs the cleanup below with the same target.
    return callbackFlow {
        // 把 target 交給 request，流程關閉時由 requestManager 清除。
        val target = SizeReadyCallback(this, size)
        g_2.b(this@createSizeFlow, target)
        awaitClose {
            requestManager.m(target)
        }
    }
}


public fun isValidDimension(dimension: Int): Boolean {
    return l_2.s(dimension)
}
