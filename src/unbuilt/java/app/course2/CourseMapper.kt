package app.course2

import app.dto.GpsCourseSnapshot
import app.dto.objectIdOf
import tw.com.welnenix.android.infrastructure.parseobject.CourseModel

fun CourseModel.toCourseSummary(): GpsCourseSnapshot {
    val courseId = this.objectIdOf()
    val courseName = this.courseName
    val walkthroughCoverImage = this.walkthroughCoverUrl
    val topViewMapImage = this.topViewMapImage?.url
    // Going through Float makes the version text end in a decimal, e.g. 3 becomes "3.0".
    val gpsImageVersion = this.gpsImageVersion?.toFloat()?.toString()
    val courseHoleNumber = this.holesCount
    // A missing services list becomes an empty list so the snapshot never carries null here.
    val gpsWalkthroughServices = this.gpsWalkthroughServices ?: arrayListOf()
    val holesArray =
        ArrayList(this.holesArray?.map { it.alternativeNumber } ?: emptyList())
    return GpsCourseSnapshot(
        courseId = courseId,
        courseName = courseName,
        walkthroughCoverImage = walkthroughCoverImage,
        topViewMapImage = topViewMapImage,
        gpsImageVersion = gpsImageVersion,
        courseHoleNumber = courseHoleNumber,
        gpsWalkthroughServices = gpsWalkthroughServices,
        holesArray = holesArray
    )
}
