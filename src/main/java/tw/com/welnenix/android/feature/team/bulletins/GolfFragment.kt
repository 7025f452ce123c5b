package tw.com.welnenix.android.feature.team.bulletins

/** The outcome of deleting a poll behind the team password, as PollViewModel publishes it. */
sealed class GolfFragment {
    object Success : GolfFragment()
    object WrongPassword : GolfFragment()
    object Error : GolfFragment()
    /**
     * onDeleteOutcome shows the same network toast for Failure as for Error.
     */
    data class Failure(val message: String) : GolfFragment()
}
