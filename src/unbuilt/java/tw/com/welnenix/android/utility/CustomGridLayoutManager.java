package tw.com.welnenix.android.utility;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Starts true, so l() gives the same answer as the base manager until the flag is cleared.
 */
public class CustomGridLayoutManager extends LinearLayoutManager {

    private boolean verticalScrollEnabled = true;

    public CustomGridLayoutManager(Context context) {
        super(context);
    }

    // Only allowed while the flag is set and the base manager allows it too
    @Override
    public boolean canScrollVertically() {
        return verticalScrollEnabled && super.canScrollVertically();
    }
}
