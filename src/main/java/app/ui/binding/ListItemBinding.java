/*
 * Binds the five required child views of an existing list row to typed fields. Only bind creates
 * instances: it looks up each id under the given view, casts the result and throws a
 * NullPointerException naming the first id it cannot find. The given view must be a
 * RelativeLayout, since bind casts it for the root field once every lookup has succeeded.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import tw.com.welnenix.android.R;

public final class ListItemBinding {
    private final RelativeLayout rootView;

    public final ImageView iconImage;

    public final TextView titleText;

    public final TextView subtitleText;

    public final ImageView actionIcon;

    public final TextView actionText;

    /**
     * Called only from bind, after each view has been checked to be non-null.
     */
    private ListItemBinding(RelativeLayout rootView, ImageView iconImage, TextView titleText, TextView subtitleText, ImageView actionIcon, TextView actionText) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.actionIcon = actionIcon;
        this.actionText = actionText;
    }
    
	/**
	 * Lookups run in field order and the first absent id ends the method, so a row missing several
	 * ids reports only the earliest. A child of the wrong class fails at its cast with
	 * ClassCastException.
	 */
	public static ListItemBinding bind(View rootView) {
        String missingId;
		ImageView iconImage;
		TextView titleText;
		TextView subtitleText;
		ImageView actionIcon;
		TextView actionText;
		iconImage = (ImageView) ViewBindings.findChildViewById(rootView, R.id.list_item_icon_image);
		if (iconImage == null) {
            missingId = rootView.getResources().getResourceName(R.id.list_item_icon_image);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		titleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.list_item_title_text);
		if (titleText == null) {
            missingId = rootView.getResources().getResourceName(R.id.list_item_title_text);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		subtitleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.list_item_subtitle_text);
		if (subtitleText == null) {
            missingId = rootView.getResources().getResourceName(R.id.list_item_subtitle_text);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		actionIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.list_item_action_icon);
		if (actionIcon == null) {
            missingId = rootView.getResources().getResourceName(R.id.list_item_action_icon);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		actionText = (TextView) ViewBindings.findChildViewById(rootView, R.id.list_item_action_text);
		if (actionText == null) {
            missingId = rootView.getResources().getResourceName(R.id.list_item_action_text);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		// The root cast comes last, so a root that is not a RelativeLayout is reported only when
		// all five children exist.
		return new ListItemBinding((RelativeLayout) rootView, iconImage, titleText, subtitleText, actionIcon, actionText);
    } 
}
