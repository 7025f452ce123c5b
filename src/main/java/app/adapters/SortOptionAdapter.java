/*
 * Feeds a picker whose row labels come from one of three string arrays, chosen in the constructor.
 * List mode picks the players or teams array by playerEnabled, and any other mode uses the stats
 * array. getView builds one centred text row per label. The last two positions are styled by their
 * distance from the end: the second-to-last row is red, and the last row shows a sorting or cancel
 * text, depending on the loading flag, in place of its label.
 */
package app.adapters;

import app.golf.ui.AppUtils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class SortOptionAdapter extends BaseAdapter {

    private Context context;
    private final String[] labels;
    private boolean loading;

    public SortOptionAdapter(Context context, boolean isListMode, boolean playerEnabled, boolean loading) {

        this.context = context;
        this.loading = loading;

        if (isListMode) {
            if (playerEnabled) {
                labels = context.getResources().getStringArray(R.array.players_array);
            } else {
                labels = context.getResources().getStringArray(R.array.teams_array);
            }

        } else {
            labels = context.getResources().getStringArray(R.array.stats_array);
        }
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new TextView is built on every call and convertView is ignored, so no state from an
        // earlier row carries over.
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(20);

        // 10 dp is converted to pixels so the padding scales with screen density.
        int padding = (int) AppUtils.dpToPx(context, 10);
        text.setPadding(padding, padding, padding, padding);

        // With 5 labels, position 3 is drawn in opaque red, position 4 shows the sorting or cancel
        // string instead of labels[4], and positions 0 to 2 use the theme colour and their labels.
        if (position == getCount() - 2) {
            text.setTextColor(0xffff0000);

        } else {
            text.setTextColor(context.getResources().getColor(R.color.theme_color));
        }

        if (position == getCount() - 1) {
            if (loading) {
                text.setText(context.getString(R.string.sorting));
            } else {
                text.setText(context.getString(R.string.cancel));
            }
        } else {
            text.setText(labels[position]);
        }

        return text;
    }
}
