/*
 * Implements GameDeleter with an injected io dispatcher and declares no members of its own.
 */
package app.game

import kotlinx.coroutines.CoroutineDispatcher

class ScoreCardSource(
    private val io: CoroutineDispatcher
) : GameDeleter
