package location

import android.location.Location
import api.ApiConstants
import com.parse.ParseGeoPoint
import com.parse.ParseInstallation

/**
 * Stores the device's last known position on the Parse installation, under
 * [ApiConstants.LOCATION_KEY], where the course lists read it to sort courses by distance.
 */
class LocationReporter {

    fun report(location: Location) {
        val installation = ParseInstallation.getCurrentInstallation()
        installation.put(ApiConstants.LOCATION_KEY, ParseGeoPoint(location.latitude, location.longitude))
        installation.saveInBackground()
    }
}
