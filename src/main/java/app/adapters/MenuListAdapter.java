/*
 * Supplies a fixed two-row menu, and each row gets its own icon, title and subtitle resources
 * chosen by position. getItem returns null and every id is 0, so callers identify rows by position
 * alone.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import tw.com.welnenix.android.R;

public class MenuListAdapter extends BaseAdapter {

    private Context context;

    public MenuListAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getCount(){
        // The count is fixed, and getView fills only positions 0 and 1.
        return 2;
    }

    @Override
    public Object getItem(int position){
        return null;
    }

    @Override
    public long getItemId(int position){
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        // Do not create view holder, only 2 items
        convertView = View.inflate(this.context, R.layout.menu_item_view, null);
        final ImageView menuIconView = convertView.findViewById(R.id.menu_icon);
        final TextView menuTitleView = convertView.findViewById(R.id.menu_title);
        final TextView menuSubTitleView = convertView.findViewById(R.id.menu_subtitle);

        // convertView is ignored and a fresh layout is inflated on every call, then filled by
        // position.
        switch(position){
            case 0:
                menuIconView.setImageResource(R.drawable.facebook_radio_button_selector);
                menuTitleView.setText(R.string.menu_fb_title);
                menuSubTitleView.setText(R.string.menu_fb_pre_title);
                break;
            case 1:
                menuIconView.setImageResource(R.drawable.icon_gmail_menu);
                menuTitleView.setText(R.string.menu_gmail_title);
                menuSubTitleView.setText(R.string.menu_gmail_pre_title);
                break;
        }

        return convertView;
    }
}
