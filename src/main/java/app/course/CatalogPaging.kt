package app.course

import app.dto.ScorecardCourseSnapshot
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive

/**
 * Pages through the provider's full course catalog.
 *
 * Each request asks for the rows at `page * pageSize`. Paging stops at the first page that comes
 * back shorter than [pageSize], which ends the catalog.
 *
 * **Dedup.** Snapshots are merged by object id; a copy found on a later page replaces the earlier one.
 *
 * **Progress.** A full page whose rows add no unseen [key] fails, naming the offset reached, instead
 * of paging on to [maxPages].
 *
 * Running past [maxPages] pages fails as well.
 */
suspend fun <T> loadAllPages(
    pageSize: Int,
    maxPages: Int,
    key: (T) -> String?,
    toSnapshot: (T) -> ScorecardCourseSnapshot?,
    fetch: suspend (skip: Int) -> List<T>,
): Result<List<ScorecardCourseSnapshot>> {
    // Insertion order keeps snapshots in first-seen order; a later copy of an id overwrites the
    // value but keeps the earlier position.
    val byId = LinkedHashMap<String, ScorecardCourseSnapshot>()
    val seenIds = HashSet<String>()
    var page = 0
    while (page < maxPages) {
        coroutineContext.ensureActive()
        val skip = page * pageSize
        val rows = fetch(skip)

        var newIds = 0
        for (row in rows) {
            // Progress counts keys, not snapshots, so rows whose snapshot is null still count
            // toward progress.
            key(row)?.let { id -> if (seenIds.add(id)) newIds++ }
            val snapshot = toSnapshot(row) ?: continue
            byId[snapshot.objectId] = snapshot
        }

        // A short page ends the catalog before the progress check, so a final short page of
        // repeats still succeeds.
        if (rows.size < pageSize) return Result.success(byId.values.toList())
        // With pageSize 50, a full page at skip=100 holding only seen keys fails here.
        if (newIds == 0) {
            return Result.failure(CourseException.MessageException("catalog paging made no progress at skip=$skip"))
        }
        page++
    }
    return Result.failure(CourseException.MessageException("catalog exceeded the ${maxPages * pageSize}-course paging cap"))
}
