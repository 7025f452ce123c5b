package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import views.ViewFinder;

/**
 * Binds twenty-seven required children under a NestedScrollView root.
 */
public final class ScrollDetailBinding {
    private final NestedScrollView rootView;

    public final RelativeLayout headerLayout;

    public final TextView headerTitle;

    public final ImageView headerIcon;

    public final TextView firstLabel;

    public final RelativeLayout firstLayout;

    public final ImageView firstIcon;

    public final TextView firstValue;

    public final RelativeLayout secondLayout;

    public final ImageView secondIcon;

    public final RelativeLayout thirdLayout;

    public final ImageView thirdIcon;

    public final TextView thirdTitle;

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

    public NestedScrollView getRootView() {
        return rootView;
    }
    
	public static ScrollDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		// Inflates without attaching, so the layout parameters come from the parent; adding the
		// view is left to the next step.
		View view = inflater.inflate(2131558596, parent, false);
		if (attachToParent) {
			// The view is added manually, and only when asked, so it is never added twice.
			parent.addView(view);
		}
		return bind(view);
	}
	
	public static ScrollDetailBinding bind(View rootView) {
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
		// Every child is required; the first one missing throws a NullPointerException that
		// includes its resource name.
		headerLayout = (RelativeLayout) ViewFinder.findChild(rootView, 2131361911);
		if (headerLayout == null) {
            missingId = rootView.getResources().getResourceName(2131361911);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		headerTitle = (TextView) ViewFinder.findChild(rootView, 2131361921);
		if (headerTitle == null) {
            missingId = rootView.getResources().getResourceName(2131361921);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		headerIcon = (ImageView) ViewFinder.findChild(rootView, 2131361913);
		if (headerIcon == null) {
            missingId = rootView.getResources().getResourceName(2131361913);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		firstLabel = (TextView) ViewFinder.findChild(rootView, 2131362146);
		if (firstLabel == null) {
            missingId = rootView.getResources().getResourceName(2131362146);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		firstLayout = (RelativeLayout) ViewFinder.findChild(rootView, 2131362147);
		if (firstLayout == null) {
            missingId = rootView.getResources().getResourceName(2131362147);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		firstIcon = (ImageView) ViewFinder.findChild(rootView, 2131362148);
		if (firstIcon == null) {
            missingId = rootView.getResources().getResourceName(2131362148);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		firstValue = (TextView) ViewFinder.findChild(rootView, 2131362309);
		if (firstValue == null) {
            missingId = rootView.getResources().getResourceName(2131362309);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		secondLayout = (RelativeLayout) ViewFinder.findChild(rootView, 2131362294);
		if (secondLayout == null) {
            missingId = rootView.getResources().getResourceName(2131362294);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		secondIcon = (ImageView) ViewFinder.findChild(rootView, 2131362296);
		if (secondIcon == null) {
            missingId = rootView.getResources().getResourceName(2131362296);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		thirdLayout = (RelativeLayout) ViewFinder.findChild(rootView, 2131362381);
		if (thirdLayout == null) {
            missingId = rootView.getResources().getResourceName(2131362381);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		thirdIcon = (ImageView) ViewFinder.findChild(rootView, 2131362382);
		if (thirdIcon == null) {
            missingId = rootView.getResources().getResourceName(2131362382);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		thirdTitle = (TextView) ViewFinder.findChild(rootView, 2131362383);
		if (thirdTitle == null) {
            missingId = rootView.getResources().getResourceName(2131362383);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		fourthTitle = (TextView) ViewFinder.findChild(rootView, 2131362811);
		if (fourthTitle == null) {
            missingId = rootView.getResources().getResourceName(2131362811);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		fifthTitle = (TextView) ViewFinder.findChild(rootView, 2131362812);
		if (fifthTitle == null) {
            missingId = rootView.getResources().getResourceName(2131362812);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		sixthLayout = (RelativeLayout) ViewFinder.findChild(rootView, 2131362813);
		if (sixthLayout == null) {
            missingId = rootView.getResources().getResourceName(2131362813);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		sixthIcon = (ImageView) ViewFinder.findChild(rootView, 2131362816);
		if (sixthIcon == null) {
            missingId = rootView.getResources().getResourceName(2131362816);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		seventhLayout = (RelativeLayout) ViewFinder.findChild(rootView, 2131362818);
		if (seventhLayout == null) {
            missingId = rootView.getResources().getResourceName(2131362818);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		seventhIcon = (ImageView) ViewFinder.findChild(rootView, 2131362819);
		if (seventhIcon == null) {
            missingId = rootView.getResources().getResourceName(2131362819);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		seventhText = (TextView) ViewFinder.findChild(rootView, 2131362986);
		if (seventhText == null) {
            missingId = rootView.getResources().getResourceName(2131362986);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		eighthLayout = (RelativeLayout) ViewFinder.findChild(rootView, 2131362982);
		if (eighthLayout == null) {
            missingId = rootView.getResources().getResourceName(2131362982);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		eighthIcon = (ImageView) ViewFinder.findChild(rootView, 2131362984);
		if (eighthIcon == null) {
            missingId = rootView.getResources().getResourceName(2131362984);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		eighthText = (TextView) ViewFinder.findChild(rootView, 2131363050);
		if (eighthText == null) {
            missingId = rootView.getResources().getResourceName(2131363050);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		ninthLayout = (RelativeLayout) ViewFinder.findChild(rootView, 2131363146);
		if (ninthLayout == null) {
            missingId = rootView.getResources().getResourceName(2131363146);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		ninthIcon = (ImageView) ViewFinder.findChild(rootView, 2131363147);
		if (ninthIcon == null) {
            missingId = rootView.getResources().getResourceName(2131363147);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		ninthText = (TextView) ViewFinder.findChild(rootView, 2131363445);
		if (ninthText == null) {
            missingId = rootView.getResources().getResourceName(2131363445);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		tenthLayout = (RelativeLayout) ViewFinder.findChild(rootView, 2131363435);
		if (tenthLayout == null) {
            missingId = rootView.getResources().getResourceName(2131363435);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		tenthIcon = (ImageView) ViewFinder.findChild(rootView, 2131363438);
		if (tenthIcon == null) {
            missingId = rootView.getResources().getResourceName(2131363438);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		// Fails with a ClassCastException if the inflated root is not a NestedScrollView.
		return new ScrollDetailBinding((NestedScrollView) rootView, headerLayout, headerTitle, headerIcon, firstLabel, firstLayout, firstIcon, firstValue, secondLayout, secondIcon, thirdLayout, thirdIcon, thirdTitle, fourthTitle, fifthTitle, sixthLayout, sixthIcon, seventhLayout, seventhIcon, seventhText, eighthLayout, eighthIcon, eighthText, ninthLayout, ninthIcon, ninthText, tenthLayout, tenthIcon);
    } 
}
