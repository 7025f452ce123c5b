package tw.com.welnenix.android.infrastructure.app

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.ui.binding.WebViewBinding
import score.ScoreMarker
import timber.log.Timber
import tw.com.welnenix.android.R

/**
 * Shows a single URL in a WebView. The URL arrives through the "ARG_URL" extra set by
 * createIntent.
 */
class WebViewActivity : WebViewHiltBaseActivity(), ScoreMarker {
    companion object {
        /**
         * The extra key must match the one read in onCreate.
         */
        fun createIntent(context: Context, url: String): Intent {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("ARG_URL", url)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = WebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val webView = binding.webView
        val layout = findViewById<View>(R.id.layout_recording)!!
        // With edge-to-edge on, content would draw under the system bars. Padding the layout by
        // the bar insets keeps it visible.
        ViewCompat.setOnApplyWindowInsetsListener(layout) { v, insets ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(
                systemBarsInsets.left, systemBarsInsets.top,
                systemBarsInsets.right, systemBarsInsets.bottom,
            )
            // Returning the insets unconsumed lets child views still receive them.
            insets
        }

        // JavaScript and DOM storage are enabled so pages that rely on scripts and localStorage
        // work.
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
        }
        webView.webViewClient = UrlLoadingClient()
        webView.loadUrl(intent.getStringExtra("ARG_URL") ?: "")
    }

    private lateinit var binding: WebViewBinding

    /**
     * Every link the page follows is loaded in this same WebView. Returning true stops the system
     * from handing the URL to another app.
     */
    class UrlLoadingClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            Timber.i("shouldOverrideUrlLoading: $url")
            view.loadUrl(url)
            return true
        }
    }
}
