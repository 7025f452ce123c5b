/*
 * Batch-saves handicap records to Parse on the io dispatcher, giving each one an ACL from
 * AclProvider first; a ParseException becomes a failed Result instead of being thrown.
 */
package app.golf.data

import app.golf.ui.AclProvider
import com.parse.ParseException
import com.parse.ParseObject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamHandicapModel

class HandicapRepository2(
    private val io: CoroutineDispatcher,
) : HandicapListSaver {
    override suspend fun saveHandicaps(list: List<Any?>): Result<Unit> = withContext(io) {
        try {
            // Nulls and items of any other type are dropped silently; an empty list that remains
            // is still passed to saveAll.
            val models = list.mapNotNull { it as? GolfTeamHandicapModel }
            // Assign the default ACL to each handicap before saving.
            models.forEach { it.acl = AclProvider.INSTANCE.createPublicAcl() }
            ParseObject.saveAll(models)
            Result.success(Unit)
        } catch (e: ParseException) {
            Result.failure(AppErrors.ParseFailure(e))
        }
    }


}
