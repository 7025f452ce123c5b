/*
 * Abstract Hilt activity-retained component that also carries the entry points for building
 * activity components and for reaching the retained lifecycle. It declares nothing itself.
 */
package score;

import dagger.hilt.android.components.ActivityRetainedComponent;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

public abstract class ScoreBaseDelegate implements ActivityRetainedComponent,
        ActivityComponentManager.ActivityComponentBuilderEntryPoint, dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, dagger.hilt.internal.GeneratedComponent {
}
