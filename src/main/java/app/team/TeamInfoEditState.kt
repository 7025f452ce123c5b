/*
 * Holds the progress, outcome and error of leaving or deleting a team.
 */
package app.team

data class TeamInfoEditState(
    val isLeaving: Boolean = false,
    val isDeleting: Boolean = false,
    val left: Boolean = false,
    val deleted: Boolean = false,
    val wrongPassword: Boolean = false,
    val error: String? = null,
) {
    /**
     * True during either operation, so a second one cannot start.
     */
    val isBusy: Boolean
        get() = isLeaving || isDeleting
}
