/*
 * Runs blocking Parse queries and writes for the current user's games. The public fetch overloads
 * route either to fetchAllScore, which may narrow results by course or to games the user marked as
 * favourite, or to fetchSingleGame, which reads from the server or from the local "MyScores" pin.
 * deleteGame either deletes and unpins a game or hides it for the current user. Each method
 * catches ParseException, prints its stack trace and returns null, so callers must treat null as
 * failure.
 */
package tw.com.welnenix.android.score.repository

import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser

import tw.com.welnenix.android.parseobject.CourseModel
import tw.com.welnenix.android.parseobject.GameModel

class ScoreRepository {
    companion object {
        private val TAG: String by lazy {
            ScoreRepository::class.java.name
        }

        const val QUERY_LIMIT = 1000
    }
    
    fun fetchAllScore(): List<GameModel>? {
        return fetchAllScore(null, false)
    }

    fun fetchSingleGame(gameId: String): GameModel? {
        return fetchSingleGame(gameId, false)
    }

    fun fetchScoresByCollected(): List<GameModel>? {
        return fetchAllScore(null, true)
    }

    fun fetchScoresByCourse(courseObjectId: String): List<GameModel>? {
        // Builds a pointer that holds only the id, which is enough for the course equality filter
        // without fetching the course itself.
        val courseModel = ParseObject.createWithoutData(CourseModel::class.java, courseObjectId)
        return fetchScoresByCourse(courseModel)
    }

    fun fetchScoresByCourse(courseModel: CourseModel): List<GameModel>? {
        return fetchAllScore(courseModel, false)
    }

    /**
     * With remove set to true, the game is deleted on the server and then unpinned from the local
     * "MyScores" pin. Otherwise it is only hidden for the current user and saved. Returns the same
     * game, or null if any step throws.
     */
    fun deleteGame(remove: Boolean, gameModel: GameModel): GameModel? = try {
        if (remove) {
            gameModel.delete()
            gameModel.unpin("MyScores")
        } else {
            gameModel.hidingGameByCurrentUser()
            gameModel.save()
        }
        gameModel
    } catch (e: ParseException) {
        e.printStackTrace()
        null
    }

    private fun fetchAllScore(course: CourseModel?, collectedOnly: Boolean): List<GameModel>? {
        val user = ParseUser.getCurrentUser()

        // Each player slot gets its own query, and the queries are combined with OR below, so a
        // game matches whichever slot the user sits in. When collectedOnly is set, slot N is
        // paired with the favourite field numbered N+1.
        val query1 = GameModel.getQuery()
        query1.whereEqualTo("player0", user)
        if (collectedOnly) query1.whereEqualTo("player1Favorite", true)

        val query2 = GameModel.getQuery()
        query2.whereEqualTo("player1", user)
        if (collectedOnly) query2.whereEqualTo("player2Favorite", true)

        val query3 = GameModel.getQuery()
        query3.whereEqualTo("player2", user)
        if (collectedOnly) query3.whereEqualTo("player3Favorite", true)

        val query4 = GameModel.getQuery()
        query4.whereEqualTo("player3", user)
        if (collectedOnly) query4.whereEqualTo("player4Favorite", true)

        val queryList = arrayListOf(query1, query2, query3, query4)
        val allQuery = ParseQuery.or(queryList)
        // These includes load the linked score cards, zones, course, players, creator and team in
        // the same response.
        allQuery.include("scoreCard0")
        allQuery.include("scoreCard1")
        allQuery.include("scoreCard0.zone")
        allQuery.include("scoreCard1.zone")
        allQuery.include("course")
        allQuery.include("player0")
        allQuery.include("player1")
        allQuery.include("player2")
        allQuery.include("player3")
        allQuery.include("selfCreator")
        allQuery.include("golfTeam")
        allQuery.include("golfTeam.teamPhoto")
        allQuery.limit = QUERY_LIMIT
        allQuery.skip = 0
        if (course != null) allQuery.whereEqualTo("course", course)

        allQuery.orderByDescending("gameStartTime")

        // Leaves out games whose hiddenForPlayers array contains the current user's objectId.
        allQuery.whereNotContainedIn("hiddenForPlayers", listOf(user.objectId))

        val allScoreList = ArrayList<GameModel>()
        try {
            var scoresFromServer: List<GameModel> = allQuery.find() ?: return null
            allScoreList.addAll(scoresFromServer)
            // A full page means more results may follow, so fetch the next page
            while (scoresFromServer.size == QUERY_LIMIT) {
                // Each pass moves the window on by one page. With 2300 matches the pages hold
                // 1000, 1000 and 300, and the short last page ends the loop. With exactly 2000
                // matches, a third, empty query ends it.
                allQuery.skip += QUERY_LIMIT
                scoresFromServer = allQuery.find() ?: return null
                allScoreList.addAll(scoresFromServer)
            }
        } catch (e: ParseException) {
            e.printStackTrace()
            return null
        }
        return allScoreList
    }

    fun fetchSingleGame(gameId: String, fromPin: Boolean): GameModel? = try {
        val query = GameModel.getQuery()
        // Pin reads skip ACL checks. query.get throws ParseException when no game has that id, and
        // the method then returns null.
        if (fromPin) {
            query.ignoreACLs()
            query.fromPin("MyScores")
        }
        query.include("scoreCard0")
        query.include("scoreCard1")
        query.include("scoreCard0.zone")
        query.include("scoreCard1.zone")
        query.include("course")
        query.include("golfTeam")
        query.include("player0")
        query.include("player1")
        query.include("player2")
        query.include("player3")
        query.include("selfCreator")
        query.get(gameId)
    } catch (e: ParseException) {
        e.printStackTrace()
        null
    }

}
