/*
 * Flattens every game of a tournament into one player list, in game order and then slot order. A
 * slot with a linked account uses that account's id, name and picture, and any other slot uses its
 * nickname. The same person in two games appears twice.
 */
package app.golf.data

import app.dto.UserDto
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel

object TournamentPlayers {
    @JvmStatic
    fun toPlayerList(tournament: GolfTeamTournamentModel): List<UserDto> {
        val players = arrayListOf<UserDto>()
        for (game in tournament.games) {
            for (index in 0 until game.getPlayerNickNameCount()) {
                val nickname = game.getPlayerNickname(index)
                val parsePlayer = game.getPlayer(index)
                // A slot with an empty nickname and no account is skipped. A nickname without an
                // account still adds an entry.
                if (parsePlayer == null && nickname!!.isEmpty())
                    continue

                // Players without an account are listed by their nickname
                (if (parsePlayer == null)
                    UserDto(
                        objectId = null,
                        realName = nickname!!,
                        profilePictureUrl = null,
                    )
                else
                    UserDto(
                        objectId = parsePlayer.objectId,
                        realName = parsePlayer.realName.orEmpty(),
                        profilePictureUrl = parsePlayer.profilePictureUrl,
                    )).let { players.add(it) }
            }
        }

        return players
    }
}
