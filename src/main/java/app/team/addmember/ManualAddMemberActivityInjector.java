/*
 * One-method contract for injecting a ManualAddMemberActivity.
 */
package app.team.addmember;

import tw.com.welnenix.android.feature.team.members.ManualAddMemberActivity;

public interface ManualAddMemberActivityInjector {
    void injectManualAddMemberActivity(ManualAddMemberActivity activity);
}
