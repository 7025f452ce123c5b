package app.game

import app.dto.GameSnapshot
import tw.com.welnenix.android.infrastructure.parseobject.GameModel

/**
 * Mapping helpers for callers that already hold a [GameModel].
 */
object GameMapper {

    @JvmStatic
    fun toGame(game: GameModel): GameSnapshot = game.toGame()

    /**
     * A null list maps to an empty list, not null.
     */
    @JvmStatic
    fun toGames(list: List<GameModel>?): List<GameSnapshot> =
        list?.map { it.toGame() }.orEmpty()
}
