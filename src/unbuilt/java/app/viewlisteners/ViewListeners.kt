/*
 * Attaches dispose listeners to views by storing a ListenerList in each view's tag. Callers can
 * fire those listeners for a whole subtree or for only the direct children. A separate Boolean tag
 * marks views, and hasMarkedAncestor searches the parent chain for a marked view.
 */
package app.viewlisteners

import android.view.View
import android.view.ViewGroup
import app.view.tree.getAllViews
import app.view.tree.getChildren
import app.view.tree.getParents

private val holderTagKey = ViewTagKeys.listenerHolderTag
private val booleanTagKey = ViewTagKeys.markedTag

fun View.addDisposeListener(listener: DisposeListener) {
    getHolder()
        .addListener(listener)
}

fun View.disposeDescendants() {
    getAllViews()
        .forEach {
            // A holder is created for each visited view even if that view has no listeners.
            val holder = it.getHolder()
            holder.notifyListeners()
        }
}

fun ViewGroup.disposeChildren() {
    getChildren().forEach { it.getHolder().notifyListeners() }
}

// Returns the listener list stored in the view's tag, creating it on first use.
private fun View.getHolder(): ListenerList {
    // A missing tag casts to null, but any other object stored under this key throws
    // ClassCastException.
    var holder = getTag(holderTagKey) as ListenerList?
    if (holder == null) {
        holder = ListenerList()
        setTag(holderTagKey, holder)
    }
    return holder
}

/**
 * A missing tag or one that is not a Boolean reads as false.
 */
val View.isMarked: Boolean
    get() = when (val value = getTag(booleanTagKey)) {
        is Boolean -> value
        else -> false
    }

fun View.hasMarkedAncestor(): Boolean =
    getParents().any { it is View && it.isMarked }


fun View.removeDisposeListener(listener: DisposeListener) {
    getHolder().removeListener(listener)
}

fun View.setMarked(value: Boolean) {
    setTag(booleanTagKey, value)
}
