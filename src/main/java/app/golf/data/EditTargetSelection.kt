/*
 * Immutable value pairing a nullable target with an untyped leftovers list.
 */
package app.golf.data

data class EditTargetSelection(
    val target: Any?,
    val previousDateLeftovers: List<*>,
)
