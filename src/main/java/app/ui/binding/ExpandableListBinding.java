/*
 * Holds direct references to the two list children of an inflated layout so callers don't repeat
 * view lookups. A caller either calls inflate, which inflates the layout and passes its root to
 * bind, or calls bind on a view it already holds. bind resolves both children in a fixed order and
 * returns an immutable holder whose root is cast to CoordinatorLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import tw.com.welnenix.android.R;

public final class ExpandableListBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ExpandableListView expandableList;

  @NonNull
  public final ListView listView;

  private ExpandableListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ExpandableListView expandableList, @NonNull ListView listView) {
    this.rootView = rootView;
    this.expandableList = expandableList;
    this.listView = listView;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExpandableListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params generated from that parent.
    // Attaching is left false here and done by addView below, and only when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.lay_list_expandable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpandableListBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before searching. A break therefore leaves the ID of the first
    // view not found: if expandableList exists but list_view does not, id holds R.id.list_view.
    missingId: {
      id = R.id.expandableList;
      ExpandableListView expandableList =
          (ExpandableListView) ViewBindings.findChildViewById(rootView, id);
      if (expandableList == null) {
        break missingId;
      }

      id = R.id.list_view;
      ListView listView = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      return new ExpandableListBinding((CoordinatorLayout) rootView, expandableList, listView);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the message names
    // the view rather than printing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
