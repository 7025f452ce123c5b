/*
 * Converts Parse course, hole, ad and flyover models into plain DTOs for the app layer. Each
 * mapper copies fields from one model into a new DTO, turns some nulls into defaults and reduces
 * file objects to their URLs.
 */
package app.course2

import app.dto.CourseAdDto
import app.dto.CourseHoleDto
import app.dto.FlyoverVideoDto
import app.dto.GpsCourseSnapshot
import app.dto.objectIdOf
import tw.com.welnenix.android.infrastructure.parseobject.CourseAds
import tw.com.welnenix.android.infrastructure.parseobject.CourseFlyoverVideoModel
import tw.com.welnenix.android.infrastructure.parseobject.CourseHoleModel
import tw.com.welnenix.android.infrastructure.parseobject.CourseModel

fun CourseModel.toCourseSummary(): GpsCourseSnapshot {
    val courseId = this.objectIdOf()
    val courseName = this.courseName
    val walkthroughCoverImage = this.walkthroughCoverUrl
    val topViewMapImage = this.topViewMapImage?.url
    // The version goes through Float, so a stored 2 becomes "2.0"; an absent version stays null.
    val gpsImageVersion = this.gpsImageVersion?.toFloat()?.toString()
    val courseHoleNumber = this.holesCount
    // Missing services or holes become empty lists rather than null, and the hole alternative
    // numbers keep the order of the holes array.
    val gpsWalkthroughServices = this.gpsWalkthroughServices ?: arrayListOf()
    val holesArray =
        ArrayList(this.holesArray?.map { it.alternativeNumber } ?: emptyList())
    return GpsCourseSnapshot(
        objectId = courseId,
        courseName = courseName,
        walkthroughCoverUrl = walkthroughCoverImage,
        topViewMapImageUrl = topViewMapImage,
        gpsImageVersion = gpsImageVersion,
        holesCount = courseHoleNumber,
        gpsWalkthroughServices = gpsWalkthroughServices,
        holeAlternativeNumbers = holesArray
    )
}

object CourseHoleMapper {
    /**
     * A null name, zone or alternative number becomes an empty string, while the image URLs may
     * still be null.
     */
    fun toCourseHole(hole: CourseHoleModel): CourseHoleDto = CourseHoleDto(
        objectId = hole.objectId,
        courseName = hole.courseName.orEmpty(),
        zoneName = hole.zoneName.orEmpty(),
        holeNumber = hole.holeNumber,
        alternativeNumber = hole.alternativeNumber.orEmpty(),
        flyoverImageUrl = hole.flyoverImageUrl,
        greenImageFileUrl = hole.greenImageFileUrl,
        greenImageFileBUrl = hole.greenImageFileBUrl,
    )
}

object CourseAdsMapper {
    /**
     * An absent GIF or image file gives a null URL.
     */
    fun map(ad: CourseAds): CourseAdDto = CourseAdDto(
        objectId = ad.objectId,
        videoLink = ad.videoLink,
        adName = ad.adName,
        adIndex = ad.adIndex,
        adGifUrl = ad.adGif?.url,
        adImageUrl = ad.adImage?.url,
    )
}

/**
 * The arguments are positional, so their order must match the FlyoverVideoDto constructor.
 */
fun CourseFlyoverVideoModel.toFlyover(): FlyoverVideoDto =
    FlyoverVideoDto(objectId, videoName, mp4HighQualityURL, youtubeKey)
