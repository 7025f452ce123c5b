package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.grantland.widget.AutofitTextView;

import views.ViewFinder;

import tw.com.welnenix.android.infrastructure.component.WrappingSeekBar;

/**
 * Binds fourteen required children; the container field is the root itself.
 */
public final class ItemDetailBinding {
    private final RelativeLayout rootView;

    public final TextView titleText;

    public final AutofitTextView subtitleText;

    public final RelativeLayout container;

    public final ImageView iconImage;

    public final TextView labelText;

    public final RelativeLayout itemLayout;

    public final TextView valueText;

    public final LinearLayout detailLayout;

    public final TextView captionText;

    public final TextView statusText;

    public final ImageView arrowImage;

    public final WrappingSeekBar seekBar;

    public final LinearLayout buttonLayout;

    public final ImageView closeImage;

    public final TextView hintText;

    private ItemDetailBinding(RelativeLayout rootView, TextView titleText, AutofitTextView subtitleText, RelativeLayout container, ImageView iconImage, TextView labelText, RelativeLayout itemLayout, TextView valueText, LinearLayout detailLayout, TextView captionText, TextView statusText, ImageView arrowImage, WrappingSeekBar seekBar, LinearLayout buttonLayout, ImageView closeImage, TextView hintText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.container = container;
        this.iconImage = iconImage;
        this.labelText = labelText;
        this.itemLayout = itemLayout;
        this.valueText = valueText;
        this.detailLayout = detailLayout;
        this.captionText = captionText;
        this.statusText = statusText;
        this.arrowImage = arrowImage;
        this.seekBar = seekBar;
        this.buttonLayout = buttonLayout;
        this.closeImage = closeImage;
        this.hintText = hintText;
    }

    public RelativeLayout getRootView() {
        return rootView;
    }
    
	public static ItemDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		// Inflates without attaching, so the layout parameters come from the parent; adding the
		// view is left to the next step.
		View view = inflater.inflate(2131558556, parent, false);
		if (attachToParent) {
			// The view is added manually, and only when asked, so it is never added twice.
			parent.addView(view);
		}
		return bind(view);
	}
	
	public static ItemDetailBinding bind(View rootView) {
        String missingId;
		TextView titleText;
		AutofitTextView subtitleText;
		RelativeLayout container;
		ImageView iconImage;
		TextView labelText;
		RelativeLayout itemLayout;
		TextView valueText;
		LinearLayout detailLayout;
		TextView captionText;
		TextView statusText;
		ImageView arrowImage;
		WrappingSeekBar seekBar;
		LinearLayout buttonLayout;
		ImageView closeImage;
		TextView hintText;
		// The lookups run in a fixed order and the first missing view stops binding, so the error
		// names only that view.
		titleText = (TextView) ViewFinder.findChild(rootView, 2131362305);
		if (titleText == null) {
            missingId = rootView.getResources().getResourceName(2131362305);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		subtitleText = (AutofitTextView) ViewFinder.findChild(rootView, 2131362318);
		if (subtitleText == null) {
            missingId = rootView.getResources().getResourceName(2131362318);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		// The container is not searched for; it is the root view cast to RelativeLayout, so it
		// cannot be missing.
		container = (RelativeLayout) rootView;
		iconImage = (ImageView) ViewFinder.findChild(rootView, 2131362322);
		if (iconImage == null) {
            missingId = rootView.getResources().getResourceName(2131362322);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		labelText = (TextView) ViewFinder.findChild(rootView, 2131362402);
		if (labelText == null) {
            missingId = rootView.getResources().getResourceName(2131362402);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		itemLayout = (RelativeLayout) ViewFinder.findChild(rootView, 2131362404);
		if (itemLayout == null) {
            missingId = rootView.getResources().getResourceName(2131362404);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		valueText = (TextView) ViewFinder.findChild(rootView, 2131362641);
		if (valueText == null) {
            missingId = rootView.getResources().getResourceName(2131362641);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		detailLayout = (LinearLayout) ViewFinder.findChild(rootView, 2131362642);
		if (detailLayout == null) {
            missingId = rootView.getResources().getResourceName(2131362642);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		captionText = (TextView) ViewFinder.findChild(rootView, 2131362643);
		if (captionText == null) {
            missingId = rootView.getResources().getResourceName(2131362643);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		statusText = (TextView) ViewFinder.findChild(rootView, 2131362877);
		if (statusText == null) {
            missingId = rootView.getResources().getResourceName(2131362877);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		arrowImage = (ImageView) ViewFinder.findChild(rootView, 2131363012);
		if (arrowImage == null) {
            missingId = rootView.getResources().getResourceName(2131363012);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		seekBar = (WrappingSeekBar) ViewFinder.findChild(rootView, 2131363158);
		if (seekBar == null) {
            missingId = rootView.getResources().getResourceName(2131363158);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		buttonLayout = (LinearLayout) ViewFinder.findChild(rootView, 2131363232);
		if (buttonLayout == null) {
            missingId = rootView.getResources().getResourceName(2131363232);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		closeImage = (ImageView) ViewFinder.findChild(rootView, 2131363416);
		if (closeImage == null) {
            missingId = rootView.getResources().getResourceName(2131363416);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		hintText = (TextView) ViewFinder.findChild(rootView, 2131363699);
		if (hintText == null) {
            missingId = rootView.getResources().getResourceName(2131363699);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		// The root is passed twice: once as rootView and once as container.
		return new ItemDetailBinding((RelativeLayout) rootView, titleText, subtitleText, container, iconImage, labelText, itemLayout, valueText, detailLayout, captionText, statusText, arrowImage, seekBar, buttonLayout, closeImage, hintText);
    } 
}
