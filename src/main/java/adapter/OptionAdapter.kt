/*
 * Builds a fixed two-row options list without reusing views. Row 0 is a plain text entry. Row 1 is
 * a switch whose state is read from and written to Preferences and passed on to the listener.
 */
package adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.golf.ui.Preferences
import tw.com.welnenix.android.R

/**
 * The TV index's options dialog: the subscription entry, then the switch that decides whether the
 * banners start playing by themselves (read by TVMainAdapter). The listener is told the switch's
 * new state.
 */
class OptionAdapter(private val context: Context?) : BaseAdapter() {

    fun interface OptionSelectListener {
        fun onOptionSelected(checked: Boolean)
    }

    private var listener: OptionSelectListener? = null

    fun setOptionSelectListener(listener: OptionSelectListener) {
        this.listener = listener
    }

    /**
     * Always exactly two rows; getItem returns the position itself.
     */
    override fun getCount(): Int = 2

    override fun getItem(position: Int): Any = position

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // context must be non-null here, or getView throws.
        val padding = context!!.resources.getDimensionPixelSize(R.dimen.tv_option_padding)
        if (position == 0) {
            return TextView(context).apply {
                setText(R.string.tv_option_subscription)
                setPadding(padding, padding, padding, padding)
            }
        }
        // A new switch is made on every call and convertView is ignored, so the switch always
        // starts from the stored value.
        return SwitchCompat(context).apply {
            setText(R.string.tv_option_auto_play_banner)
            setPadding(padding, padding, padding, padding)
            isChecked = Preferences.getBoolean(AUTO_PLAY_BANNER, false)
            // The listener is set after isChecked, so restoring the stored state neither writes it
            // back nor notifies the listener.
            setOnCheckedChangeListener { _, checked ->
                Preferences.putBoolean(AUTO_PLAY_BANNER, checked)
                listener?.onOptionSelected(checked)
            }
        }
    }

    private companion object {
        const val AUTO_PLAY_BANNER = "Yani_Auto_Play_Banner"
    }
}
