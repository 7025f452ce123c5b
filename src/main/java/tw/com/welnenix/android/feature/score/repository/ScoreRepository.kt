package tw.com.welnenix.android.feature.score.repository

import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser

import tw.com.welnenix.android.infrastructure.parseobject.CourseModel
import tw.com.welnenix.android.infrastructure.parseobject.GameModel

class ScoreRepository {

    companion object {
        const val QUERY_LIMIT = 1000

        private val TAG by lazy { ScoreRepository::class.java.name }
    }

    /**
     * @param gameId	The game's objectId.
     * @return	The GameModel, return null if not found.
     */
    fun fetchSingleGame(gameId: String): GameModel? {
        return fetchSingleGame(gameId, false)
    }

    /**
     * @param gameId	The game's objectId.
     * @param fromLocal	Read from Parse local datastore or not.
     * @return	The GameModel, return null if not found.
     */
    fun fetchSingleGame(gameId: String, fromLocal: Boolean): GameModel? {
        var game: GameModel? = null

        val query = GameModel.getQuery()
        // Local reads use the pinned "MyScores" set and skip ACL checks, since pinned objects are
        // read on the device.
        if (fromLocal) {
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

        try {
            // A missing game or any Parse failure ends up as null instead of an exception.
            game = query.get(gameId)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return game
    }

    /**
     * Delete game by ralating user.
     *
     * @param isOwner	Is current user creator.
     * @param game	The game's model.
     * @return	The game's model, return null if failed to delete.
     */
    fun deleteGame(isOwner: Boolean, game: GameModel): GameModel? {

        try {
            if (isOwner) {
                // The server delete runs first; if it throws, the local pin is kept and null is
                // returned.
                game.delete()
                game.unpin("MyScores")
            } else {
                // Non-owners only hide the game for themselves, and the change counts only once it
                // is saved.
                game.hidingGameByCurrentUser()
                game.save()
            }
        } catch (e: ParseException) {
            e.printStackTrace()
            return null
        }

        return game
    }

    /**
     * @return	All scores of games the current user played in.
     */
    fun fetchAllScore(): List<GameModel>? {
        return fetchAllScore(null, false)
    }

    /**
     * @return	Collected scores of games the current user played in.
     */
    fun fetchScoresByCollected(): List<GameModel>? {
        return fetchAllScore(null, true)
    }

    /**
     * Find game by course object ID.
     *
     * @param courseObjectId	The course's object ID.
     * @return	Matched games, null if error happend.
     */
    fun fetchScoresByCourse(courseObjectId: String): List<GameModel>? {
        // Builds a pointer holding just the objectId, enough for an equality match on "course".
        val course = ParseObject.createWithoutData(CourseModel::class.java, courseObjectId)
        return fetchScoresByCourse(course)
    }

    /**
     * Find game by course.
     *
     * @param course	The course being played.
     * @return	Matched games, null if error happend.
     */
    fun fetchScoresByCourse(course: CourseModel): List<GameModel>? {
        return fetchAllScore(course, false)
    }

    /**
     * @param course	Only games on this course, or all games if null.
     * @param isCollected	Is collected by user
     * @return	Scores of games the current user played in, null if error happend.
     */
    private fun fetchAllScore(course: CourseModel?, isCollected: Boolean): List<GameModel>? {
        val currentUser = ParseUser.getCurrentUser()
        // Without a signed-in user with an objectId there is no one to match seats against, so
        // null is returned instead of an empty list.
        if (currentUser == null || currentUser.objectId.isNullOrEmpty()) {
            TAG
            return null
        }

        // (( game.player0 == me ) or
        // (game.player1 == me ) or
        // (game.player2 == me ) or
        // (game.player3 == me )) and
        // (game.course == course (optional))

        val queOwn = GameModel.getQuery()
        queOwn.whereEqualTo("player0", currentUser)
        if (isCollected) {
            // Each player slot has its own favorite flag, so the collected filter must be added to
            // each branch before they are combined.
            queOwn.whereEqualTo("player1Favorite", true)
        }

        val queP1 = GameModel.getQuery()
        queP1.whereEqualTo("player1", currentUser)
        if (isCollected) {
            queP1.whereEqualTo("player2Favorite", true)
        }

        val queP2 = GameModel.getQuery()
        queP2.whereEqualTo("player2", currentUser)
        if (isCollected) {
            queP2.whereEqualTo("player3Favorite", true)
        }

        val queP3 = GameModel.getQuery()
        queP3.whereEqualTo("player3", currentUser)
        if (isCollected) {
            // The favorite flag checked is one index above the player slot matched, so player3
            // pairs with player4Favorite.
            queP3.whereEqualTo("player4Favorite", true)
        }

        val listContainOwn = ArrayList<ParseQuery<GameModel>>()
        listContainOwn.add(queOwn)
        listContainOwn.add(queP1)
        listContainOwn.add(queP2)
        listContainOwn.add(queP3)

        // The four per-slot queries are joined with OR, so a game matches when the current user
        // sits in any seat.
        val query = ParseQuery.or(listContainOwn)

        // Set query parameters
        query.include("scoreCard0")
        query.include("scoreCard1")
        query.include("scoreCard0.zone")
        query.include("scoreCard1.zone")
        query.include("course")
        query.include("player0")
        query.include("player1")
        query.include("player2")
        query.include("player3")
        query.include("selfCreator")
        query.include("golfTeam")
        query.include("golfTeam.teamPhoto")

        query.limit = 1000
        query.skip = 0
        if (course != null) {
            // Course and hidden filters are applied to the combined query, so they hold for every
            // seat branch.
            query.whereEqualTo("course", course)
        }

        query.orderByDescending("gameStartTime")

        // If game.hiddenForPlayers doesn't contain current user, display it.
        query.whereNotContainedIn("hiddenForPlayers", listOf(currentUser.objectId))

        val allScoreList = ArrayList<GameModel>()
        try {
            // The first page is fetched before the loop so its size decides whether more pages
            // exist; a null result aborts the whole fetch rather than returning a partial list.
            var queryResult: List<GameModel>? = query.find() ?: return null
            allScoreList.addAll(queryResult!!)

            // A page exactly as large as the limit may be followed by more games, so skip advances
            // by one page and queries again; a short page ends the loop. With 2300 matches, pages
            // of 1000, 1000 and 300 are read.
            while (queryResult!!.size == query.limit) {
                query.skip = query.skip + query.limit
                queryResult = query.find()

                if (queryResult == null) return null
                allScoreList.addAll(queryResult)
            }
        } catch (e: ParseException) {
            e.printStackTrace()
            return null
        }

        TAG
        val size = allScoreList.size

        return allScoreList
    }

}
