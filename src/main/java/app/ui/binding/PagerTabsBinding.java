/*
 * Inflates a RelativeLayout that pairs a progress bar, a sliding tab strip and a ViewPager2, or
 * binds one that already exists. inflate builds the tree unattached, adds it to the parent when
 * asked, and calls bind. bind looks up the three children in a fixed order and throws naming the
 * first missing id. Otherwise it casts the root and stores all the views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.WelnenixPagerSlidingTabStrip;

public final class PagerTabsBinding {
  private final RelativeLayout rootView;

  public final ProgressBar mProgressBar;

  public final WelnenixPagerSlidingTabStrip mTabStrip;

  public final ViewPager2 mVP2;

  private PagerTabsBinding(RelativeLayout rootView, ProgressBar mProgressBar,
      WelnenixPagerSlidingTabStrip mTabStrip, ViewPager2 mVP2) {
    this.rootView = rootView;
    this.mProgressBar = mProgressBar;
    this.mTabStrip = mTabStrip;
    this.mVP2 = mVP2;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * The inflater never attaches; addView runs only when attachToParent is true, so a null parent
   * is allowed only with false.
   */
  public static PagerTabsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.pager_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The search order is progress bar, tab strip, pager; for example, a layout lacking both the tab
   * strip and the pager reports mTabStrip. The RelativeLayout cast comes after all three lookups
   * succeed.
   */
  public static PagerTabsBinding bind(View rootView) {
    // A failed lookup records the missing view's id and leaves the block.
    int id;
    missingId: {
      ProgressBar mProgressBar = ViewBindings.findChildViewById(rootView, R.id.mProgressBar);
      if (mProgressBar == null) {
        id = R.id.mProgressBar;
        break missingId;
      }
      WelnenixPagerSlidingTabStrip mTabStrip = ViewBindings.findChildViewById(rootView, R.id.mTabStrip);
      if (mTabStrip == null) {
        id = R.id.mTabStrip;
        break missingId;
      }
      ViewPager2 mVP2 = ViewBindings.findChildViewById(rootView, R.id.mVP2);
      if (mVP2 == null) {
        id = R.id.mVP2;
        break missingId;
      }
      return new PagerTabsBinding((RelativeLayout) rootView, mProgressBar, mTabStrip, mVP2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
