/*
 * Returns the given activity's default ViewModelProvider.Factory on each call, for use as the
 * factory lambda passed to ViewModelLazy in SubscriptionActivity.
 */
package tw.com.welnenix.android.subscription

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class ViewModelFactoryProvider(private val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
