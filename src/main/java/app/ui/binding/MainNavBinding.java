/*
 * Creates a view made of a bottom navigation bar and a fragment container inside a LinearLayout.
 * The one-argument inflate uses no parent and no attaching, and getRoot returns the root so
 * callers can install it. bind resolves both children by id and throws with the first missing id's
 * resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import tw.com.welnenix.android.R;

public final class MainNavBinding {
  private final LinearLayout rootView;

  public final BottomNavigationView bottomNavigation;

  public final FragmentContainerView container;

  private MainNavBinding(LinearLayout rootView, BottomNavigationView bottomNavigation,
      FragmentContainerView container) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.container = container;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has no parent to derive layout parameters from, so the root's
   * own layout_ attributes from the XML are not applied.
   */
  public static MainNavBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attaching is done here by addView, not by the inflater; attachToParent true with a null parent
   * fails at addView.
   */
  public static MainNavBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.main_nav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * bottomNavigation is checked before container; if both are absent, only bottomNavigation is
   * named.
   */
  public static MainNavBinding bind(View rootView) {
    // A failed lookup records the missing view's id and leaves the block.
    int id;
    missingId: {
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, R.id.bottomNavigation);
      if (bottomNavigation == null) {
        id = R.id.bottomNavigation;
        break missingId;
      }
      FragmentContainerView container = ViewBindings.findChildViewById(rootView, R.id.container);
      if (container == null) {
        id = R.id.container;
        break missingId;
      }
      return new MainNavBinding((LinearLayout) rootView, bottomNavigation, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
