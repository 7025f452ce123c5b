/*
 * Holds the progress, outcome and error of a user leaving a team.
 */
package app.team

data class TeamNormalUserSettingState(
    val isLeaving: Boolean = false,
    val left: Boolean = false,
    val error: String? = null,
)
