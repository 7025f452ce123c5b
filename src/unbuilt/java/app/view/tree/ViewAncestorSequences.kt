package app.view.tree

import android.view.View
import android.view.ViewGroup
import android.view.ViewParent

/**
 * Produce a sequence of this view followed by all of its descendants.
 */
fun View.viewAndDescendants(): Sequence<View> = sequence {
    // The view itself always comes first; a non-group yields only itself.
    yield(this@viewAndDescendants)
    if (this@viewAndDescendants is ViewGroup) {
        yieldAll(descendantsSequence(this@viewAndDescendants))
    }
}

/**
 * Starts at the direct parent and stops at the first null, so a detached view gives an empty
 * sequence.
 */
fun View.parentSequence(): Sequence<ViewParent> = generateSequence(parent, ParentGetter.instance)
