package tw.com.welnenix.android.feature.team.members;

/** The log tag of the member screens. */
final class Const {
    /**
     * Shared by the member screens; the private constructor stops instantiation.
     */
    static final String TAG = "TeamMembers";

    private Const() {
    }
}
