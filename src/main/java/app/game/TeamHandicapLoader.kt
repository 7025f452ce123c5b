package app.game

import com.parse.ParseUser

/** Finds the verified users among the given usernames. */
interface TeamHandicapLoader {
    /**
     * Unverified users are left out, so the result may be shorter than the list of usernames.
     */
    suspend fun search(usernames: List<String>): Result<List<ParseUser>>
}
