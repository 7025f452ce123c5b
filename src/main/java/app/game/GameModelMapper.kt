/*
 * Turns a fetched Parse game record into plain snapshot objects as seen by the signed-in user.
 * toGame builds the top-level snapshot and delegates to toPlayer for the four player slots, to
 * toScoreCard (and through it toZone) for up to two scorecards, and to toTimeTracking with
 * parseDate for the linked game's play window. Pointers whose data was not loaded yield only their
 * ids, with display fields left null. The current Parse user is read on every toGame call, so the
 * viewer fields depend on who is signed in at mapping time.
 */
package app.game

import app.dto.GameSnapshot
import app.dto.GameTimeRange
import app.dto.ObjectIds
import app.dto.PlayerSnapshot
import app.dto.ScorecardSnapshot
import app.dto.ZoneSnapshot
import com.parse.ParseUser
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import tw.com.welnenix.android.infrastructure.parseobject.CourseZoneModel
import tw.com.welnenix.android.infrastructure.parseobject.GameModel
import tw.com.welnenix.android.infrastructure.parseobject.ScoreCardModel
import tw.com.welnenix.android.infrastructure.parseobject.UserModel

/**
 * Tried in order, the form with milliseconds first; XXX accepts an ISO offset such as Z or +08:00.
 */
private val DATE_FORMATS = listOf(
    "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
    "yyyy-MM-dd'T'HH:mm:ssXXX",
)

/**
 * Maps the Parse [GameModel] into a [GameSnapshot], seen from the current user.
 */
fun GameModel.toGame(): GameSnapshot {
    val game = this
    val currentUser = ParseUser.getCurrentUser()
    val currentUserId = currentUser?.objectId
    // -1 means "not a player here": there is no current user, or no index came back; it disables
    // the favourite and note lookups below.
    val viewerPlayerIndex = currentUserId?.let(game::getPlayerIndex) ?: -1

    val selfCreator = game.selfCreator as? UserModel
    val course = game.course
    val golfTeam = game.golfTeam
    val tournamentGroupCreator = game.tournamentGroupCreator

    // Always four slots, including empty ones; toPlayer marks those with isPresent false.
    val players = (0..3).map { game.toPlayer(it) }

    // Missing scorecards are dropped rather than kept as nulls, so when only scorecard 1 exists it
    // ends up at list position 0.
    val scorecards = listOfNotNull(game.getScorecard(0), game.getScorecard(1)).map { it.toScoreCard() }

    val linkedGame = game["linkedGame"]
    // True whenever the field holds a value, even an unloaded pointer, while linkedGameTimeRange
    // also needs the linked data fetched, so this can be true with a null range.
    val isLinked = linkedGame != null

    // Display fields are read only when isDataAvailable, so a pointer the query did not include
    // still gives its id but null names and URLs.
    return GameSnapshot(
        objectId = ObjectIds.objectIdOf(game),
        courseObjectId = course?.let(ObjectIds::objectIdOf),
        courseName = course?.takeIf { it.isDataAvailable }?.courseName,
        courseImageUrl = course?.takeIf { it.isDataAvailable }?.courseImageUrl,
        gameStartTime = game.gameStartTime,
        gameEndTime = game.gameEndTime,
        linkedGameTimeRange = game.toTimeTracking(),
        selfCreatorId = selfCreator?.objectId,
        selfCreatorName = selfCreator?.takeIf { it.isDataAvailable }?.realName,
        canRatingCaddy = game.canRatingCaddy(),
        hasLinkedGame = isLinked,
        golfTeamObjectId = golfTeam?.let(ObjectIds::objectIdOf),
        golfTeamPhotoUrl = golfTeam?.takeIf { it.isDataAvailable }?.teamPhotoUrl,
        tournamentGroupCreatorPlayerId = tournamentGroupCreator?.let(ObjectIds::objectIdOf),
        tournamentGroupCreatorName = tournamentGroupCreator
            ?.takeIf { it.isDataAvailable }?.user?.takeIf { it.isDataAvailable }?.realName,
        viewerPlayerIndex = viewerPlayerIndex,
        isFavoriteByViewer = viewerPlayerIndex >= 0 && game.isFavoriteGameOfPlayer(viewerPlayerIndex),
        viewerNote = if (viewerPlayerIndex >= 0) game.getPlayerNote(viewerPlayerIndex) else null,
        viewerFeedbackStars = currentUser?.let { game.feedbackBy(it)?.stars },
        players = players,
        perPlayerProfiles = (0..3).map { game.getScoreCardProfileForUser(it) },
        scorecards = scorecards,
    )
}

