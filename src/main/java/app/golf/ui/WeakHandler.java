/*
 * A Handler base that holds its target only weakly; getReference returns null once that target has
 * been garbage collected.
 */
package app.golf.ui;

import android.os.Handler;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T> extends Handler{
    private WeakReference<T> reference;

    public WeakHandler(T cls){
        reference = new WeakReference<>(cls);
    }

    public T getReference(){
        return reference.get();
    }
}
