/*
 * Binds the text_recycler layout: a LinearLayout root with a title TextView and a RecyclerView
 * under it. inflate builds the tree and delegates to bind. bind finds the title before the
 * recycler, so when both are missing the exception names text_recycler_title.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

public final class TextRecyclerBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RecyclerView recyclerView;

  private TextRecyclerBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static TextRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached with the parent's layout parameters; attachToParent true
    // then adds it and needs a non-null parent.
    View root = inflater.inflate(R.layout.text_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextRecyclerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Two lookups; a break on the title skips the recycler search.
    missingId: {
      id = R.id.text_recycler_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.text_recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The LinearLayout cast comes last, so a root of another type throws ClassCastException only
      // after both children were found.
      return new TextRecyclerBinding((LinearLayout) rootView, titleText, recyclerView);
    }
    // Example: with the title present and text_recycler_view missing, id is
    // R.id.text_recycler_view, and its resource name completes the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
