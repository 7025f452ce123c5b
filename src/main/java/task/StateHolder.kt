/*
 * Abstract holder of a function that returns a non-null state value.
 */
package task

abstract class StateHolder<out T : Any> private constructor(
    private val state: () -> T
)
