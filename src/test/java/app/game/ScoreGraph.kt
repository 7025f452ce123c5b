package app.game

import kotlinx.coroutines.CoroutineDispatcher

/** The score port as the app's graph builds it: [ScoreGateway] over the Parse endpoints. */
fun scoreGateway(io: CoroutineDispatcher): ScoreGateway {
    val fetcher = ParseScoreFetcher(io)
    val pins = ScorePinStore(io)
    val single = ParseSingleGameSource(io)
    return ScoreGateway(
        fetcher, single, ScoreCardSource(io), ParseGameLinker(io), LinkedAccountStore(io), pins,
        GameRepository(io), FavoriteGameStore(io), GameDeleter2(io), PlayerNoteStore(io), FeedbackStore(io),
        CachingScoreRepository(fetcher, pins), GameRepositoryImpl(single), ParseGameReferenceCreator(),
        CourseRefFactory()
    )
}
