/*
 * A single shared function object that returns a ViewParent's own parent, used as the step
 * function of generateSequence.
 */
package app.view.tree

import android.view.ViewParent

internal class ParentGetter private constructor() : (ViewParent) -> ViewParent? {
    override fun invoke(parent: ViewParent): ViewParent? = parentOf(parent)

    fun parentOf(parent: ViewParent): ViewParent? = parent.parent

    companion object {
        @JvmField
        val instance = ParentGetter()
    }
}
