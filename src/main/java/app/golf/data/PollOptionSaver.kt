/*
 * Saves a batch of poll options with one ParseObject.saveAll call on the injected dispatcher,
 * giving Unit on success or an AppErrors.ParseFailure when Parse throws.
 */
package app.golf.data

import com.parse.ParseException
import com.parse.ParseObject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.PollOptionModel

class PollOptionSaver(
    private val io: CoroutineDispatcher
) : PollOptionApi {
    override suspend fun savePollOptions(options: List<Any?>): Result<Unit> = withContext(io) {
        // Items that are not PollOptionModel, nulls included, are dropped without error, so a list
        // like [optionA, null, "x"] saves only optionA.
        val mappedOptions: MutableList<PollOptionModel> = mutableListOf()
        options.forEach { option ->
            if (option is PollOptionModel) {
                mappedOptions.add(option)
            }
        }

        try {
            ParseObject.saveAll(mappedOptions)
            Result.success(Unit)
        } catch (error: ParseException) {
            Result.failure(AppErrors.ParseFailure(error))
        }
    }
}
