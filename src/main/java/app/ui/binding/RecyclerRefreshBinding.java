/*
 * Binds the recycler_refresh layout: an image button, a title text, a RecyclerView and a
 * SwipeRefreshLayout below a RelativeLayout root. inflate creates the tree and calls bind. bind
 * finds the four children in order and throws naming the first that is absent, so a returned
 * binding always has all four set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

public final class RecyclerRefreshBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Filled from the view with id button.
   */
  @NonNull
  public final ImageButton button;

  @NonNull
  public final TextView title;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  private RecyclerRefreshBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton button,
      @NonNull TextView title, @NonNull RecyclerView recyclerView,
      @NonNull SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.button = button;
    this.title = title;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  @NonNull
  public RelativeLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static RecyclerRefreshBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; attachToParent true adds the view afterwards and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.recycler_refresh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerRefreshBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.button;
      ImageButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.recycler_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // refresh_layout is also looked up by other bindings here, but each search is confined to
      // the given root, so only this layout's view is returned.
      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The final cast to RelativeLayout runs once all four lookups have passed.
      return new RecyclerRefreshBinding((RelativeLayout) rootView, button, title, recyclerView,
          refreshLayout);
    }
    // The message carries the resource name of whichever of the four ids failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
