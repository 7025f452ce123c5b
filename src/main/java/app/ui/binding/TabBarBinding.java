/*
 * Inflates or binds a RelativeLayout with a back button, a TabLayout and a ViewPager2. The
 * one-argument inflate calls the three-argument one with no parent. That one inflates unattached,
 * adds the tree to the parent if asked, and passes the root to bind. bind finds the three children
 * by id and throws naming the first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import tw.com.welnenix.android.R;

public final class TabBarBinding {
  private final RelativeLayout rootView;

  public final ImageButton back;

  public final TabLayout tabLayout;

  /**
   * Filled from the view with id viewPager2; the constructor parameter viewPager2 is stored here
   * under the name pager.
   */
  public final ViewPager2 pager;

  private TabBarBinding(RelativeLayout rootView, ImageButton back,
      TabLayout tabLayout, ViewPager2 viewPager2) {
    this.rootView = rootView;
    this.back = back;
    this.tabLayout = tabLayout;
    this.pager = viewPager2;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static TabBarBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, because addView is called on it directly after
   * inflating.
   */
  public static TabBarBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tab_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookup order is back, tabLayout, viewPager2, and only the first missing id is reported.
   * The RelativeLayout cast is done after all three are found.
   */
  public static TabBarBinding bind(View rootView) {
    // A failed lookup records the missing view's id and leaves the block.
    int id;
    missingId: {
      ImageButton back = ViewBindings.findChildViewById(rootView, R.id.back);
      if (back == null) {
        id = R.id.back;
        break missingId;
      }
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, R.id.tabLayout);
      if (tabLayout == null) {
        id = R.id.tabLayout;
        break missingId;
      }
      ViewPager2 viewPager2 = ViewBindings.findChildViewById(rootView, R.id.viewPager2);
      if (viewPager2 == null) {
        id = R.id.viewPager2;
        break missingId;
      }
      return new TabBarBinding((RelativeLayout) rootView, back, tabLayout, viewPager2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
