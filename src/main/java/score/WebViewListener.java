/*
 * Callback contract that hands the web view activity to an implementer once it is ready.
 */
package score;

import tw.com.welnenix.android.infrastructure.app.WebViewActivity;

public interface WebViewListener {
    void onWebViewReady(WebViewActivity activity);
}
