/*
 * Binds the frame_refresh_text layout, exposing a recycler, its swipe-refresh container and a
 * title text under a FrameLayout root. Lookups run recycler, then refresh layout, then title. The
 * first null stops the sequence and its id becomes the exception message; when all three resolve,
 * bind returns the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

public final class FrameRefreshTextBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final TextView titleText;

  private FrameRefreshTextBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.titleText = titleText;
  }

  @NonNull
  public FrameLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static FrameRefreshTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached with the parent's layout parameters; attachToParent true
    // then adds it and needs a non-null parent.
    View root = inflater.inflate(R.layout.frame_refresh_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameRefreshTextBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Suppose frame_refresh_recycler is found but frame_refresh_layout is not. The break leaves id
    // at R.id.frame_refresh_layout, and frame_refresh_title is never searched.
    missingId: {
      id = R.id.frame_refresh_recycler;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.frame_refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.frame_refresh_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Only here is the root cast to FrameLayout; a root of another type throws
      // ClassCastException instead of the missing-view exception.
      return new FrameRefreshTextBinding((FrameLayout) rootView, recyclerView, refreshLayout,
          titleText);
    }
    // The message carries the resource name of the id recorded just before the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
