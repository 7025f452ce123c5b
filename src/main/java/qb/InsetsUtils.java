package qb;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/** Hands a view's system bar insets to a callback, each time the window applies insets. */
public final class InsetsUtils {

  /** Receives the system bar insets in pixels. */
  public interface InsetsCallback {
    void onApplyInsets(int left, int top, int right, int bottom);
  }

  private InsetsUtils() {
  }

  /** Calls the callback with the view's system bar insets now and on every later dispatch. */
  public static void doOnApplyInsets(View view, InsetsCallback callback) {
    ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
      Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
      callback.onApplyInsets(bars.left, bars.top, bars.right, bars.bottom);
      return insets;
    });
    ViewCompat.requestApplyInsets(view);
  }
}
