/*
 * Binds a FrameLayout holding a search row: a RelativeLayout container, an EditText and a delete
 * icon. bind looks each view up by id and throws naming the first missing one. Otherwise it casts
 * the root and stores the three views.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBindings;

import tw.com.welnenix.android.R;

public final class SearchFieldBinding {
  private final FrameLayout rootView;

  public final ImageView deleteIcon;

  public final RelativeLayout searchLayout;

  public final EditText searchTextView;

  private SearchFieldBinding(FrameLayout rootView, ImageView deleteIcon,
      RelativeLayout searchLayout, EditText searchTextView) {
    this.rootView = rootView;
    this.deleteIcon = deleteIcon;
    this.searchLayout = searchLayout;
    this.searchTextView = searchTextView;
  }

  /**
   * The ids use underscores (delete_icon, search_layout, search_text_view) while the fields use
   * camel case, and error messages show the id form. The icon is checked first, so if it and the
   * text field are both absent, the message names delete_icon.
   */
  public static SearchFieldBinding bind(View rootView) {
    // A failed lookup records the missing view's id and leaves the block.
    int id;
    missingId: {
      ImageView deleteIcon = ViewBindings.findChildViewById(rootView, R.id.delete_icon);
      if (deleteIcon == null) {
        id = R.id.delete_icon;
        break missingId;
      }
      RelativeLayout searchLayout = ViewBindings.findChildViewById(rootView, R.id.search_layout);
      if (searchLayout == null) {
        id = R.id.search_layout;
        break missingId;
      }
      EditText searchTextView = ViewBindings.findChildViewById(rootView, R.id.search_text_view);
      if (searchTextView == null) {
        id = R.id.search_text_view;
        break missingId;
      }
      return new SearchFieldBinding((FrameLayout) rootView, deleteIcon, searchLayout, searchTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
