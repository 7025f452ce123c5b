/*
 * Stand-in for FancyCoverFlowAdapter of the FancyCoverFlow library (at.technikum.mti), which no
 * registry serves. Written from the app's callers: subclasses build each item in getCoverFlowItem.
 */
package at.technikum.mti.fancycoverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class FancyCoverFlowAdapter extends BaseAdapter {

    public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The library wraps each item; this returns it bare.
        return getCoverFlowItem(position, convertView, parent);
    }
}
