/*
 * Handles the result of the cloud password check that must pass before a team member is removed. A
 * verified password makes the owning fragment inactivate its player. A wrong password or a failed
 * call closes the fragment's loading dialog instead, with a toast only for a wrong password. All
 * fragment state is reached through the listener's owner.
 */
package tw.com.welnenix.android.team.members;

import android.widget.Toast;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import tw.com.welnenix.android.R;

class PasswordCheckCallback implements FunctionCallback {

    final MemberActionListener listener;

    PasswordCheckCallback(MemberActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void done(Object o, ParseException e) {
        // The result is cast and unboxed at the next check, so the cloud call must return a
        // non-null Boolean whenever e is null.
        onPasswordChecked((Boolean) o, e);
    }

    public void onPasswordChecked(Boolean passwordVerified, com.parse.ParseException e) {
        if (e == null) {
            // The loading dialog stays open on this path; the fragment's onMemberInactivated
            // dismisses it when the inactivation call returns.
            if (passwordVerified) {
                // Call cloud to inactivate the member.
                listener.owner.inactivateMember(listener.owner.playerModel.getObjectId());
            } else {
                // Clearing the field matters because the fragment only creates a new loading
                // dialog when loadingDialog is null.
                if (listener.owner.isAdded() && listener.owner.loadingDialog != null) {
                    listener.owner.loadingDialog.dismiss();
                    listener.owner.loadingDialog = null;
                }
                // Like the dismiss above, this toast is guarded by isAdded, so it does not run
                // while detached.
                if (listener.owner.isAdded()) {
                    Toast.makeText(listener.owner.getActivity(), listener.owner.getString(R.string.result_passwordIncorrect), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (listener.owner.isAdded() && listener.owner.loadingDialog != null) {
                listener.owner.loadingDialog.dismiss();
                listener.owner.loadingDialog = null;
            }
            new StringBuilder().append("passwordCheck fail: ").append(e);
        }
    }
}
