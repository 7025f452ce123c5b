package app.load

import kotlinx.coroutines.CompletableDeferred

/**
 * Awaits a [ViewSize]. [awaitSize] suspends until [setSize] has been called and then returns that
 * [ViewSize].
 *
 * [ViewSize] 的等待者。 [awaitSize] 會掛起直到 [setSize] 被呼叫，之後會回傳已經儲存的
 * [ViewSize]。
 *
 */
public class SizeDeferred : SizeProvider() {
    private val job = CompletableDeferred<ViewSize>()

    /**
     * 等待已儲存的 [ViewSize]。如果尚未儲存則會掛起。
     *
     * @return [ViewSize]
     */
    suspend fun awaitSize(): ViewSize {
        return job.await()
    }

    /**
     * Only the first call stores a size. complete ignores any later call, so waiters never see the
     * size change.
     */
    public fun setSize(size: ViewSize) {
        job.complete(size)
    }
}
