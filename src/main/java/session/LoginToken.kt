package session

/**
 * The signed-in user's session token for the REST services, or null when no one is signed in.
 */
fun getLoginToken(): String? = AppContextHolder.getCurrentSession()
