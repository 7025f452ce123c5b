package dialog

import androidx.fragment.app.FragmentManager
import tw.com.welnenix.android.infrastructure.component.LoadingDialog

/**
 * The one loading dialog of the account screens: shown while a request runs, dismissed when it
 * ends. Showing again while one is up does nothing.
 */
object LoadingDialogHelper {

    private const val TAG = "loading_dialog"

    private var dialog: LoadingDialog? = null

    fun show(fragmentManager: FragmentManager?) {
        if (fragmentManager == null || isShowing()) {
            return
        }
        val loading = LoadingDialog.newInstance()
        dialog = loading
        loading.show(fragmentManager, TAG)
    }

    // The dialog of a screen that is gone has no fragment manager: it is not showing, nothing to dismiss.
    fun isShowing(): Boolean = dialog?.fragmentManager != null

    fun dismiss() {
        if (isShowing()) dialog?.dismiss()
        dialog = null
    }

    fun hide() {
        dismiss()
    }
}
