/*
 * Stand-in for WearableNavigationDrawer of the Wear support library
 * (com.google.android.support:wearable), which no registry serves. Written from the app's callers:
 * it shows the selected item's icon and text from its adapter; a tap selects the next item and
 * tells the adapter.
 */
package android.support.wearable.view.drawer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WearableNavigationDrawer extends LinearLayout {

    private final ImageView iconView;
    private final TextView textView;
    private WearableNavigationDrawerAdapter adapter;
    private int selected;

    public WearableNavigationDrawer(Context context) {
        this(context, null);
    }

    public WearableNavigationDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        textView = new TextView(context);
        addView(iconView);
        addView(textView);
        // Here a tap steps to the next item; the library's drawer is pulled open and swiped
        // through.
        setOnClickListener(v -> selectNext());
    }

    public void setAdapter(WearableNavigationDrawerAdapter adapter) {
        this.adapter = adapter;
        adapter.drawer = this;
        selected = 0;
        refresh();
    }

    private void selectNext() {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        selected = (selected + 1) % adapter.getCount();
        refresh();
        adapter.onItemSelected(selected);
    }

    void refresh() {
        if (adapter == null || adapter.getCount() == 0) {
            iconView.setImageDrawable(null);
            textView.setText(null);
            return;
        }
        selected = Math.min(selected, adapter.getCount() - 1);
        iconView.setImageDrawable(adapter.getItemDrawable(selected));
        textView.setText(adapter.getItemText(selected));
    }

    /** Supplies the drawer's items and hears which one is selected. */
    public abstract static class WearableNavigationDrawerAdapter {
        WearableNavigationDrawer drawer;

        public abstract String getItemText(int pos);

        public abstract Drawable getItemDrawable(int pos);

        public abstract void onItemSelected(int pos);

        public abstract int getCount();

        public void notifyDataSetChanged() {
            if (drawer != null) {
                drawer.refresh();
            }
        }
    }
}
