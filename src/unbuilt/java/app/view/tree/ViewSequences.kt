/*
 * Builds lazy sequences over a ViewGroup's direct children, and through ViewTreeIterator over its
 * deeper descendants. Each iteration starts a fresh index-based iterator.
 */
package app.view.tree

import android.view.View
import android.view.ViewGroup

fun childrenSequence(viewGroup: ViewGroup) = Sequence { viewGroup.childIterator() }

fun descendantsSequence(viewGroup: ViewGroup) = Sequence {
    ViewTreeIterator(
        childrenSequence(viewGroup).iterator(),
        DescendantsMapper.instance
    )
}

fun ViewGroup.childIterator(): MutableIterator<View> {
    return object : MutableIterator<View> {
        private var index = 0

        override fun hasNext(): Boolean = index < childCount

        override fun next(): View = getChildAt(index++) ?: throw IndexOutOfBoundsException()

        /**
         * Steps the index back before removing, so the next child, which now sits at that slot, is
         * returned next.
         */
        override fun remove() {
            index -= 1
            removeViewAt(index)
        }
    }
}
