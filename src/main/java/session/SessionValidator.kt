package session

import com.parse.ParseException
import com.parse.ParseSession
import javax.inject.Inject

/**
 * Asks the server about the current user's session. Only a rejected session token counts as
 * INVALID; a user without a session, or a failure of another kind, is VALID.
 */
class SessionValidator @Inject constructor() {

    fun validate(callback: (SessionStatus) -> Unit) {
        ParseSession.getCurrentSessionInBackground { _, e ->
            callback(
                if (e?.code == ParseException.INVALID_SESSION_TOKEN) SessionStatus.INVALID
                else SessionStatus.VALID
            )
        }
    }
}
