/*
 * Binds a FrameLayout that holds a header LinearLayout and a RecyclerView. bind resolves the
 * header first and the list second by id, and throws with the first missing id's resource name. On
 * success it casts the root to FrameLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import tw.com.welnenix.android.R;

public final class RecyclerContainerBinding {
  private final FrameLayout rootView;

  public final LinearLayout llHeader;

  public final RecyclerView recyclerView;

  private RecyclerContainerBinding(FrameLayout rootView, LinearLayout llHeader,
      RecyclerView recyclerView) {
    this.rootView = rootView;
    this.llHeader = llHeader;
    this.recyclerView = recyclerView;
  }

  /**
   * If the header is absent the list is never searched, so the message names llHeader even when
   * recyclerView is also absent.
   */
  public static RecyclerContainerBinding bind(View rootView) {
    // A failed lookup records the missing view's id and leaves the block.
    int id;
    missingId: {
      LinearLayout llHeader = ViewBindings.findChildViewById(rootView, R.id.llHeader);
      if (llHeader == null) {
        id = R.id.llHeader;
        break missingId;
      }
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recyclerView);
      if (recyclerView == null) {
        id = R.id.recyclerView;
        break missingId;
      }
      return new RecyclerContainerBinding((FrameLayout) rootView, llHeader, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
