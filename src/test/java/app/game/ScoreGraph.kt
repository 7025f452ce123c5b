package app.game

import app.dto.ScoreEncoder
import java.util.Date
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import tw.com.welnenix.android.infrastructure.parseobject.CourseModel

/** The score port as the app's graph builds it: [ScoreGateway] over the Parse endpoints. */
fun scoreGateway(io: CoroutineDispatcher): ScoreGateway {
    // The fetcher and pin store are shared with CachingScoreRepository, so the cache and the
    // gateway use the same instances.
    val fetcher = ParseScoreFetcher(io)
    val pins = ScorePinStore(io)
    // Shared with GameRepositoryImpl in the same way.
    val single = ParseSingleGameSource(io)
    return ScoreGateway(
        fetcher, single, ScoreCardSource(io), ParseGameLinker(io), LinkedAccountStore(io), pins,
        GameRepository(io), FavoriteGameStore(io), GameDeleter2(io), PlayerNoteStore(io), FeedbackStore(io),
        CachingScoreRepository(fetcher, pins), GameRepositoryImpl(single), ParseGameReferenceCreator(),
        CourseRefFactory()
    )
}

/**
 * A round that the signed-in player saved as score entry saves it ([GameCreator], then
 * [ScorecardUpdater]) on the stand-in's first course with two nines, strokes only: its game id and
 * the course's name.
 */
fun savedRound(front: List<Int?>, back: List<Int?>): Pair<String, String> = runBlocking {
    val io = Dispatchers.IO
    // The first course with two zones, one for each nine.
    val course = CourseModel.getQuery().include("courseZonesArray").find().first { it.courseZonesArray.size >= 2 }
    val zones = course.courseZonesArray
    val gameId = GameCreator(io).createGame(course.objectId, zones[0].objectId, zones[1].objectId, Date()).getOrThrow()
    // Nine nulls encode to an all-blank putts row.
    val noPutts = ScoreEncoder.encodeScores(List(9) { null })
    // Seat 0, the signed-in player: front and back strokes, no putts.
    val line = PlayerScoreLines(0, ScoreEncoder.encodeScores(front), noPutts, ScoreEncoder.encodeScores(back), noPutts)
    ScorecardUpdater(io).updateScorecards(gameId, listOf(line)).getOrThrow()
    gameId to course.courseName
}
