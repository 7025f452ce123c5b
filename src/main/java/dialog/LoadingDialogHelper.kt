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

    fun isShowing(): Boolean = dialog != null

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }

    fun hide() {
        dismiss()
    }
}
