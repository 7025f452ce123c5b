package app.game

import app.dto.RoundModel
import com.parse.ParseObject
import tw.com.welnenix.android.infrastructure.parseobject.GameModel

/** Creates a data-less GameModel reference for the given object id. */
class ParseGameReferenceCreator : GameReferenceCreator {
    /**
     * No network call happens here; the returned object carries only the id until it is fetched.
     */
    override fun createReference(gameObjectId: String): RoundModel =
        ParseObject.createWithoutData(GameModel::class.java, gameObjectId)
}
