/*
 * Holds typed references to the views of the detail_page layout, either by inflating that layout
 * or by wrapping a root that already exists. inflate builds the view tree and passes it to bind,
 * which looks up each required child by id in a fixed order. bind throws at the first child it
 * cannot find, naming that view's id. Once constructed, every field is final and non-null, so
 * callers read the views straight off the object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import pl.droidsonroids.gif.GifImageView;

public final class DetailPageBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final EmptyStateBinding emptyState;

  @NonNull
  public final GifImageView loadingImage;

  /**
   * Not looked up by id: bind stores the root RelativeLayout here as well, so this field and
   * rootView refer to the same object.
   */
  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final RelativeLayout footerLayout;

  private DetailPageBinding(@NonNull RelativeLayout rootView, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull RecyclerView recyclerView,
      @NonNull EmptyStateBinding emptyState, @NonNull GifImageView loadingImage,
      @NonNull RelativeLayout contentLayout, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull RelativeLayout footerLayout) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.recyclerView = recyclerView;
    this.emptyState = emptyState;
    this.loadingImage = loadingImage;
    this.contentLayout = contentLayout;
    this.refreshLayout = refreshLayout;
    this.footerLayout = footerLayout;
  }

  @NonNull
  public RelativeLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static DetailPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent with attach set to false lets it take layout parameters from
    // the parent without adding the view. With a null parent the root gets no parent-derived
    // parameters.
    View root = inflater.inflate(R.layout.detail_page, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, so that case requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailPageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each lookup sets id before searching, so a break leaves id naming the missing view. The
    // return at the end of the block is the only exit that skips the throw below.
    missingId: {
      id = R.id.title_text;
      // findChildViewById is generic, so its result is cast to the declared local type here. A
      // view of another type under this id fails with ClassCastException rather than the
      // missing-view exception.
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.detail_recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.empty_state;
      View emptyStateView = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateView == null) {
        break missingId;
      }
      // The found view is passed to EmptyStateBinding.bind, and only the resulting binding object
      // is kept.
      EmptyStateBinding emptyState = EmptyStateBinding.bind(emptyStateView);

      id = R.id.loading_image;
      GifImageView loadingImage = ViewBindings.findChildViewById(rootView, id);
      if (loadingImage == null) {
        break missingId;
      }

      // The root is cast rather than searched for, because findChildViewById looks only among
      // descendants. A root that is not a RelativeLayout fails here, and only after the five
      // earlier lookups succeeded.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.detail_footer_layout;
      RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      return new DetailPageBinding((RelativeLayout) rootView, titleText, subtitleText, recyclerView,
          emptyState, loadingImage, contentLayout, refreshLayout, footerLayout);
    }
    // Example: if title_text is found but subtitle_text is not, id still holds R.id.subtitle_text.
    // getResourceName turns that into its package:id/subtitle_text form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
