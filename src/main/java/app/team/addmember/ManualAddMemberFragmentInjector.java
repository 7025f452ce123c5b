/*
 * One-method contract for injecting a ManualAddMemberFragment instance.
 */
package app.team.addmember;

import tw.com.welnenix.android.feature.team.members.ManualAddMemberFragment;

public interface ManualAddMemberFragmentInjector {
    void injectManualAddMemberFragment(ManualAddMemberFragment fragment);
}
