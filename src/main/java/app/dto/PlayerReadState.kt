/*
 * Groups unread and account counts with a read-flag array and an untyped list.
 */
package app.dto

class PlayerReadState(
    val unreadCount: Int,
    val accountCount: Int,
    val isReadArray: BooleanArray,
    val hasAccountPlayers: List<*>,
)
