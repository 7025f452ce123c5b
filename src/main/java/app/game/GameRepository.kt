/*
 * Implements GameSaver, holding the IO dispatcher it is constructed with.
 */
package app.game

import kotlinx.coroutines.CoroutineDispatcher

class GameRepository(private val ioDispatcher: CoroutineDispatcher) : GameSaver
