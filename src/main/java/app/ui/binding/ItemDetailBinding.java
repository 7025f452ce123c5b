/*
 * Binds the views of the item_detail layout to typed fields, so callers reach them without
 * repeated lookups. inflate builds the layout from R.layout.item_detail without attaching it, adds
 * it to parent when asked, then hands the new view to bind. bind can also wrap a view that was
 * inflated elsewhere. It finds each required child by id, casts it to its declared type and throws
 * a NullPointerException naming the first id it cannot find, so every field of a constructed
 * binding is non-null. The root must be a RelativeLayout, and the container field refers to that
 * same root object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import me.grantland.widget.AutofitTextView;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.WrappingSeekBar;

/**
 * Instances come only from bind, because the constructor is private; every public field is final
 * and set once, so a binding never points at a different view later.
 */
public final class ItemDetailBinding {
    /**
     * The layout's top-level view, returned by getRootView; bind stores this same object in
     * container as well.
     */
    private final RelativeLayout rootView;

    public final TextView titleText;

    public final AutofitTextView subtitleText;

    /**
     * Not a child found by id but the root itself, assigned from rootView in bind.
     */
    public final RelativeLayout container;

    public final ImageView iconImage;

    public final TextView labelText;

    public final RelativeLayout itemLayout;

    public final TextView valueText;

    public final LinearLayout detailLayout;

    public final TextView captionText;

    public final TextView statusText;

    public final ImageView arrowImage;

    /**
     * bind casts the view with this id to WrappingSeekBar, so the layout must declare that class
     * or a subclass of it; a plain SeekBar there fails with ClassCastException.
     */
    public final WrappingSeekBar seekBar;

    public final LinearLayout buttonLayout;

    public final ImageView closeImage;

    public final TextView hintText;

    /**
     * Receives views that bind has already found and checked; it does no checks of its own and
     * only stores each argument in the field of the same name.
     */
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
    
	/**
	 * When attachToParent is true, parent must be non-null, because addView is called on it.
	 */
	public static ItemDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		// attachToRoot is false so the returned view is the layout's own root rather than parent,
		// which is what bind needs; passing parent still lets the inflater build layout params
		// from it.
		View view = inflater.inflate(R.layout.item_detail, parent, false);
		if (attachToParent) {
			parent.addView(view);
		}
		// The view is bound after the optional attach, so if a lookup fails the exception is
		// thrown while the view already sits in parent.
		return bind(view);
	}
	
	/**
	 * Checks the ids in the order below and stops at the first missing one, so when several are
	 * absent only the earliest is named. A view that exists but has the wrong class fails with
	 * ClassCastException at its cast instead.
	 */
	public static ItemDetailBinding bind(View rootView) {
        // Set only just before a throw; for a missing title view the message reads "Missing
        // required view with ID: <package>:id/item_detail_title_text", the full name that
        // getResourceName returns.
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
		// findChildViewById returns null when no view with this id exists under rootView, which
		// leads to the throw below.
		titleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.item_detail_title_text);
		if (titleText == null) {
            // The id is turned into a readable name only on this failure path, so a successful
            // bind does no resource-name lookups.
            missingId = rootView.getResources().getResourceName(R.id.item_detail_title_text);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		subtitleText = (AutofitTextView) ViewBindings.findChildViewById(rootView, R.id.item_detail_subtitle_text);
		if (subtitleText == null) {
            missingId = rootView.getResources().getResourceName(R.id.item_detail_subtitle_text);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		// The root itself is used here, so if rootView is not a RelativeLayout this cast throws
		// before the remaining children are checked.
		container = (RelativeLayout) rootView;
		iconImage = (ImageView) ViewBindings.findChildViewById(rootView, R.id.item_detail_icon_image);
		if (iconImage == null) {
            missingId = rootView.getResources().getResourceName(R.id.item_detail_icon_image);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		labelText = (TextView) ViewBindings.findChildViewById(rootView, R.id.item_detail_label_text);
		if (labelText == null) {
            missingId = rootView.getResources().getResourceName(R.id.item_detail_label_text);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		itemLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.item_detail_item_layout);
		if (itemLayout == null) {
            missingId = rootView.getResources().getResourceName(R.id.item_detail_item_layout);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		valueText = (TextView) ViewBindings.findChildViewById(rootView, R.id.item_detail_value_text);
		if (valueText == null) {
            missingId = rootView.getResources().getResourceName(R.id.item_detail_value_text);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		detailLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.item_detail_detail_layout);
		if (detailLayout == null) {
            missingId = rootView.getResources().getResourceName(R.id.item_detail_detail_layout);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		captionText = (TextView) ViewBindings.findChildViewById(rootView, R.id.item_detail_caption_text);
		if (captionText == null) {
            missingId = rootView.getResources().getResourceName(R.id.item_detail_caption_text);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		statusText = (TextView) ViewBindings.findChildViewById(rootView, R.id.item_detail_status_text);
		if (statusText == null) {
            missingId = rootView.getResources().getResourceName(R.id.item_detail_status_text);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		arrowImage = (ImageView) ViewBindings.findChildViewById(rootView, R.id.item_detail_arrow_image);
		if (arrowImage == null) {
            missingId = rootView.getResources().getResourceName(R.id.item_detail_arrow_image);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		seekBar = (WrappingSeekBar) ViewBindings.findChildViewById(rootView, R.id.item_detail_seek_bar);
		if (seekBar == null) {
            missingId = rootView.getResources().getResourceName(R.id.item_detail_seek_bar);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		buttonLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.item_detail_button_layout);
		if (buttonLayout == null) {
            missingId = rootView.getResources().getResourceName(R.id.item_detail_button_layout);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		closeImage = (ImageView) ViewBindings.findChildViewById(rootView, R.id.item_detail_close_image);
		if (closeImage == null) {
            missingId = rootView.getResources().getResourceName(R.id.item_detail_close_image);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		hintText = (TextView) ViewBindings.findChildViewById(rootView, R.id.item_detail_hint_text);
		if (hintText == null) {
            missingId = rootView.getResources().getResourceName(R.id.item_detail_hint_text);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		// The root is cast again for the private field; it is the same object already held in
		// container.
		return new ItemDetailBinding((RelativeLayout) rootView, titleText, subtitleText, container, iconImage, labelText, itemLayout, valueText, detailLayout, captionText, statusText, arrowImage, seekBar, buttonLayout, closeImage, hintText);
    } 
}