/**
 * Always four rows of scores; a player without a score row gets ten "-" placeholders. Puttings are
 * null as a whole when the card has no putting object, and otherwise follow the same placeholder
 * rule.
 */
fun ScoreCardModel.toScoreCard(): ScorecardSnapshot {
    val scoreCard = this
    val score = scoreCard.score
    val putting = scoreCard.putting
    return ScorecardSnapshot(
        objectId = ObjectIds.objectIdOf(scoreCard),
        zone = scoreCard.zone?.toZone(),
        scores = (0..3).map { index ->
            score?.getInfoForPlayer(index)?.toList() ?: List(10) { "-" }
        },
        puttings = putting?.let {
            (0..3).map { index ->
                it.getInfoForPlayer(index)?.toList() ?: List(10) { "-" }
            }
        },
        scoreSums = (0..3).map { scoreCard.getSumOfScore(it) },
        puttingSums = putting?.let { (0..3).map { index -> scoreCard.getSumOfPutting(index) } },
    )
}

/**
 * Without zoneInfo every tee row becomes an empty list, not a list of placeholders.
 */
private fun CourseZoneModel.toZone(): ZoneSnapshot {
    val zone = this
    val info = zone.zoneInfo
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

/**
 * A slot counts as present with either a linked user or a non-empty nickname; for example, no user
 * and nickname "" gives isPresent false.
 */
fun GameModel.toPlayer(index: Int): PlayerSnapshot {
    val game = this
    val player = game.getPlayer(index)
    val nickname = game.getPlayerNickname(index)
    return PlayerSnapshot(
        slotIndex = index,
        isPresent = player != null || !nickname.isNullOrEmpty(),
        isLinked = player != null,
        objectId = player?.objectId,
        realName = player?.realName,
        nickname = nickname,
        note = game.getPlayerNote(index),
        contact = game.getPlayerContact(index),
        profilePictureUrl = player?.profilePictureUrl,
        isFavorite = game.isFavoriteGameOfPlayer(index),
    )
}

/** Reads the play/end times from the linked game's "timeTracking" map, if it is loaded. */
fun GameModel.toTimeTracking(): GameTimeRange? {
    // Every missing step returns null: no pointer, data not fetched, no map, or either date absent
    // or unparseable.
    val linkedGame = getParseObject("linkedGame") ?: return null

    if (!linkedGame.isDataAvailable) {
        return null
    }

    // Any value that is not a map is treated as missing.
    val timeTrackingMap = linkedGame.get("timeTracking") as? Map<*, *> ?: return null
    val playAt = parseDate(timeTrackingMap["playAt"]) ?: return null
    val endAt = parseDate(timeTrackingMap["endAt"]) ?: return null
    return GameTimeRange(playAt = playAt, endAt = endAt)
}

/** Accepts a [Date] or a string in one of [DATE_FORMATS]; the whole string must match. */
private fun parseDate(value: Any?): Date? {
    if (value is Date) {
        return value
    }

    if (value is String) {
        for (pattern in DATE_FORMATS) {
            // A fresh position and formatter for each attempt: the index must restart at 0, and no
            // SimpleDateFormat is shared, since that class is not thread-safe.
            val position = ParsePosition(0)
            val formatter = SimpleDateFormat(pattern, Locale.US).apply {
                // Strict mode rejects out-of-range fields such as month 13 instead of rolling them
                // over.
                isLenient = false
            }
            val date = formatter.parse(value, position)
            // Requires the whole string to be consumed; trailing text makes this pattern fail so
            // the next one is tried.
            val parsed = date?.takeIf { position.index == value.length }
            if (parsed != null) {
                return parsed
            }
        }
    }

    // Numbers, null and strings matching no pattern all end here.
    return null
}
