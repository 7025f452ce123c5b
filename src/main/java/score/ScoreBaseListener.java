/*
 * Abstract type joining several Hilt application-level entry points: the fragment get-context
 * flag, and the builders for activity-retained and service components. It also implements a team
 * service entry point and the app-ready callback. It declares no members, so a concrete subclass
 * must supply every inherited method.
 */
package score;

import La.TeamServiceEntryPoint;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;

public abstract class ScoreBaseListener implements FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, dagger.hilt.android.internal.managers.ServiceComponentManager.ServiceComponentBuilderEntryPoint,
        dagger.hilt.internal.GeneratedComponent, TeamServiceEntryPoint, AppListener {
}
