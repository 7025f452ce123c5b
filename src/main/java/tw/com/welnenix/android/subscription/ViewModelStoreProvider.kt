/*
 * Returns the activity's ViewModelStore on each call, so view models obtained through it are kept
 * in that activity's store.
 */
package tw.com.welnenix.android.subscription

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
