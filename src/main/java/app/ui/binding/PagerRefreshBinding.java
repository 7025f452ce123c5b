/*
 * Binds a layout that holds a ViewPager2, a RecyclerView, a SwipeRefreshLayout and an included
 * search field. The included field gets its own SearchFieldBinding rather than a raw view. inflate
 * inflates the layout and delegates to bind. bind resolves the four children in order and nests
 * the search field's binding inside this one, so callers reach its views through
 * layoutSearchField01.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import tw.com.welnenix.android.R;

public final class PagerRefreshBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager2 holeViewPager;

  @NonNull
  public final RecyclerView holeScoreRecycle;

  /**
   * This field is a nested binding object, not a view. It was built from the view found at
   * R.id.layout_search_field_01.
   */
  @NonNull
  public final SearchFieldBinding layoutSearchField01;

  @NonNull
  public final SwipeRefreshLayout mSwipeRefreshLayout;

  private PagerRefreshBinding(@NonNull LinearLayout rootView, @NonNull ViewPager2 holeViewPager,
      @NonNull RecyclerView holeScoreRecycle, @NonNull SearchFieldBinding layoutSearchField01,
      @NonNull SwipeRefreshLayout mSwipeRefreshLayout) {
    this.rootView = rootView;
    this.holeViewPager = holeViewPager;
    this.holeScoreRecycle = holeScoreRecycle;
    this.layoutSearchField01 = layoutSearchField01;
    this.mSwipeRefreshLayout = mSwipeRefreshLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerRefreshBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attachment happens through addView, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.lay_pager_refresh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerRefreshBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID of the step in progress. When a lookup fails, the break skips the
    // constructor and the code below reports that ID by name.
    missingId: {
      id = R.id.hole_view_pager;
      ViewPager2 holeViewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (holeViewPager == null) {
        break missingId;
      }

      id = R.id.hole_score_recycle;
      RecyclerView holeScoreRecycle = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (holeScoreRecycle == null) {
        break missingId;
      }

      id = R.id.layout_search_field_01;
      // The view is kept as plain View with no cast, because it goes straight to
      // SearchFieldBinding.bind. Any exception from that call propagates as is, instead of
      // producing this method's missing-ID message.
      View layoutSearchField01 = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchField01 == null) {
        break missingId;
      }
      SearchFieldBinding layoutSearchField01Binding = SearchFieldBinding.bind(layoutSearchField01);

      // This lookup runs after the nested bind. If both the search field's inner views and
      // m_swipe_refresh_layout are absent, the nested failure surfaces first.
      id = R.id.m_swipe_refresh_layout;
      SwipeRefreshLayout mSwipeRefreshLayout =
          (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (mSwipeRefreshLayout == null) {
        break missingId;
      }

      return new PagerRefreshBinding((LinearLayout) rootView, holeViewPager, holeScoreRecycle,
          layoutSearchField01Binding, mSwipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
