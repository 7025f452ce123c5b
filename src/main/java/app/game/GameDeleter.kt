/*
 * Declares no members; app.golf.data.GameDeleter is a separate type.
 */
package app.game

interface GameDeleter
