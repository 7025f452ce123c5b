/*
 * Releases the last native ad held in the shared reference when the owning effect is disposed.
 */
package app.cards.ui

import androidx.compose.runtime.DisposableEffectResult
import com.google.android.gms.ads.nativead.NativeAd
import kotlin.jvm.internal.Ref

internal class NativeAdDisposable(private val loaded: Ref.ObjectRef<NativeAd?>) : DisposableEffectResult {
    override fun dispose() { loaded.element?.destroy() }
}
