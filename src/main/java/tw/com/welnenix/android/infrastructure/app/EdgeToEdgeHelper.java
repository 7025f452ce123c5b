/*
 * On API 36 and newer, hooks the creation of every activity so that a colored strip is laid across
 * the top of its window, and the strip's height follows the status bar and caption bar insets.
 * registerEdgeToEdge installs lifecycle callbacks, and only onActivityCreated acts; it hands off
 * to applyToActivity. That path skips floating-theme windows, ScoreMarker activities and
 * activities with no content view. It then adds the spacer to the decor view and resizes it each
 * time insets are applied to the content root. Nothing is shared between activities; each one gets
 * its own spacer.
 */
package tw.com.welnenix.android.infrastructure.app;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import score.ScoreMarker;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import qb.InsetsUtils;

import tw.com.welnenix.android.R;

/** Configures edge-to-edge display on devices running API 36 or later. */
abstract class EdgeToEdgeHelper {

  /** Registers activity callbacks that apply window insets handling to every created activity. */
  static void registerEdgeToEdge(Application app) {
    // Below API 36 no callbacks are registered, so no activity ever receives a spacer.
    if (Build.VERSION.SDK_INT < 36) {
      return;
    }

    app.registerActivityLifecycleCallbacks(
        new Application.ActivityLifecycleCallbacks() {
          @Override
          public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Of all the lifecycle events, only creation triggers insets handling; the other
            // overrides are empty.
            applyToActivity(activity);
          }

          @Override
          public void onActivityDestroyed(Activity activity) {}

          @Override
          public void onActivityStarted(Activity activity) {}

          @Override
          public void onActivityResumed(Activity activity) {}

          @Override
          public void onActivityPaused(Activity activity) {}

          @Override
          public void onActivityStopped(Activity activity) {}

          @Override
          public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        });
  }

  /** Applies window insets handling to the given activity. */
  static void applyToActivity(Activity activity) {
    applyWindowInsets(activity);
  }

  /**
   * Each early return below leaves the activity with no spacer and no inset listener at all.
   */
  private static void applyWindowInsets(Activity activity) {
    // Skip floating windows.
    if (isFloatingWindow(activity)) {
      return;
    }

    // Activities that implement ScoreMarker are left untouched.
    if (activity instanceof ScoreMarker) {
      return;
    }

    View rootView = activity.findViewById(android.R.id.content);
    if (rootView == null) {
      return;
    }

    // The spacer is created before the listener so the lambda can capture it; it starts at zero
    // height until insets arrive.
    View statusBarSpacer = addStatusBarSpacer(activity);

    InsetsUtils.doOnApplyInsets(
        rootView,
        (left, top, right, bottom) -> {
          // The four inset values from the callback are forwarded but not used; the height is read
          // again from the root window insets.
          updateSpacerHeight(rootView, statusBarSpacer, left, top, right, bottom);
        });
  }

  private static boolean isFloatingWindow(Activity activity) {
    // Returns true only when the theme resolves windowIsFloating to a nonzero value; an attribute
    // that does not resolve counts as not floating.
    TypedValue value = new TypedValue();
    return activity
            .getTheme()
            .resolveAttribute(android.R.attr.windowIsFloating, value, true)
        && value.data != 0;
  }

  /** 在系統狀態列區域插入一個 View 來撐開間距 */
  private static View addStatusBarSpacer(Activity activity) {
    ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
    View spacer = new View(activity);
    spacer.setBackgroundColor(ContextCompat.getColor(activity, R.color.edge_to_edge_status_bar));
    spacer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    // Full width, zero height and pinned to the top of the decor view; the height is set later
    // from the insets.
    FrameLayout.LayoutParams params =
        new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, 0, Gravity.TOP);
    decorView.addView(spacer, params);
    // Passing false asks for light status bar icons, drawn over the spacer's color.
    new WindowInsetsControllerCompat(activity.getWindow(), decorView).setAppearanceLightStatusBars(false);
    return spacer;
  }

  private static void updateSpacerHeight(
      View rootView, View statusBarSpacer, int left, int top, int right, int bottom) {

    int statusBarHeight = getStatusBarHeight(rootView);

    ViewGroup.LayoutParams params = statusBarSpacer.getLayoutParams();
    // Layout is requested again only when the height actually changes, so repeated inset
    // dispatches with the same value cost nothing.
    if (params.height != statusBarHeight) {
      params.height = statusBarHeight;
      statusBarSpacer.setLayoutParams(params);
    }
  }

  private static int getStatusBarHeight(View view) {
    // With no root insets, for example before the view is attached, the height is 0 and the spacer
    // stays collapsed.
    WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(view);
    if (insets == null) {
      return 0;
    }
    // The combined types give the larger top inset of the two; for example, a status bar top of 24
    // px and a caption bar top of 32 px yield 32.
    return insets.getInsets(WindowInsetsCompat.Type.statusBars() | WindowInsetsCompat.Type.captionBar()).top;
  }
}
