/*
 * Converts one Parse zone into a ZoneSnapshot by copying its id, name and order, plus five string
 * lists read from its zone info.
 */
package app.course2

import app.dto.ZoneSnapshot
import tw.com.welnenix.android.infrastructure.parseobject.CourseZoneModel

/** Mapping helpers turning Parse zone objects into [ZoneSnapshot]s. */
object CourseZoneMapper {
  fun toZone(zone: CourseZoneModel): ZoneSnapshot {
    val info = zone.zoneInfo
    // If zoneInfo is null, or any one list in it is null, that field becomes an empty list instead
    // of null.
    return ZoneSnapshot(
      objectId = zone.objectId,
      zoneName = zone.zoneName,
      order = zone.order,
      par = info?.par?.toList() ?: emptyList<String>(),
      blue = info?.blue?.toList() ?: emptyList<String>(),
      white = info?.white?.toList() ?: emptyList<String>(),
      red = info?.red?.toList() ?: emptyList<String>(),
      men = info?.men?.toList() ?: emptyList<String>(),
    )
  }
}
