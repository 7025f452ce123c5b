/*
 * Binds a LinearLayout holding a text label, a progress bar and a button into public fields.
 * Callers pass an inflated root to bind. bind finds the three children by id in order and throws
 * with the resource name of the first missing one; otherwise it casts the root and constructs the
 * binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import tw.com.welnenix.android.R;

public final class LoadingBarBinding {
  private final LinearLayout rootView;

  public final TextView loadingText;

  public final ProgressBar progressBar;

  public final Button fastlane;

  private LoadingBarBinding(LinearLayout rootView, TextView loadingText,
      ProgressBar progressBar, Button fastlane) {
    this.rootView = rootView;
    this.loadingText = loadingText;
    this.progressBar = progressBar;
    this.fastlane = fastlane;
  }

  /**
   * The search stops at the first absent view, so a root with neither progressBar nor fastlane
   * reports progressBar. A root that is not a LinearLayout throws ClassCastException once all
   * three views are found.
   */
  public static LoadingBarBinding bind(View rootView) {
    // A failed lookup records the missing view's id and leaves the block.
    int id;
    missingId: {
      TextView loadingText = ViewBindings.findChildViewById(rootView, R.id.loadingText);
      if (loadingText == null) {
        id = R.id.loadingText;
        break missingId;
      }
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.progressBar);
      if (progressBar == null) {
        id = R.id.progressBar;
        break missingId;
      }
      Button fastlane = ViewBindings.findChildViewById(rootView, R.id.fastlane);
      if (fastlane == null) {
        id = R.id.fastlane;
        break missingId;
      }
      return new LoadingBarBinding((LinearLayout) rootView, loadingText, progressBar, fastlane);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
