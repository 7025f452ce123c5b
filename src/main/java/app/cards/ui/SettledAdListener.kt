/*
 * Marks the ad as settled when loading fails, so the native ad screen still advances after its
 * countdown.
 */
package app.cards.ui

import androidx.compose.runtime.MutableState
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

internal class SettledAdListener(private val settled: MutableState<Boolean>) : AdListener() {
    override fun onAdFailedToLoad(error: LoadAdError) {
        // 読み込み失敗時も確定扱いにする
        settled.value = true
    }
}
