package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import views.ViewFinder;

/**
 * Has no inflate method, so callers must supply an already inflated view to bind.
 */
public final class ListItemBinding {
    private final RelativeLayout rootView;

    public final ImageView iconImage;

    public final TextView titleText;

    public final TextView subtitleText;

    public final ImageView actionIcon;

    public final TextView actionText;

    private ListItemBinding(RelativeLayout rootView, ImageView iconImage, TextView titleText, TextView subtitleText, ImageView actionIcon, TextView actionText) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.actionIcon = actionIcon;
        this.actionText = actionText;
    }
    
	public static ListItemBinding bind(View rootView) {
        String missingId;
		ImageView iconImage;
		TextView titleText;
		TextView subtitleText;
		ImageView actionIcon;
		TextView actionText;
		// Each lookup throws a NullPointerException that names the ID it could not find, so no
		// field is ever null.
		iconImage = (ImageView) ViewFinder.findChild(rootView, 2131362358);
		if (iconImage == null) {
            missingId = rootView.getResources().getResourceName(2131362358);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		titleText = (TextView) ViewFinder.findChild(rootView, 2131363436);
		if (titleText == null) {
            missingId = rootView.getResources().getResourceName(2131363436);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		subtitleText = (TextView) ViewFinder.findChild(rootView, 2131363437);
		if (subtitleText == null) {
            missingId = rootView.getResources().getResourceName(2131363437);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		actionIcon = (ImageView) ViewFinder.findChild(rootView, 2131363443);
		if (actionIcon == null) {
            missingId = rootView.getResources().getResourceName(2131363443);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		actionText = (TextView) ViewFinder.findChild(rootView, 2131363444);
		if (actionText == null) {
            missingId = rootView.getResources().getResourceName(2131363444);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		// Fails with a ClassCastException if the given root is not a RelativeLayout.
		return new ListItemBinding((RelativeLayout) rootView, iconImage, titleText, subtitleText, actionIcon, actionText);
    } 
}
