/*
 * Loads CourseModel records through Parse queries, first from the local "CoursesInfo" pin and then
 * from the server, pinning what the server returns. It also builds new GameModel objects and saves
 * or loads games. find, get and save are blocking Parse calls. Every failure is printed and turned
 * into a null result.
 */
package tw.com.welnenix.android.score.repository

import com.parse.ParseACL
import com.parse.ParseException
import com.parse.ParseInstallation
import com.parse.ParseObject
import com.parse.ParseUser

import java.util.Collections
import java.util.Date

import tw.com.welnenix.android.parseobject.CourseModel
import tw.com.welnenix.android.parseobject.CourseZoneModel
import tw.com.welnenix.android.parseobject.GameModel
import tw.com.welnenix.android.parseobject.ScoreCardModel
import tw.com.welnenix.android.parseobject.UserModel

import api.ApiConstants

class AddScoreCardRepository {

    /**
     * Takes the head of the list, which is sorted by the comparator built from the installation's
     * geo point. Returns null when no courses load.
     */
    fun getNearbyCourse(): CourseModel? {
        val courseModelList = getCourseList()
        return if (courseModelList == null || courseModelList.size == 0)
            null
        else
            courseModelList[0]
    }

    /**
     * The game is returned unsaved, so callers pass it to saveGame. Returns null on an empty zone
     * list or on a failed card save.
     */
    fun createNewGame(courseModel: CourseModel, startTime: Date?, courseZones: ArrayList<CourseZoneModel>): GameModel? {
        val gameModel = GameModel()
        val currentUser = ParseUser.getCurrentUser() as UserModel
        gameModel.selfCreator = currentUser
        gameModel.player0 = currentUser
        gameModel.setNickNames(currentUser.realName, "", "", "")
        gameModel.setPlayerContact(0, currentUser.username)
        gameModel.course = courseModel
        gameModel.gameStartTime = startTime
        gameModel.gameEndTime = Date()
        // This check runs after the fields are set but before anything is saved, so an empty list
        // leaves nothing on the server.
        if (courseZones.size == 0) return null
        val courseZone0: CourseZoneModel
        val courseZone1: CourseZoneModel
        // With one zone both cards share it, so [A] gives (A, A). With three or more zones, only
        // the first two are used.
        if (courseZones.size == 1) {
            courseZone0 = courseZones[0]
            courseZone1 = courseZones[0]
        } else {
            courseZone0 = courseZones[0]
            courseZone1 = courseZones[1]
        }
        gameModel.setPlayHoles(courseZone0, courseZone1)
        // The game and both cards share this one ACL instance.
        val defaultACL = ParseACL().apply {
            publicReadAccess = true
            publicWriteAccess = true
        }
        gameModel.acl = defaultACL

        val scoreCard0 = ScoreCardModel(courseModel, courseZone0, 0)
        val scoreCard1 = ScoreCardModel(courseModel, courseZone1, 0)
        scoreCard0.acl = defaultACL
        scoreCard1.acl = defaultACL
        // The cards are saved before they are attached to the game. If scoreCard1 fails,
        // scoreCard0 stays saved on its own.
        try {
            scoreCard0.save()
            scoreCard1.save()
        } catch (e: ParseException) {
            e.printStackTrace()
            return null
        }

        gameModel.scoreCard0 = scoreCard0
        gameModel.scoreCard1 = scoreCard1
        return gameModel
    }

    /**
     * Returns the same instance on success, or null on a ParseException.
     */
    fun saveGame(gameModel: GameModel) = try {
        gameModel.save()
        gameModel
    } catch (e: ParseException) {
        e.printStackTrace()
        null
    }

    /**
     * The include calls fetch the nested course, zone and card objects in the same request. A
     * missing id makes get throw, which yields null.
     */
    fun loadSelfCreatedScoreCard(gameObjectId: String): GameModel?  = try {
            val query = GameModel.getQuery()
            query.include("course")
            query.include("course.courseZonesArray")
            query.include("scoreCard0")
            query.include("scoreCard1")
            query.include("scoreCard0.zone")
            query.include("scoreCard1.zone")
            query.get(gameObjectId)
        } catch (e: ParseException) {
            e.printStackTrace()
            null
        }

    /**
     * Falls back to the server when the pinned query gives null or an empty list.
     */
    fun getCourseList(): List<CourseModel>? {
        val courseModels = getCourseList(true)
        return if (courseModels.isNullOrEmpty()) getCourseList(false) else courseModels
    }

    fun getCourse(courseObjectId: String): CourseModel? {
        val courseModel = getCourse(courseObjectId, true)
        // A cache miss makes the pinned get throw, which returns null and triggers the server
        // lookup.
        return if (courseModel != null) courseModel else getCourse(courseObjectId, false)
    }

    private fun getCourse(courseObjectId: String, fromPin: Boolean): CourseModel? {
        try {
            val query = CourseModel.getQuery().include("courseZonesArray")
            if (fromPin) query.fromPin("CoursesInfo")
            val course = query.get(courseObjectId)
            // Pinning only after a server fetch lets the next call find the course locally.
            if (!fromPin) course.pin("CoursesInfo")
            return course
        } catch (e: ParseException) {
            e.printStackTrace()
            return null
        }

    }

    private fun getCourseList(fromPin: Boolean): List<CourseModel>? {
        try {
            val query = CourseModel.getQuery().orderByAscending("courseSortingOrder").include("courseZonesArray")
            if (fromPin) query.fromPin("CoursesInfo")
            return query.find().also {
                // Collections.sort is stable, so courses that compare equal keep their
                // courseSortingOrder order.
                Collections.sort(it, CourseModel.getLocationBasedCourseSortingComparator(ParseInstallation.getCurrentInstallation().getParseGeoPoint(ApiConstants.LOCATION_KEY)))
                // Only non-empty server results are pinned. Pinned results are never re-pinned.
                if (!fromPin && it != null && it.size > 0) ParseObject.pinAll("CoursesInfo", it)
            }
        } catch (e: ParseException) {
            e.printStackTrace()
            return null
        }
    }
}
