/*
 * Hosts a Rive animation view inside Compose and drives its selection state. The factory
 * initializes Rive once, then loads the resource with a named state machine and retries without it
 * if that load throws. It also makes the view neither clickable nor focusable. Each recomposition
 * runs the update, which fires select or unselect only when the selection differs from the one
 * last applied.
 */
package dalnelia

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.rive.runtime.kotlin.RiveAnimationView
import app.rive.runtime.kotlin.core.Rive

/**
 * Set by initRive after the first Rive.init call, so views created later skip initialization.
 */
private var initialized = false

@Composable
fun RiveAnimation(
    resId: Int,
    selected: Boolean,
    modifier: Modifier = Modifier,
) {
    AndroidView(
        factory = { ctx -> createRiveView(resId, ctx) },
        modifier = modifier,
        update = { view -> updateSelected(selected, view) },
    )
}

private fun createRiveView(resId: Int, ctx: Context): RiveAnimationView {
    initRive(ctx)
    val view = RiveAnimationView(ctx)
    runCatching {
        view.setRiveResource(resId, stateMachineName = "State Machine 3s", autoplay = true)
    }.onFailure {
        // Load again without the named state machine
        view.setRiveResource(resId, autoplay = true)
    }
    view.isClickable = false
    view.isFocusable = false
    return view
}

private fun updateSelected(selected: Boolean, view: RiveAnimationView) {
    // The tag holds the last applied selection so the state is fired only on change
    if (view.tag != selected) {
        view.tag = selected
        // Posted to the view's queue, so the state is fired after the current update call returns.
        view.post { fireSelectState(view, selected) }
    }
}

private fun fireSelectState(view: RiveAnimationView, selected: Boolean) {
    // Any exception from fireState is discarded, for example when the fallback load left the view
    // without this state machine.
    runCatching {
        view.fireState("State Machine 3s", if (selected) "select" else "unselect")
    }
}

private fun initRive(context: Context) {
    if (!initialized) {
        Rive.init(context.applicationContext)
        initialized = true
    }
}
