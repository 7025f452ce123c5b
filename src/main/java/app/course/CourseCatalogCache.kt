/*
 * Caches a course list in memory, backed by a JSON string in ScorecardCourseStorage that is read
 * only once, on first access under the mutex. getCatalog returns the cached list with a freshness
 * flag and never fetches. getOrStartLoad makes concurrent callers share one fetch, which runs on
 * the class's own scope. saveCourses then stores a successful result in memory and in the store,
 * and clears pendingLoad. The loaded, cached and pendingLoad fields are read and written only
 * while the mutex is held.
 */
package app.course

import app.dto.ScorecardCourseSnapshot
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class CourseCatalogCache(
  private val store: ScorecardCourseStorage,
  private val clock: Clock,
  private val io: CoroutineDispatcher
) {
  /**
   * Pairs the courses with the clock time they were saved; isFresh uses that time, and toJson
   * persists it as fetchedAt.
   */
  private class CachedCatalog(
    val courses: List<ScorecardCourseSnapshot>,
    val fetchedAt: Long
  )

  private val mutex = Mutex()
  // Own scope that is never cancelled, so a started load completes even if
  // its caller stops waiting.
  private val scope = CoroutineScope(io + SupervisorJob())

  // Guarded by mutex
  private var loaded = false
  /**
   * Stays null until a store read or a fetch succeeds; a failed fetch leaves any earlier value in
   * place.
   */
  private var cached: CachedCatalog? = null
  /**
   * Set while a fetch is in flight and cleared by saveCourses whether or not the fetch succeeded,
   * so the next caller after completion starts a new fetch.
   */
  private var pendingLoad: Deferred<Result<List<ScorecardCourseSnapshot>>>? = null

  /**
   * Returns null when neither the store nor any fetch has supplied courses.
   */
  suspend fun getCatalog(): ScorecardCourseCatalog? =
    withContext(io) {
      mutex.withLock {
        loadFromStore()
        cached?.let { ScorecardCourseCatalog(it.courses, isFresh(it)) }
      }
    }

  // The fetch runs on this class's own scope, independent of any caller:
  // if the caller cancels, the load still completes.
  // Callers share the single in-flight load and only cancel their own wait.
  suspend fun getOrStartLoad(
    fetch: suspend () -> Result<List<ScorecardCourseSnapshot>>
  ): Result<List<ScorecardCourseSnapshot>> {
    // Checking and setting pendingLoad in one locked step stops two callers from both launching a
    // fetch; await runs outside the lock because saveCourses must take the same non-reentrant
    // mutex to finish the load.
    val load = withContext(io) { mutex.withLock { loadFromStore(); pendingLoad ?: launchLoad(fetch).also { pendingLoad = it } } }
    return load.await()
  }

  private fun launchLoad(
    fetch: suspend () -> Result<List<ScorecardCourseSnapshot>>
  ): Deferred<Result<List<ScorecardCourseSnapshot>>> =
    scope.async {
      // Stays null when the fetch returns a failure, so saveCourses keeps the old cache and only
      // clears pendingLoad.
      var fetched: List<ScorecardCourseSnapshot>? = null
      try {
        // The fetch's Result is returned unchanged to every waiter; if fetch throws, the finally
        // block still runs and await rethrows the exception to each caller.
        fetch().onSuccess { fetched = it }
      } finally {
        // Persist and clear the pending load even if this coroutine is cancelled.
        withContext(NonCancellable) { saveCourses(fetched) }
      }
    }

  private suspend fun saveCourses(courses: List<ScorecardCourseSnapshot>?) {
    mutex.withLock {
      if (courses != null) {
        val now = clock.now()
        cached = CachedCatalog(courses, now)
        // A failed store write is ignored, and the in-memory cache stays updated.
        runCatching { store.saveJson(toJson(courses, now)) }
      }
      pendingLoad = null
    }
  }

  private fun loadFromStore() {
    // Marked loaded before reading, so an empty or failed read is not retried and the cache stays
    // null until a fetch.
    if (loaded) return
    loaded = true
    cached = runCatching { store.getJson()?.let { parseCache(it) } }.getOrNull()
  }

  /**
   * With fetchedAt 1_000_000, a now of 1_599_999 gives 599_999, which is fresh; a now of 1_600_000
   * is stale.
   */
  private fun isFresh(c: CachedCatalog): Boolean =
    clock.now() - c.fetchedAt < CLIENT_TTL_MILLIS

  // Missing or mistyped fields yield null for the whole cache or skip the
  // affected entry; malformed JSON throws and is caught by loadFromStore.
  private fun parseCache(json: String): CachedCatalog? {
    val root = JsonParser.parseString(json) as? JsonObject ?: return null
    // Only version 1, as written by toJson, is accepted; a missing or different version discards
    // the whole cache.
    if (root.optInt("version") != 1) return null
    val fetchedAt = root.optLong("fetchedAt") ?: return null
    // Gson's getAsJsonArray throws if "courses", or later "zones", is not an array; loadFromStore
    // catches this and drops the whole cache.
    val coursesArray = root.getAsJsonArray("courses") ?: return null
    val courses = coursesArray.mapNotNull { elem ->
      val o = elem as? JsonObject ?: return@mapNotNull null
      val id = o.optString("id") ?: return@mapNotNull null
      val name = o.optString("name") ?: return@mapNotNull null
      // A zone missing its id, name or numeric order is dropped.
      val zones = o.getAsJsonArray("zones").asListOrEmpty().mapNotNull { z ->
        val zo = z as? JsonObject ?: return@mapNotNull null
        ScorecardCourseSnapshot.Zone(
          objectId = zo.optString("id") ?: return@mapNotNull null,
          zoneName = zo.optString("name") ?: return@mapNotNull null,
          order = zo.optInt("order") ?: return@mapNotNull null
        )
      }
      // A course with no valid zones is skipped.
      if (zones.isEmpty()) return@mapNotNull null
      ScorecardCourseSnapshot(
        objectId = id,
        courseName = name,
        defaultCourseName = o.optString("defaultName"),
        zones = zones,
        latitude = o.optDouble("latitude"),
        longitude = o.optDouble("longitude"),
        sortingOrder = o.optInt("sortingOrder")
      )
    }
    // The list may be empty if every entry was skipped; it still counts as a cached catalog.
    return CachedCatalog(courses, fetchedAt)
  }

  /**
   * Writes the keys parseCache reads; null optional fields are omitted, and parseCache reads them
   * back as null.
   */
  private fun toJson(courses: List<ScorecardCourseSnapshot>, fetchedAt: Long): String =
    JsonObject()
      .apply {
        addProperty("version", CACHE_VERSION)
        addProperty("fetchedAt", fetchedAt)
        add(
          "courses",
          JsonArray().apply {
            courses.forEach { c ->
              add(
                JsonObject().apply {
                  addProperty("id", c.objectId)
                  addProperty("name", c.courseName)
                  c.defaultCourseName?.let { addProperty("defaultName", it) }
                  c.latitude?.let { addProperty("latitude", it) }
                  c.longitude?.let { addProperty("longitude", it) }
                  c.sortingOrder?.let { addProperty("sortingOrder", it) }
                  add(
                    "zones",
                    JsonArray().apply {
                      c.zones.forEach { z ->
                        add(
                          JsonObject().apply {
                            addProperty("id", z.objectId)
                            addProperty("name", z.zoneName)
                            addProperty("order", z.order)
                          }
                        )
                      }
                    }
                  )
                }
              )
            }
          }
        )
      }
      .toString()

  private fun JsonArray?.asListOrEmpty(): List<JsonElement> = this?.toList() ?: emptyList()

  // Gson's getAs* accessors throw on a type mismatch (string vs number,
  // etc.); these return null instead.
  private fun JsonObject.primitive(key: String): JsonPrimitive? =
    get(key)?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive
  private fun JsonObject.optString(key: String): String? =
    primitive(key)?.takeIf { it.isString }?.asString
  private fun JsonObject.optInt(key: String): Int? =
    primitive(key)?.takeIf { it.isNumber }?.asInt
  private fun JsonObject.optLong(key: String): Long? =
    primitive(key)?.takeIf { it.isNumber }?.asLong
  private fun JsonObject.optDouble(key: String): Double? =
    primitive(key)?.takeIf { it.isNumber }?.asDouble

  companion object {
    private const val CACHE_VERSION = 1
    /**
     * 600_000 ms is ten minutes.
     */
    private const val CLIENT_TTL_MILLIS = 600_000L
  }
}
