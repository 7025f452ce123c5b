/*
 * Stores a newly created GPS game's id, zone orders, course name and date text under fixed
 * preference keys. Each call overwrites the values from the previous temporary game.
 */
package app.course2

import app.dto.GpsGameCreation
import app.golf.ui.Preferences

class TempGpsStoreImpl : TempGpsStore {
    override fun saveTempGameInfo(creation: GpsGameCreation, dateTimeText: String) {
        Preferences.putString("temp_gps_game_object_id", creation.gameObjectId)
        Preferences.putInt("temp_gps_game_zone_order1", creation.zoneOrder1)
        Preferences.putInt("temp_gps_game_zone_order2", creation.zoneOrder2)
        Preferences.putString("temp_gps_score_course_name", creation.courseName)
        Preferences.putString("temp_gps_score_date", dateTimeText)
    }
}
