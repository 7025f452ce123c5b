/*
 * Wraps an inflated empty-state panel so that its three buttons are reachable as fields without
 * repeated lookups. bind is the only way in: it finds the buttons under the given root and passes
 * all four views to the private constructor, so a binding never holds a null view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import tw.com.welnenix.android.R;

/**
 * Holds the views of the empty_state_panel layout: what a list page shows when it has nothing, with
 * the log-in, add-score and scan buttons.
 */
public final class EmptyStateBinding {
  @NonNull
  public final View root;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final Button addScoreButton;

  @NonNull
  public final Button scanQrButton;

  private EmptyStateBinding(@NonNull View root, @NonNull Button loginButton,
      @NonNull Button addScoreButton, @NonNull Button scanQrButton) {
    this.root = root;
    this.loginButton = loginButton;
    this.addScoreButton = addScoreButton;
    this.scanQrButton = scanQrButton;
  }

  @NonNull
  public static EmptyStateBinding bind(@NonNull View rootView) {
    Button loginButton = ViewBindings.findChildViewById(rootView, R.id.loginButton);
    Button addScoreButton = ViewBindings.findChildViewById(rootView, R.id.addScoreButton);
    Button scanQrButton = ViewBindings.findChildViewById(rootView, R.id.scanQrButton);
    // All three buttons are required; if any of them is missing under rootView, bind fails at once
    // and names the root's resource, instead of failing later on a click.
    if (loginButton == null || addScoreButton == null || scanQrButton == null) {
      throw new NullPointerException("Missing required view in "
          + rootView.getResources().getResourceName(rootView.getId()));
    }
    return new EmptyStateBinding(rootView, loginButton, addScoreButton, scanQrButton);
  }
}
