/*
 * Puts the Topics API behind an interface that returns futures. create returns null when
 * TopicsManager.obtain gives no manager, so callers must handle that case. Otherwise getTopics
 * starts the suspending request in a coroutine and hands the Deferred to FutureAdapters.toFuture.
 */
package app.topics

import adapters.FutureAdapters
import android.content.Context
import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest
import androidx.privacysandbox.ads.adservices.topics.TopicsManager
import futures.ResultFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

abstract class TopicsProvider {
    abstract fun getTopics(request: GetTopicsRequest) : ResultFuture

    companion object {
        @JvmStatic
        fun create(context: Context) : TopicsProvider? {
            val manager = TopicsManager.obtain(context)
            return if (manager != null) TopicsProviderImpl(manager) else null
        }
    }

    private class TopicsProviderImpl(
        private val manager: TopicsManager
    ) : TopicsProvider() {
        override fun getTopics(request: GetTopicsRequest) : ResultFuture {
            return FutureAdapters.toFuture(
                CoroutineScope(Dispatchers.Default).async {
                    manager.getTopics(request)
                }
            )
        }
    }
}
