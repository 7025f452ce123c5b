/*
 * Team search results split into joined and other teams, either nullable.
 */
package app.golf.data

import app.dto.GolfTeam

data class SearchResult(
    val joinedTeams: List<GolfTeam>?,
    val otherTeams: List<GolfTeam>?,
)
