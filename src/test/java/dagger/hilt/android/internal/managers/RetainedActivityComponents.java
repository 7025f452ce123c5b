/*
 * Builds Hilt's retained component chain for tests. retainedComponentBuilder yields a builder
 * whose build makes a fresh Retained. That Retained's activity builder records the activity it is
 * given, and on build passes it to the subclass's activityComponent. The subclass thus decides
 * each activity's component, while each retained component keeps its own lifecycle object.
 */
package dagger.hilt.android.internal.managers;

import android.app.Activity;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Test helper: the part of an application component that hands Hilt activities their component
 * (the entry points it implements are visible in this package only), as the generated graph does.
 */
public abstract class RetainedActivityComponents implements GeneratedComponent,
        ActivityRetainedComponentManager.ActivityRetainedComponentBuilderEntryPoint {

    /** The component of one activity. */
    protected abstract ActivityComponent activityComponent(Activity activity);

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        return new ActivityRetainedComponentBuilder() {
            @Override
            public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder holder) {
                // The holder is not kept, because Retained is built without it, so the call only
                // returns the builder for chaining.
                return this;
            }

            @Override
            public ActivityRetainedComponent build() {
                return new Retained();
            }
        };
    }

    private final class Retained implements ActivityRetainedComponent, GeneratedComponent,
            ActivityComponentManager.ActivityComponentBuilderEntryPoint,
            ActivityRetainedComponentManager.ActivityRetainedLifecycleEntryPoint {
        /**
         * Each retained component gets its own lifecycle, and Hilt reads it through
         * getActivityRetainedLifecycle.
         */
        private final RetainedLifecycleImpl lifecycle = new RetainedLifecycleImpl();

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return lifecycle;
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            return new ActivityComponentBuilder() {
                private Activity activity;

                @Override
                public ActivityComponentBuilder activity(Activity activity) {
                    this.activity = activity;
                    return this;
                }

                @Override
                public ActivityComponent build() {
                    // If build runs before activity(...), activityComponent receives null.
                    return activityComponent(activity);
                }
            };
        }
    }
}
