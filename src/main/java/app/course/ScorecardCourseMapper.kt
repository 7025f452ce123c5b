/*
 * Turns a course model into a scorecard snapshot, or into null when any required piece is missing
 * or unreadable. It also looks up a course's zones by id. Model reads are wrapped in runCatching,
 * so a getter that throws counts as absent. Zones must pass the validity check before they are
 * converted, so a course whose zones all fail is itself rejected.
 */
package app.course

import app.dto.ObjectIds
import app.dto.ScorecardCourseSnapshot
import tw.com.welnenix.android.infrastructure.parseobject.CourseModel
import tw.com.welnenix.android.infrastructure.parseobject.CourseZoneModel

object ScorecardCourseMapper {
    fun getZonesByIds(
        course: CourseModel,
        zoneIds: List<String>
    ): List<CourseZoneModel>? {
        if (zoneIds.isEmpty()) return null
        // Zones are returned only for a course that also maps to a snapshot.
        toScorecardCourse(course) ?: return null
        val zoneSnapshots = getCourseZones(course)
            .mapNotNull { zone ->
                val id = zone.objectId?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
                id to zone
            }
            .toMap()

        val orderedZones = zoneIds.mapNotNull { zoneSnapshots[it] }
        // The lookup is all or nothing: ids [a, b, c] with c unknown give two zones, so the result
        // is null. A duplicate id repeats the same zone and still matches the size.
        return if (orderedZones.size == zoneIds.size) orderedZones else null
    }

    fun toScorecardCourse(course: CourseModel): ScorecardCourseSnapshot? {
        val objectId = ObjectIds.objectIdOf(course)
        if (objectId.isNullOrBlank()) return null

        val name = runCatching { course.courseName }.getOrNull()?.trim().orEmpty()
        if (name.isEmpty()) return null

        val location = runCatching { course.geoLocation }.getOrNull() ?: return null
        val zones = getCourseZones(course)
            .mapNotNull { zone -> toZoneInfo(zone) }
            .sortedWith(compareBy({ it.zoneName }, { it.objectId }))
        if (zones.isEmpty()) return null

        val defaultCourseName = runCatching { course.defaultCourseName }
            .getOrNull()
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
        // A missing or non-numeric sorting order leaves null; a fractional value is truncated by
        // toInt.
        val sortingOrder = (runCatching { course.getNumber("courseSortingOrder") }
            .getOrNull() as? Number)?.toInt()

        return ScorecardCourseSnapshot(
            objectId = objectId,
            courseName = name,
            defaultCourseName = defaultCourseName,
            zones = zones,
            latitude = location.latitude,
            longitude = location.longitude,
            sortingOrder = sortingOrder
        )
    }

    private fun getCourseZones(model: CourseModel): List<CourseZoneModel> {
        return runCatching { model.courseZonesArray }
            .getOrNull()
            .orEmpty()
            .filter { zone -> isValidZone(zone) }
    }

    private fun isValidZone(zone: CourseZoneModel): Boolean {
        return zone.isDataAvailable &&
            !zone.objectId.isNullOrBlank() &&
            runCatching { zone.zoneName }.getOrNull()?.trim()?.isNotEmpty() == true &&
            parseZoneOrder(zone) != null &&
            ZoneNumberValidator.isValid(runCatching { zone.zoneNumberJSON }.getOrNull())
    }

    private fun toZoneInfo(zone: CourseZoneModel): ScorecardCourseSnapshot.Zone? {
        val objectId = zone.objectId?.takeIf { it.isNotBlank() } ?: return null
        val zoneName = runCatching { zone.zoneName }.getOrNull()?.trim().orEmpty()
        if (zoneName.isEmpty()) return null
        val order = parseZoneOrder(zone) ?: return null
        return ScorecardCourseSnapshot.Zone(
            objectId = objectId,
            zoneName = zoneName,
            order = order
        )
    }

    // Accepts only finite, whole-number orders.
    private fun parseZoneOrder(zone: CourseZoneModel): Int? {
        val raw = runCatching { zone.getNumber("order") }.getOrNull() as? Number ?: return null
        val value = raw.toDouble()
        // Checks the value against its Int round trip, so 3.0 passes and 2.5 fails. Values outside
        // the Int range also fail, because the converted value differs.
        if (!value.isFinite() || value != raw.toInt().toDouble()) {
            return null
        }
        return raw.toInt()
    }
}
