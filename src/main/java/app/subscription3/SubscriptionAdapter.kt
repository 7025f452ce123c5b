/*
 * Shows a header row followed by two subscription cards. setItems stores its arguments in reverse,
 * so adapter position 1 shows second and position 2 shows first, while position 0 holds the header
 * from header_subscription_list, which is never bound. A null entry renders as an empty card with
 * a create button. Position 1 gets the paid styling and is pulled up by a negative margin, and
 * position 2 gets the free styling. Taps go to the optional listener given to setListener.
 */
package app.subscription3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.golf.ui.AppUtils
import app.golf.ui.DateUtils
import app.ui.binding.SplitCardBinding
import tw.com.welnenix.golfaceapi.api.user.data.SubscriptionData

class SubscriptionAdapter : RecyclerView.Adapter<SubscriptionAdapter.ViewHolder>() {

    /**
     * The primary button calls onSecondaryAction, the secondary button calls onPrimaryAction, and
     * the detail text calls onTertiaryAction.
     */
    interface SubscriptionAdapterListener {
        fun onPrimaryAction()
        fun onTertiaryAction()
        fun onSecondaryAction()
    }


    /**
     * Stays null until setListener is called, and until then taps do nothing because every call
     * goes through ?.
     */
    private var listener: SubscriptionAdapterListener? = null

    /**
     * Entries are nullable, with null meaning an empty slot; the entry at index i is shown at
     * adapter position i + 1.
     */
    private val items = ArrayList<SubscriptionData?>()

    private fun inflateHeader(context: Context): View {
        // The header is inflated without a parent, so root layout attributes in its XML that need
        // a parent's LayoutParams are not applied.
        val headerView = View.inflate(context, R.layout.header_subscription_list, null)

        return headerView
    }

