/*
 * Builds a GPS issue feedback record from a device report, links it to the current user and saves
 * it on the given dispatcher. Only Parse exceptions become a failed Result; other errors propagate
 * to the caller.
 */
package app.course2

import app.dto.DeviceReport
import com.parse.ParseACL
import com.parse.ParseException
import com.parse.ParseUser
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import tw.com.welnenix.android.infrastructure.parseobject.GPSIssueFeedback
import tw.com.welnenix.android.infrastructure.parseobject.UserModel

class GpsIssueReporter(private val io: CoroutineDispatcher) : GpsIssueSource {
    override suspend fun submitFeedback(report: DeviceReport): Result<Unit> = withContext(io) {
        try {
            val feedback = GPSIssueFeedback().apply {
                setHoleNumber(report.holeNumber)
                setCourseName(report.courseName)
                setAppVersion(report.appVersion)
                setCategory(report.category)
                setDetail(report.detail)
                setOS(report.os)
                setOSVersion(report.osVersion)
                setPhoneModel(report.phoneModel)
                setManufacturer(report.manufacturer)
                // Anyone can read and write the saved record.
                acl = ParseACL().apply {
                    setPublicReadAccess(true)
                    setPublicWriteAccess(true)
                }
                // If there is no current user, or that user is not a UserModel, the as? cast
                // yields null and the user is set to null.
                setUser(ParseUser.getCurrentUser() as? UserModel)
            }
            // The save call blocks, so the whole body runs inside withContext(io).
            feedback.save()
            Result.success(Unit)
        } catch (e: ParseException) {
            Result.failure(RepositoryException.WrappedException(e))
        }
    }
}
