/*
 * Wraps a Context so that requests for the audio service are answered by the application context,
 * while every other system service comes from the wrapped base context.
 */
package app.golf.ui;

import android.content.Context;
import android.content.ContextWrapper;

public class AudioContextWrapper extends ContextWrapper {

    AudioContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context) {
        return new AudioContextWrapper(context);
    }

    @Override
    public Object getSystemService(String name) {
        boolean isAudioService = Context.AUDIO_SERVICE.equals(name);
        return isAudioService ? getApplicationContext().getSystemService(name) : super.getSystemService(name);
    }

}
