package tw.com.welnenix.android.infrastructure.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import u8.i_2;

import w8.c_2;
import w8.e_2;

/**
 * View base that injects itself once through the generated view component.
 */
public abstract class InjectedShowingScorecardView extends View implements c_2 {
    // Lazily created Hilt view component manager.
    private i_2 componentManager;
    private boolean injected;

    InjectedShowingScorecardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Injection is skipped in layout preview, where no component exists.
        if (!isInEditMode()) {
            inject();
        }
    }

    public final i_2 getComponentManager() {
        if (componentManager == null) {
            componentManager = createComponentManager();
        }
        return componentManager;
    }

    protected i_2 createComponentManager() {
        return new i_2(this, false);
    }

    /**
     * Injects this view once through the generated component.
     */
    protected void inject() {
        if (!injected) {
            injected = true;

            ShowingScorecardInjector view = (ShowingScorecardInjector) generatedComponent();
            view.inject((ShowingScorecardView) e_2.a(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }
}
