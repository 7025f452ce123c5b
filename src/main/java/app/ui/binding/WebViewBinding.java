/*
 * Inflates or binds a ConstraintLayout whose only looked-up child is a WebView. inflate creates
 * the tree, adds it to the parent on request and calls bind. bind resolves the WebView by id and
 * throws naming it if it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import tw.com.welnenix.android.R;

public final class WebViewBinding {
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView, because bind uses the root for both.
   */
  public final ConstraintLayout frameView;

  public final WebView webView;

  private WebViewBinding(ConstraintLayout rootView,
      ConstraintLayout frameView, WebView webView) {
    this.rootView = rootView;
    this.frameView = frameView;
    this.webView = webView;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static WebViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WebViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WebViewBinding bind(View rootView) {
    // The cast happens before the lookup, so a root of another type fails here with
    // ClassCastException before the WebView is searched.
    ConstraintLayout frameView = (ConstraintLayout) rootView;

    int id;
    missingId: {
      // The id is assigned before the lookup, so it is already set when the break jumps to the
      // error path.
      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new WebViewBinding((ConstraintLayout) rootView, frameView, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
