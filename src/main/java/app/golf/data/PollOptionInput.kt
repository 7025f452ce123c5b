/*
 * Pairs a poll option's name with its position in the option list.
 */
package app.golf.data

data class PollOptionInput(
    val name: String,
    val order: Int,
)
