/*
 * Maps a view to an iterator over its direct children, or to null when it is not a ViewGroup.
 * descendantsSequence passes it to ViewTreeIterator to expand each node.
 */
package app.view.tree

import android.view.View
import android.view.ViewGroup

internal class DescendantsMapper private constructor() : (View) -> Iterator<View>? {
    override fun invoke(view: View): Iterator<View>? = descendantsOf(view)

    fun descendantsOf(view: View): Iterator<View>? {
        return if (view is ViewGroup) {
            childrenSequence(view).iterator()
        } else {
            null
        }
    }

    companion object {
        @JvmField
        val instance = DescendantsMapper()
    }
}
