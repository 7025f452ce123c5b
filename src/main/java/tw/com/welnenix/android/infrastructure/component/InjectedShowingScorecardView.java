/*
 * Base view that injects its concrete subclass through Hilt during construction. The constructor
 * calls inject, which takes the generated component from a lazily created view component manager
 * and hands this view, cast to ShowingScorecardView, to the ShowingScorecardInjector entry point.
 * Injection is skipped in the layout editor.
 */
package tw.com.welnenix.android.infrastructure.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectedShowingScorecardView extends View implements GeneratedComponentManagerHolder {
    // Lazily created Hilt view component manager.
    private ViewComponentManager componentManager;
    private boolean injected;

    InjectedShowingScorecardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Edit mode has no Hilt component, so injection is skipped there.
        if (!isInEditMode()) {
            inject();
        }
    }

    public final ViewComponentManager componentManager() {
        if (componentManager == null) {
            componentManager = createComponentManager();
        }
        return componentManager;
    }

    /**
     * Runs from the superclass constructor via inject, before subclass fields are initialized, so
     * an override must not rely on them.
     */
    protected ViewComponentManager createComponentManager() {
        return new ViewComponentManager(this, false);
    }

    /**
     * Injects this view once through the generated component.
     */
    protected void inject() {
        if (!injected) {
            injected = true;

            ShowingScorecardInjector view = (ShowingScorecardInjector) generatedComponent();
            // The cast requires the concrete instance to be a ShowingScorecardView.
            view.injectShowingScorecardView((ShowingScorecardView) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }
}
