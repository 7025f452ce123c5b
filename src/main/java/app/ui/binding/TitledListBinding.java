/*
 * Binds a LinearLayout that holds a header text view and a RecyclerView. bind finds both by id and
 * throws naming the first missing id. Otherwise it casts the root to LinearLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import tw.com.welnenix.android.R;

public final class TitledListBinding {
  private final LinearLayout rootView;

  /**
   * Found by the id moduleName.
   */
  public final TextView headerTextView;

  /**
   * Found by the id itemList.
   */
  public final RecyclerView recyclerView;

  private TitledListBinding(LinearLayout rootView, TextView headerTextView,
      RecyclerView recyclerView) {
    this.rootView = rootView;
    this.headerTextView = headerTextView;
    this.recyclerView = recyclerView;
  }

  /**
   * The header is checked first, so when both views are absent the message names moduleName.
   */
  public static TitledListBinding bind(View rootView) {
    // A failed lookup records the missing view's id and leaves the block.
    int id;
    missingId: {
      TextView headerTextView = ViewBindings.findChildViewById(rootView, R.id.moduleName);
      if (headerTextView == null) {
        id = R.id.moduleName;
        break missingId;
      }
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.itemList);
      if (recyclerView == null) {
        id = R.id.itemList;
        break missingId;
      }
      return new TitledListBinding((LinearLayout) rootView, headerTextView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
