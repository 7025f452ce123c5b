package io.branch.referral;

/** Stand-in for the Branch SDK's error (see Branch): why a session did not start. */
public class BranchError {
    private final String message;

    BranchError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