    /**
     * Takes an items index, not an adapter position, so getItem(0) is the entry shown at adapter
     * position 1.
     */
    fun getItem(position: Int): SubscriptionData? {
        if (position < items.size) {
            return items[position]
        } else {
            return null
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * index is the adapter position, which is 1 or 2, not the items index.
         */
        fun bind(
            item: SubscriptionData?,
            index: Int,
            listener: SubscriptionAdapterListener?): Unit {
            val binding = SplitCardBinding.bind(itemView)

            val context = itemView.context

            // right
            if (item == null) {
                binding.leftLayout.visibility = View.GONE
                binding.detailText.visibility = View.GONE

                binding.primaryButton.text = context.getString(R.string.subscription_button_create)

                // An empty first card never shows the header. An empty second card shows the
                // header only when AppUtils reports more than zero available trials, e.g. a count
                // of 3 puts "3" into the label.
                if (index == 1) {
                    binding.dividerView.visibility = View.GONE
                    binding.headerLayout.visibility = View.GONE
                } else {
                    val availableCount = AppUtils.getGpsTrialAvailableCount()
                    if (availableCount != null && availableCount > 0) {
                        binding.rightTitle.text = String.format(context.getString(R.string.subscription_label_availble), availableCount.toString())
                        binding.dividerView.visibility = View.VISIBLE
                        binding.headerLayout.visibility = View.VISIBLE
                    } else {
                        binding.dividerView.visibility = View.GONE
                        binding.headerLayout.visibility = View.GONE
                    }
                }
            } else {
                binding.leftLayout.visibility = View.VISIBLE

                binding.subtitleText.text = item.itemName

                val date = DateUtils.parseDateTimeMinute(item.endTime)

                TAG.logFunc("date = $date")

                // Auto-renewing items show a renewal date and the detail link. Other items show
                // the expiry, with minutes for TRIAL plans and the date only for all other plan
                // types.
                if (item.autoSubscription == true) {
                    // renew
                    binding.detailText.visibility = View.VISIBLE

                    val dateString = String.format(context.getString(R.string.subscription_label_meta_renew), DateUtils.formatDate(date))

                    binding.titleText.text = dateString
                    binding.leftSubtitle.setText(R.string.subscription_label_valid)
                } else {
                    // expire
                    binding.detailText.visibility = View.GONE

                    if (item.planType == "TRIAL") {
                        binding.leftSubtitle.setText(R.string.subscription_label_expire)

                        // + hh:mm
                        val time = DateUtils.formatDateMinute(date)

                        TAG.logFunc("time = $time")

                        binding.titleText.text = time
                    } else {
                        binding.leftSubtitle.setText(R.string.subscription_label_valid)

                        // dateString
                        val time = DateUtils.formatDate(date)

                        binding.titleText.text = time
                    }
                }

                binding.primaryButton.text = context.getString(R.string.subscription_button_use)

                // Cards with a subscription always hide the header.
                binding.dividerView.visibility = View.GONE
                binding.headerLayout.visibility = View.GONE
            }

            // second
            if (index == 1) {
                // Sets a 20 dp margin on the sides and bottom and a negative top margin that pulls
                // the first card 20 dp up toward the header. The cast works because the view was
                // inflated with the RecyclerView as its parent.
                val lp = itemView.layoutParams as RecyclerView.LayoutParams

                val spacing = AppUtils.dpToPx(context, 20.0f).toInt()

                lp.setMargins(spacing, -spacing, spacing, spacing)

                itemView.layoutParams = lp

                binding.leftTitle.setText(R.string.subscription_label_paid)
                binding.iconImage.setImageResource(R.drawable.bkg_subscription_split_base)

                binding.primaryButton.setBackgroundResource(R.drawable.selector_button_filled)
                binding.secondaryButton.setBackgroundResource(R.drawable.selector_button_filled)
            } else if (index == 2) {
                binding.leftTitle.setText(R.string.subscription_label_free)
                binding.iconImage.setImageResource(R.drawable.bkg_subscription_split_line)

                binding.primaryButton.setBackgroundResource(R.drawable.selector_button_outline)
                binding.secondaryButton.setBackgroundResource(R.drawable.selector_button_outline)
            }

            // primary
            binding.primaryButton.setOnClickListener { v ->
                listener?.onSecondaryAction()
            }

            // detail
            binding.detailText.setOnClickListener { v ->
                listener?.onTertiaryAction()
            }

            // secondary
            binding.secondaryButton.setOnClickListener { v ->
                listener?.onPrimaryAction()
            }
        }
    }

    /**
     * After this call there are always exactly two entries, stored reversed, e.g. setItems(a, b)
     * shows b at position 1 and a at position 2, and getItemCount becomes 3.
     */
    fun setItems(first: SubscriptionData?, second: SubscriptionData?) {
        if (items.size > 0) {
            items.clear()
        }

        items.add(second)
        items.add(first)

        notifyDataSetChanged()
    }

    /**
     * position is an items index, so 0 is the card at adapter position 1. Before setItems the list
     * is empty, and every call is logged and ignored.
     */
    fun setItem(position: Int, item: SubscriptionData?) {
        if (position >= items.size) {
            TAG.logFunc("not matched size")
            return
        }

        items[position] = item

        notifyDataSetChanged()
    }

    fun setListener(listener: SubscriptionAdapterListener) {
        this.listener = listener
    }

    /**
     * The header row is counted on top of the items, e.g. 2 items give 3 rows, while an empty list
     * gives 0 so the header never appears alone.
     */
    override fun getItemCount(): Int {
        if (items.size == 0) {
            return 0
        }
        return items.size + 1
    }

    /**
     * Only position 0 is the header type.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return 0
        } else {
            return 1
        }
    }

    companion object {
        private val TAG by lazy { SubscriptionAdapter::class.java.name }
    }

    /**
     * The header also uses ViewHolder, but onBindViewHolder skips position 0, so the header never
     * runs bind, which expects SplitCardBinding views.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder : ViewHolder

        if (viewType == 0) {
            val headerView = inflateHeader(parent.context)

            return ViewHolder(headerView)
        } else {
            holder = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_subscription_list2, parent, false))
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (position > 0) {
            // position - 1 turns the adapter position into the items index, while the position
            // itself is passed on as index.
            holder.bind(items[position - 1], position, listener)
        }
    }
}
