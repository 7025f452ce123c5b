/*
 * Binds a LinearLayout with a ViewPager2, next and previous page buttons and a TabLayout. bind
 * checks the four ids in order and throws with the resource name of the first one not found.
 * Otherwise it casts the root and constructs the binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import tw.com.welnenix.android.R;

public final class TabPagerBinding2 {
  private final LinearLayout rootView;

  public final ViewPager2 mViewPager2;

  public final ImageButton nextPageButton;

  public final ImageButton prevPageButton;

  /**
   * Taken from the view with id pagerTabLayout, not tabLayout.
   */
  public final TabLayout tabLayout;

  private TabPagerBinding2(LinearLayout rootView, ViewPager2 mViewPager2,
      ImageButton nextPageButton, ImageButton prevPageButton, TabLayout tabLayout) {
    this.rootView = rootView;
    this.mViewPager2 = mViewPager2;
    this.nextPageButton = nextPageButton;
    this.prevPageButton = prevPageButton;
    this.tabLayout = tabLayout;
  }

  /**
   * The pager is checked first, then the next button, the previous button and the tab layout; a
   * layout without either page button reports nextPageButton. A root that is not a LinearLayout
   * throws ClassCastException after the lookups pass.
   */
  public static TabPagerBinding2 bind(View rootView) {
    // A failed lookup records the missing view's id and leaves the block.
    int id;
    missingId: {
      ViewPager2 mViewPager2 = ViewBindings.findChildViewById(rootView, R.id.mViewPager2);
      if (mViewPager2 == null) {
        id = R.id.mViewPager2;
        break missingId;
      }
      ImageButton nextPageButton = ViewBindings.findChildViewById(rootView, R.id.nextPageButton);
      if (nextPageButton == null) {
        id = R.id.nextPageButton;
        break missingId;
      }
      ImageButton prevPageButton = ViewBindings.findChildViewById(rootView, R.id.prevPageButton);
      if (prevPageButton == null) {
        id = R.id.prevPageButton;
        break missingId;
      }
      // Because the id differs from the field name, errors for this view name pagerTabLayout.
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, R.id.pagerTabLayout);
      if (tabLayout == null) {
        id = R.id.pagerTabLayout;
        break missingId;
      }
      return new TabPagerBinding2((LinearLayout) rootView, mViewPager2, nextPageButton, prevPageButton, tabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
