/*
 * Base activity for the watch screens. It sets the shared layout, attaches a one-item top
 * navigation drawer and passes the drawer's item taps to an optional NavigationListener that a
 * subclass registers. Subclasses place their fragment in the layout's content frame after calling
 * super.onCreate.
 */
package tw.com.welnenix.android.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.drawer.WearableNavigationDrawer;
import android.util.Log;

import tw.com.welnenix.android.R;

public class WelnenixWearActivity extends WearableActivity {
    private static final String TAG = "WelnenixWearActivity";

    /**
     * Created in onCreate; setGpsPage uses it, so that call needs onCreate to have run first.
     */
    private NavigationAdapter mNavigationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welnenix_wear_main);

        WearableNavigationDrawer navigationDrawer =
                (WearableNavigationDrawer) findViewById(R.id.top_navigation_drawer);
        mNavigationAdapter = new NavigationAdapter(this);
        navigationDrawer.setAdapter(mNavigationAdapter);
    }

    interface NavigationListener {
        void onItemSelected(int position);
    }

    /**
     * Only turns the flag on; passing false leaves the adapter unchanged.
     */
    protected void setGpsPage(boolean isGpsPage) {
        if (isGpsPage) {
            mNavigationAdapter.setGpsPage(true);
        }
    }

    private final class NavigationAdapter
            extends WearableNavigationDrawer.WearableNavigationDrawerAdapter {
        private final Context mContext;
        private boolean isGpsPage;

        NavigationAdapter(Context context) {
            mContext = context;
        }

        /**
         * Stores the flag, then refreshes the drawer through notifyDataSetChanged.
         */
        void setGpsPage(boolean isGpsPage) {
            this.isGpsPage = isGpsPage;
            this.notifyDataSetChanged();
        }


        @Override
        public void onItemSelected(int pos) {
            Log.d(TAG,
                    "WearableNavigationDrawerAdapter.onItemSelected(): " + pos);

            // With no listener set, taps are only logged.
            if (null != mNavigationListener) {
                mNavigationListener.onItemSelected(pos);
            }
        }

        @Override
        public Drawable getItemDrawable(int pos) {
            // Defaults to the settings icon; position 1 would get the other icon, but getCount
            // reports one item, so only position 0 is shown.
            int resId = R.drawable.ic_action_settings;

            switch (pos) {
                case 0:
                    break;
                case 1:
                    resId = R.drawable.ic_action_more_vertical;
                    break;
            }

            return mContext.getDrawable(resId);
        }

        @Override
        public String getItemText(int pos) {
           return null;
        }

        @Override
        public int getCount() {
            return 1;
        }
    }

    /**
     * Set by subclasses through setNavigationListener; null until then.
     */
    private NavigationListener mNavigationListener;

    public void setNavigationListener(NavigationListener listener) {
        mNavigationListener = listener;
    }
}
