/*
 * Shows one native ad card and moves on to the next card by itself. A one-time effect initializes
 * the ads SDK, then loads an ad; both a loaded ad and a failed load set a shared settled flag. The
 * loaded ad is also kept in a reference that the effect's disposer destroys. Two timers call
 * onNext through a guard, either five seconds after settling or twelve seconds after entry. A
 * spinner shows until an ad arrives, and then an inflated NativeAdView is bound to it.
 */
package app.cards.ui

import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref

@Composable
fun NativeAdContent(onNext: () -> Unit) {
    val context = LocalContext.current
    // Compose state, so an ad delivered by the loader callback triggers recomposition.
    val nativeAd = remember { mutableStateOf<NativeAd?>(null) }
    // Set true by either a loaded ad or a failed load, which starts the five-second countdown.
    val settled = remember { mutableStateOf(false) }

    DisposableEffect(Unit) {
        // A plain holder rather than state, shared with the disposer so it can destroy whichever
        // ad is current when the effect ends.
        val loadedAd = Ref.ObjectRef<NativeAd?>()
        MobileAds.initialize(context) {
            val adLoader = AdLoader.Builder(context, AdConfig.nativeAdUnitId)
                .forNativeAd { ad ->
                    loadedAd.element?.destroy()
                    loadedAd.element = ad
                    nativeAd.value = ad
                    settled.value = true
                }
                .withAdListener(SettledAdListener(settled))
                .build()
            adLoader.loadAd(AdRequest.Builder().build())
        }

        NativeAdDisposable(loadedAd)
    }

    val isSettled = settled.value
    // Remembered across recompositions so onNext runs at most once, whichever timer gets there
    // first.
    val advanced = remember { mutableStateOf(false) }

    fun settleOnce() {
        if (!advanced.value) {
            advanced.value = true
            onNext()
        }
    }

    // Keyed on the settled value, so this restarts when the flag turns true; the first run, with
    // false, does nothing. Example: an ad loads at 3 s, onNext runs at 8 s, and the 12 s timer
    // later finds advanced already set.
    LaunchedEffect(isSettled) {
        if (settled.value) {
            // 読み込み完了（または失敗）から5秒後に次へ
            delay(5000)
            settleOnce()
        }
    }

    // Caps the wait whatever the load does. If settling happens at 9 s, this fires at 12 s, before
    // the 14 s countdown ends.
    LaunchedEffect(Unit) {
        // 広告未ロード上限
        delay(12000)
        settleOnce()
    }

    Column(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.surface).padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
        Text(text = stringResource(R.string.card_ad_badge), color = AppColors.textTertiary, fontSize = 18.sp, fontWeight = FontWeight.Medium, textAlign = TextAlign.Center)
        Spacer(modifier = Modifier.height(20.dp))

        val ad = nativeAd.value
        if (ad != null) {
            // The factory inflates and binds once, and update rebinds to the ad currently held in
            // state.
            AndroidView(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(8.dp)),
                factory = { ctx ->
                    val adView = LayoutInflater.from(ctx).inflate(R.layout.native_ad_layout, null) as NativeAdView
                    bindNativeAd(adView, ad)
                    adView
                },
                update = { adView ->
                    bindNativeAd(adView, ad)
                }
            )
        } else {
            CircularProgressIndicator(color = AppColors.forest)
        }
    }
}

/**
 * Each findViewById uses !!, so the layout must contain every id.
 */
private fun bindNativeAd(adView: NativeAdView, nativeAd: NativeAd) {
    // ヘッドライン（見出し）
    adView.headlineView = adView.findViewById<TextView>(R.id.ad_headline)!!.also {
        it.text = nativeAd.headline
    }
    
    // メディアビュー（大きな画像・動画）
    val mediaView = adView.findViewById<MediaView>(R.id.ad_media)!!
    adView.mediaView = mediaView
    nativeAd.mediaContent?.let { mediaContent ->
        mediaView.setMediaContent(mediaContent)
    }
    
    // ボディテキスト
    adView.bodyView = adView.findViewById<TextView>(R.id.ad_body)!!.also {
        it.text = nativeAd.body ?: ""
        it.visibility = if (nativeAd.body != null) android.view.View.VISIBLE else android.view.View.GONE
    }
    
    // CTAボタン（「インストール」「開く」など）
    adView.callToActionView = adView.findViewById<Button>(R.id.ad_call_to_action)!!.also { button ->
        button.text = nativeAd.callToAction ?: ""
        // INVISIBLE rather than GONE, so the button keeps its space when the ad has no call to
        // action.
        button.visibility = if (nativeAd.callToAction != null) android.view.View.VISIBLE else android.view.View.INVISIBLE
    }
    
    // アイコン
    adView.iconView = adView.findViewById<ImageView>(R.id.ad_icon)!!.also {
        nativeAd.icon?.let { icon ->
            it.setImageDrawable(icon.drawable)
            it.visibility = android.view.View.VISIBLE
        } ?: run {
            it.visibility = android.view.View.GONE
        }
    }
    
    // 広告主名
    adView.advertiserView = adView.findViewById<TextView>(R.id.ad_advertiser)!!.also {
        it.text = nativeAd.advertiser ?: ""
        it.visibility = if (nativeAd.advertiser != null) android.view.View.VISIBLE else android.view.View.GONE
    }
    
    // 広告をビューに登録
    adView.setNativeAd(nativeAd)
}
