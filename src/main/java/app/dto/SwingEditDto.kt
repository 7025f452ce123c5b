/*
 * Swing edit data: a nullable title and note plus a non-null, untyped rulers list.
 */
package app.dto

data class SwingEditDto(
    val title: String?,
    val note: String?,
    val rulers: List<*>
)
