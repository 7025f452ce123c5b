/*
 * Binds the views of the scroll_detail layout, a NestedScrollView root with a header group and
 * groups named first through tenth, to typed fields. inflate builds the layout detached from
 * R.layout.scroll_detail, adds it to parent when asked and passes it to bind; bind can also wrap a
 * view inflated elsewhere. bind looks up twenty-seven children in field order, casting each one
 * and throwing a NullPointerException that names the first id it cannot find. The root is cast to
 * NestedScrollView only after every lookup succeeds, so every field of a constructed binding is
 * non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import tw.com.welnenix.android.R;

public final class ScrollDetailBinding {
    /**
     * Set from the cast at the end of bind and returned by getRootView.
     */
    private final NestedScrollView rootView;

    public final RelativeLayout headerLayout;

    public final TextView headerTitle;

    public final ImageView headerIcon;

    /**
     * The first group is the only numbered one with both a label and a value text view; each of
     * the others has at most one text view.
     */
    public final TextView firstLabel;

    public final RelativeLayout firstLayout;

    public final ImageView firstIcon;

    public final TextView firstValue;

    public final RelativeLayout secondLayout;

    public final ImageView secondIcon;

    public final RelativeLayout thirdLayout;

    public final ImageView thirdIcon;

    public final TextView thirdTitle;

    /**
     * fourthTitle and fifthTitle have no layout or icon field of their own, unlike the groups
     * around them; bind requires only these two text views for them.
     */
    public final TextView fourthTitle;

    public final TextView fifthTitle;

    public final RelativeLayout sixthLayout;

    public final ImageView sixthIcon;

    public final RelativeLayout seventhLayout;

    public final ImageView seventhIcon;

    public final TextView seventhText;

    public final RelativeLayout eighthLayout;

    public final ImageView eighthIcon;

    public final TextView eighthText;

    public final RelativeLayout ninthLayout;

    public final ImageView ninthIcon;

    public final TextView ninthText;

    public final RelativeLayout tenthLayout;

    public final ImageView tenthIcon;

    /**
     * The parameter order must match the argument order at the end of bind; because many
     * neighbouring parameters share a type, a swap would still compile but would put the wrong
     * view in a field.
     */
    private ScrollDetailBinding(NestedScrollView rootView, RelativeLayout headerLayout, TextView headerTitle, ImageView headerIcon, TextView firstLabel, RelativeLayout firstLayout, ImageView firstIcon, TextView firstValue, RelativeLayout secondLayout, ImageView secondIcon, RelativeLayout thirdLayout, ImageView thirdIcon, TextView thirdTitle, TextView fourthTitle, TextView fifthTitle, RelativeLayout sixthLayout, ImageView sixthIcon, RelativeLayout seventhLayout, ImageView seventhIcon, TextView seventhText, RelativeLayout eighthLayout, ImageView eighthIcon, TextView eighthText, RelativeLayout ninthLayout, ImageView ninthIcon, TextView ninthText, RelativeLayout tenthLayout, ImageView tenthIcon) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.headerTitle = headerTitle;
        this.headerIcon = headerIcon;
        this.firstLabel = firstLabel;
        this.firstLayout = firstLayout;
        this.firstIcon = firstIcon;
        this.firstValue = firstValue;
        this.secondLayout = secondLayout;
        this.secondIcon = secondIcon;
        this.thirdLayout = thirdLayout;
        this.thirdIcon = thirdIcon;
        this.thirdTitle = thirdTitle;
        this.fourthTitle = fourthTitle;
        this.fifthTitle = fifthTitle;
        this.sixthLayout = sixthLayout;
        this.sixthIcon = sixthIcon;
        this.seventhLayout = seventhLayout;
        this.seventhIcon = seventhIcon;
        this.seventhText = seventhText;
        this.eighthLayout = eighthLayout;
        this.eighthIcon = eighthIcon;
        this.eighthText = eighthText;
        this.ninthLayout = ninthLayout;
        this.ninthIcon = ninthIcon;
        this.ninthText = ninthText;
        this.tenthLayout = tenthLayout;
        this.tenthIcon = tenthIcon;
    }

    /**
     * Returns the object bind received, cast to NestedScrollView; the cast does not copy it.
     */
    public NestedScrollView getRootView() {
        return rootView;
    }
    
	/**
	 * parent may be null only when attachToParent is false, because addView is called on it
	 * otherwise.
	 */
	public static ScrollDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		// With attachToRoot true the inflater would return parent instead of the scroll_detail
		// root, and bind would then search the wrong view; inflating detached and adding by hand
		// avoids that.
		View view = inflater.inflate(R.layout.scroll_detail, parent, false);
		if (attachToParent) {
			parent.addView(view);
		}
		// Binding happens after the optional attach, so a missing id throws while the view is
		// already inside parent.
		return bind(view);
	}
	
	/**
	 * Checks the ids one at a time in field order, and the first null stops the method, so when
	 * several ids are absent only the earliest is named. A child that exists but has the wrong
	 * class throws ClassCastException at its cast instead of this method's NullPointerException.
	 */
	public static ScrollDetailBinding bind(View rootView) {
        // Set only just before a throw, to the full resource name, such as
        // <package>:id/scroll_detail_header_title when that view is absent.
        String missingId;
		RelativeLayout headerLayout;
		TextView headerTitle;
		ImageView headerIcon;
		TextView firstLabel;
		RelativeLayout firstLayout;
		ImageView firstIcon;
		TextView firstValue;
		RelativeLayout secondLayout;
		ImageView secondIcon;
		RelativeLayout thirdLayout;
		ImageView thirdIcon;
		TextView thirdTitle;
		TextView fourthTitle;
		TextView fifthTitle;
		RelativeLayout sixthLayout;
		ImageView sixthIcon;
		RelativeLayout seventhLayout;
		ImageView seventhIcon;
		TextView seventhText;
		RelativeLayout eighthLayout;
		ImageView eighthIcon;
		TextView eighthText;
		RelativeLayout ninthLayout;
		ImageView ninthIcon;
		TextView ninthText;
		RelativeLayout tenthLayout;
		ImageView tenthIcon;
		// Looked up by the unprefixed id headerLayout, as are firstLayout, ninthLayout and
		// tenthLayout below; findChildViewById searches only under rootView, so a same-named id in
		// another layout does not interfere.
		headerLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.headerLayout);
		if (headerLayout == null) {
            // getResourceName runs only on this failure path, turning the numeric id into a
            // readable name for the message.
            missingId = rootView.getResources().getResourceName(R.id.headerLayout);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		// The remaining ids carry the scroll_detail_ prefix, except firstLayout,
		// notification_page, ninthLayout and tenthLayout.
		headerTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.scroll_detail_header_title);
		if (headerTitle == null) {
            missingId = rootView.getResources().getResourceName(R.id.scroll_detail_header_title);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		headerIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.scroll_detail_header_icon);
		if (headerIcon == null) {
            missingId = rootView.getResources().getResourceName(R.id.scroll_detail_header_icon);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		firstLabel = (TextView) ViewBindings.findChildViewById(rootView, R.id.scroll_detail_first_label);
		if (firstLabel == null) {
            missingId = rootView.getResources().getResourceName(R.id.scroll_detail_first_label);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		firstLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.firstLayout);
		if (firstLayout == null) {
            missingId = rootView.getResources().getResourceName(R.id.firstLayout);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		firstIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.scroll_detail_first_icon);
		if (firstIcon == null) {
            missingId = rootView.getResources().getResourceName(R.id.scroll_detail_first_icon);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		firstValue = (TextView) ViewBindings.findChildViewById(rootView, R.id.scroll_detail_first_value);
		if (firstValue == null) {
            missingId = rootView.getResources().getResourceName(R.id.scroll_detail_first_value);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		// secondLayout is bound from an id named notification_page, which does not follow the
		// field's name, so renaming that id in the layout requires changing this lookup and its
		// error branch.
		secondLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.notification_page);
		if (secondLayout == null) {
            missingId = rootView.getResources().getResourceName(R.id.notification_page);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		secondIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.scroll_detail_second_icon);
		if (secondIcon == null) {
            missingId = rootView.getResources().getResourceName(R.id.scroll_detail_second_icon);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		thirdLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.scroll_detail_third_layout);
		if (thirdLayout == null) {
            missingId = rootView.getResources().getResourceName(R.id.scroll_detail_third_layout);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		thirdIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.scroll_detail_third_icon);
		if (thirdIcon == null) {
            missingId = rootView.getResources().getResourceName(R.id.scroll_detail_third_icon);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		thirdTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.scroll_detail_third_title);
		if (thirdTitle == null) {
            missingId = rootView.getResources().getResourceName(R.id.scroll_detail_third_title);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		fourthTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.scroll_detail_fourth_title);
		if (fourthTitle == null) {
            missingId = rootView.getResources().getResourceName(R.id.scroll_detail_fourth_title);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		fifthTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.scroll_detail_fifth_title);
		if (fifthTitle == null) {
            missingId = rootView.getResources().getResourceName(R.id.scroll_detail_fifth_title);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		sixthLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.scroll_detail_sixth_layout);
		if (sixthLayout == null) {
            missingId = rootView.getResources().getResourceName(R.id.scroll_detail_sixth_layout);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		sixthIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.scroll_detail_sixth_icon);
		if (sixthIcon == null) {
            missingId = rootView.getResources().getResourceName(R.id.scroll_detail_sixth_icon);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		seventhLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.scroll_detail_seventh_layout);
		if (seventhLayout == null) {
            missingId = rootView.getResources().getResourceName(R.id.scroll_detail_seventh_layout);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		seventhIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.scroll_detail_seventh_icon);
		if (seventhIcon == null) {
            missingId = rootView.getResources().getResourceName(R.id.scroll_detail_seventh_icon);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		seventhText = (TextView) ViewBindings.findChildViewById(rootView, R.id.scroll_detail_seventh_text);
		if (seventhText == null) {
            missingId = rootView.getResources().getResourceName(R.id.scroll_detail_seventh_text);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		eighthLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.scroll_detail_eighth_layout);
		if (eighthLayout == null) {
            missingId = rootView.getResources().getResourceName(R.id.scroll_detail_eighth_layout);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		eighthIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.scroll_detail_eighth_icon);
		if (eighthIcon == null) {
            missingId = rootView.getResources().getResourceName(R.id.scroll_detail_eighth_icon);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		eighthText = (TextView) ViewBindings.findChildViewById(rootView, R.id.scroll_detail_eighth_text);
		if (eighthText == null) {
            missingId = rootView.getResources().getResourceName(R.id.scroll_detail_eighth_text);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		ninthLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.ninthLayout);
		if (ninthLayout == null) {
            missingId = rootView.getResources().getResourceName(R.id.ninthLayout);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		ninthIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.scroll_detail_ninth_icon);
		if (ninthIcon == null) {
            missingId = rootView.getResources().getResourceName(R.id.scroll_detail_ninth_icon);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		ninthText = (TextView) ViewBindings.findChildViewById(rootView, R.id.scroll_detail_ninth_text);
		if (ninthText == null) {
            missingId = rootView.getResources().getResourceName(R.id.scroll_detail_ninth_text);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		tenthLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.tenthLayout);
		if (tenthLayout == null) {
            missingId = rootView.getResources().getResourceName(R.id.tenthLayout);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		tenthIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.scroll_detail_tenth_icon);
		if (tenthIcon == null) {
            missingId = rootView.getResources().getResourceName(R.id.scroll_detail_tenth_icon);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		// The root is cast last, so a root that is not a NestedScrollView is reported only when
		// all twenty-seven children exist. The arguments must stay in the same order as the
		// constructor's parameters.
		return new ScrollDetailBinding((NestedScrollView) rootView, headerLayout, headerTitle, headerIcon, firstLabel, firstLayout, firstIcon, firstValue, secondLayout, secondIcon, thirdLayout, thirdIcon, thirdTitle, fourthTitle, fifthTitle, sixthLayout, sixthIcon, seventhLayout, seventhIcon, seventhText, eighthLayout, eighthIcon, eighthText, ninthLayout, ninthIcon, ninthText, tenthLayout, tenthIcon);
    } 
}
