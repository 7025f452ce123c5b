/*
 * Wraps Analytics.trackEvent around an injected Application. The aliases and invoke let callers
 * use it as a use case called like a function.
 */
package analytics

import android.app.Application
import javax.inject.Inject

/** Records a user action for the view models. */
class MixpanelTracker @Inject constructor(private val application: Application) {

    fun track(event: String) {
        Analytics.trackEvent(application, event)
    }

    operator fun invoke(event: String) {
        track(event)
    }
}

typealias TrackMixpanelAction = MixpanelTracker

typealias TrackMixpanelActionUseCase = MixpanelTracker
