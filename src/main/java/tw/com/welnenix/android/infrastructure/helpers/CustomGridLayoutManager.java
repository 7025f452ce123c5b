/*
 * Vertical layout manager that allows vertical scrolling only while its scrollEnabled flag and the
 * base LinearLayoutManager both permit it.
 */
package tw.com.welnenix.android.infrastructure.helpers;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class CustomGridLayoutManager extends LinearLayoutManager {

    private boolean scrollEnabled = true;

    public CustomGridLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
