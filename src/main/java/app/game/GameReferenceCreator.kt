package app.game

import app.dto.RoundModel

/** A game holding only its objectId, without a fetch. */
interface GameReferenceCreator {
    /**
     * Only the objectId is set, so no other field can be read until the game is fetched.
     */
    fun createReference(gameObjectId: String): RoundModel
}
