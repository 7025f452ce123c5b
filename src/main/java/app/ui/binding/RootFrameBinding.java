/*
 * Wraps a layout whose root FrameLayout is itself the fragment container, so no child lookups are
 * made. inflate creates the tree, optionally adds it to a parent, and hands it to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import tw.com.welnenix.android.R;

public final class RootFrameBinding {
  private final FrameLayout rootView;

  /**
   * The same object as rootView, because bind passes the root for both.
   */
  public final FrameLayout fragmentContainer;

  private RootFrameBinding(FrameLayout rootView,
      FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static RootFrameBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static RootFrameBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.root_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RootFrameBinding bind(View rootView) {
    // With no ids to check, the only failures are a null root, reported with the message
    // "rootView", and a root that is not a FrameLayout, which fails at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FrameLayout fragmentContainer = (FrameLayout) rootView;

    return new RootFrameBinding((FrameLayout) rootView, fragmentContainer);
  }
}
