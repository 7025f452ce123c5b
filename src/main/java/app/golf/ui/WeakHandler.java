package app.golf.ui;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * Holds its target only weakly, so queued messages do not keep it alive. getReference returns null
 * once the target has been collected.
 */
public abstract class WeakHandler extends Handler{
    private WeakReference reference;

    public WeakHandler(Object cls){
        reference = new WeakReference(cls);
    }

    public Object getReference(){
        return reference.get();
    }
}
