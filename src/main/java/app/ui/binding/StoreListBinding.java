/*
 * Binds the store_list layout: a RelativeLayout root holding a back button, a PagingListView and a
 * custom refresh frame layout. inflate builds the tree and hands it to bind. bind resolves
 * back_button, paging_list and store_refresh_layout in that order and throws naming the first one
 * missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.paging.listview.PagingListView;

import tw.com.welnenix.android.infrastructure.component.swiperefreshlayout.WelnenixStoreHouseFrameLayout;

public final class StoreListBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final PagingListView pagingList;

  /**
   * A custom frame layout type rather than SwipeRefreshLayout. bind finds it by
   * R.id.store_refresh_layout, and a view of a different type under that id fails with
   * ClassCastException.
   */
  @NonNull
  public final WelnenixStoreHouseFrameLayout refreshLayout;

  private StoreListBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton backButton,
      @NonNull PagingListView pagingList,
      @NonNull WelnenixStoreHouseFrameLayout refreshLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.pagingList = pagingList;
    this.refreshLayout = refreshLayout;
  }

  @NonNull
  public RelativeLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static StoreListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout parameters only; the flag below decides attachment, and with it true
    // the parent must not be null.
    View root = inflater.inflate(R.layout.store_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Example: if back_button exists but paging_list does not, the break leaves id at
    // R.id.paging_list, and store_refresh_layout is not searched.
    missingId: {
      id = R.id.back_button;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.paging_list;
      PagingListView pagingList = ViewBindings.findChildViewById(rootView, id);
      if (pagingList == null) {
        break missingId;
      }

      id = R.id.store_refresh_layout;
      WelnenixStoreHouseFrameLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all three lookups succeed.
      return new StoreListBinding((RelativeLayout) rootView, backButton, pagingList, refreshLayout);
    }
    // getResourceName renders the missing id as package:id/name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
