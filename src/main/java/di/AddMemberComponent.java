package di;

import tw.com.welnenix.android.feature.team.members.AddMemberActivity;

/**
 * The activity component of the app's graph implements this for AddMemberActivity's Hilt base
 * (the activity has no injected fields).
 */
public interface AddMemberComponent {
    void injectAddMemberActivity(AddMemberActivity activity);
}
