/*
 * Binds the list_page layout under a RelativeLayout root: an image, a title, a nested content
 * RelativeLayout, an icon, a ListView and a progress bar. bind resolves the six ids in the order
 * the fields are declared and throws with the name of the first one missing. contentLayout is
 * looked up by its own id, so it is a separate view from the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

public final class ListPageBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  /**
   * A distinct view from rootView, found by R.id.content_layout rather than taken from the root.
   */
  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ListView listView;

  @NonNull
  public final ProgressBar progressBar;

  private ListPageBinding(@NonNull RelativeLayout rootView, @NonNull ImageView image,
      @NonNull TextView title, @NonNull RelativeLayout contentLayout, @NonNull ImageView icon,
      @NonNull ListView listView, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.image = image;
    this.title = title;
    this.contentLayout = contentLayout;
    this.icon = icon;
    this.listView = listView;
    this.progressBar = progressBar;
  }

  @NonNull
  public RelativeLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static ListPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the parent's layout parameters; adding to the parent is
    // left to the flag.
    View root = inflater.inflate(R.layout.list_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListPageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Example: with list_image, list_title and content_layout present but list_icon missing, the
    // break leaves id at R.id.list_icon. list_view and progress_bar are then never searched.
    missingId: {
      id = R.id.list_image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.list_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.content_layout;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.list_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.list_view;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all six lookups succeed.
      return new ListPageBinding((RelativeLayout) rootView, image, title, contentLayout, icon,
          listView, progressBar);
    }
    // getResourceName gives the id's package:id/name form, which is appended to the fixed message
    // prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
