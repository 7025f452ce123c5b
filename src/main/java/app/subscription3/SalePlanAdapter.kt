/*
 * Shows subscription plans as RecyclerView rows inflated from item_sale_list and filled through
 * DetailRowBinding. onBindViewHolder passes the plan, layoutType and listener to the holder's
 * bind, which sets the sale state, then the remark or countdown, then the prices, and finally
 * points the price button at the listener. For ONSALE plans the holder starts a CountDownTimer
 * that rewrites infoTitle every second. It records the timer by planId so that binding the same
 * plan again in that holder does not start a second timer.
 */
package app.subscription3

import android.graphics.Color
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import app.golf.ui.AppUtils
import app.golf.ui.DateUtils
import app.golf.ui.Preferences
import app.ui.binding.DetailRowBinding
import tw.com.welnenix.golfaceapi.api.system.data.SubscriptionPlan

/**
 * layoutType is handed unchanged to every bind, where 0 selects per-day price strings and any
 * other value selects per-month ones.
 */
class SalePlanAdapter(private val layoutType: Int,
                      private val plans: ArrayList<SubscriptionPlan>,
                      private val listener: PlanActionListener) : RecyclerView.Adapter<SalePlanAdapter.PlanViewHolder>() {

    /**
     * Receives the plan whose price button was tapped.
     */
    interface PlanActionListener {
        fun onPlanClick(plan: SubscriptionPlan)
    }


    /**
     * Returns null when position is past the end instead of throwing, e.g. with 3 plans getPlan(3)
     * gives null.
     */
    fun getPlan(position: Int): SubscriptionPlan? {
        if (position < plans.size) {
            return plans[position]
        } else {
            return null
        }
    }

    class PlanViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Timers started by this holder, keyed by planId; bindSaleRemark reads it so that a plan
         * already counting down here does not get another timer.
         */
        private val countdownTimers = HashMap<String, CountDownTimer?>()

        /**
         * Ticks every 1000 ms until millisInFuture runs out, writing the remaining time into
         * targetView.
         */
        class Countdown(
            millisInFuture: Long,
            private val holder: PlanViewHolder,
            private val targetView: TextView)
            : CountDownTimer(millisInFuture, 1000) {

            // Splits the remaining milliseconds into days, hours, minutes and seconds, e.g.
            // 90061000 gives 1 day, remainder 3661000 gives 1 hour, remainder 61000 gives 1
            // minute, remainder 1000 gives 1 second; the four values fill
            // product_sale_countdown_value, which is then inserted into product_sale_countdown.
            override fun onTick(millisUntilFinished: Long) {
                val context = holder.itemView.context

                // days, hours, minutes, seconds
                val remaining = String.format(
                    context.getString(R.string.product_sale_countdown_value),
                    (millisUntilFinished / 86400000).toString(),
                    (millisUntilFinished % 86400000 / 3600000).toString(),
                    (millisUntilFinished % 86400000 % 3600000 / 60000).toString(),
                    (millisUntilFinished % 86400000 % 3600000 % 60000 / 1000).toString()
                )
                val text = String.format(context.getString(R.string.product_sale_countdown), remaining)

                // highlight the remaining time after the fixed prefix
                val spannable = SpannableString(text)

                // The colored span starts at character offset 6 and covers remaining.length
                // characters, so it lines up with the remaining time only when the text before it
                // in the localized string is exactly 6 characters long.
                val index = 6
                val powerColor = ContextCompat.getColor(context, R.color.primary_orange)

                spannable.setSpan(ForegroundColorSpan(powerColor), index,
                    index + remaining.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

                targetView.text = spannable
            }

            // Nothing is redrawn here, so the view keeps the text from the last tick.
            override fun onFinish() {
            }
        }
        /**
         * Only onSale == true together with alreadySubscribe == false gives the enabled look;
         * every other combination takes the disabled branch. Both branches set the same views
         * because holders are reused for other plans.
         */
        private fun bindSaleState(binding: DetailRowBinding, plan: SubscriptionPlan) {
            binding.infoDescription.setHtml(plan.name)
            binding.infoDescriptionAlt.setHtml(plan.content)

            // sale state
            if (plan.onSale == true && plan.alreadySubscribe == false) {
                // alpha - top mask
                binding.infoPhoto.setBackgroundColor(Color.WHITE)
                // Alpha 0 hides infoPhoto completely, while the disabled branch shows it at 0.1
                // over black to dim the row.
                binding.infoPhoto.setAlpha(0.0f)
                binding.infoDescriptionAlt.setTextColor(ContextCompat.getColor(itemView.context, R.color.welnenix_green))

                // price
                binding.infoPrice.isEnabled = true
                binding.infoPrice.text = plan.saleButtonText
                binding.infoPrice.setBackgroundResource(R.drawable.bkg_product_sale_button)

                // label
                val thumbnail = plan.thumbnail
                val message = plan.saleMessage

                // The divider appears when either label part is present, e.g. an empty saleMessage
                // with a non-empty thumbnail shows the divider and the bookmark image but hides
                // the message.
                if ((thumbnail != null && thumbnail.length != 0) || (message != null && message.length != 0)) {
                    binding.infoDivider.visibility = View.VISIBLE
                } else {
                    binding.infoDivider.visibility = View.GONE
                }

                // label message
                if (message != null && message.length != 0) {
                    binding.infoAddition.visibility = View.VISIBLE
                    binding.infoAddition.text = message
                } else {
                    binding.infoAddition.visibility = View.GONE
                }

                // label thumbnail
                if (thumbnail != null && thumbnail.length != 0) {
                    binding.bookmarkImage.visibility = View.VISIBLE

                    // Glide loads the thumbnail asynchronously and scopes the request to the item
                    // view's context.
                    Glide.with(itemView.context)
                        .load(thumbnail)
                        .into(binding.bookmarkImage)
                } else {
                    binding.bookmarkImage.visibility = View.GONE
                }
            } else {
                // alpha - top mask
                binding.infoPhoto.setBackgroundColor(Color.BLACK)
                binding.infoPhoto.setAlpha(0.1f)
                binding.infoDescriptionAlt.setTextColor(ContextCompat.getColor(itemView.context, R.color.black))

                // price
                binding.infoPrice.isEnabled = false
                binding.infoPrice.text = plan.disabledButtonText
                binding.infoPrice.setBackgroundResource(R.drawable.bkg_product_sale_button_disabled)

                // label
                binding.infoDivider.visibility = View.GONE
                // The label views are hidden so that a row reused from an on-sale plan does not
                // keep them.
                binding.infoAddition.visibility = View.GONE
                binding.bookmarkImage.visibility = View.GONE
            }
        }

        /**
         * Chooses how infoTitle is used from the saleType string; unknown values and null fall
         * through to the hidden case.
         */
        private fun bindSaleRemark(binding: DetailRowBinding, plan: SubscriptionPlan) {
            when (plan.saleType) {
                "GPS_LIMIT" -> {
                    val remark = plan.remark

                    if (remark != null && remark.length != 0) {
                        binding.infoTitle.visibility = View.VISIBLE
                        binding.infoTitle.text = remark
                    } else {
                        binding.infoTitle.visibility = View.GONE
                    }
                }
                "GENERAL" -> {
                    binding.infoTitle.visibility = View.GONE
                }
                "ONSALE" -> {
                    binding.infoTitle.visibility = View.VISIBLE

                    val saleEndTime = plan.saleEndTime
                    val expiredDate = DateUtils.parseDateTimeMinute(saleEndTime)

                    TAG.logFunc("expiredDate = $expiredDate")

                    // A timer starts only when none is recorded for this planId in this holder and
                    // the end time parsed; otherwise infoTitle is made visible but its text is
                    // left unchanged.
                    if (countdownTimers[plan.planId] == null && expiredDate != null) {
                        val utcNow = Preferences.getTimestampFromUtp()
                        // The difference becomes the countdown length in milliseconds, so both
                        // values have to be in milliseconds.
                        val interval = expiredDate.time - utcNow

                        startCountdown(plan.planId, interval, binding.infoTitle)
                    }
                }
                else -> {
                    binding.infoTitle.visibility = View.GONE
                }
            }
        }

        private fun bindPrice(binding: DetailRowBinding, plan: SubscriptionPlan, layoutType: Int) {
            val context = itemView.context

            val price = plan.price
            val listPrice = plan.listPrice

            // The list price is shown only when it is non-zero and differs from the price, e.g.
            // price 300 with listPrice 500 shows it, while listPrice 0 hides it.
            if (listPrice != 0 && price != listPrice) {
                binding.infoDiscount.visibility = View.VISIBLE
            } else {
                binding.infoDiscount.visibility = View.GONE
            }

            val priceText = AppUtils.formatCurrency(price)
            val listPriceText = AppUtils.formatCurrency(listPrice)

            // Both prices use the same template, per-day for layoutType 0 and per-month otherwise.
            if (layoutType == 0) {
                binding.infoDate.text = String.format(context.getString(R.string.product_price_day), priceText)
                binding.infoDiscount.text = String.format(context.getString(R.string.product_price_day), listPriceText)
            } else {
                binding.infoDate.text = String.format(context.getString(R.string.product_price_month), priceText)
                binding.infoDiscount.text = String.format(context.getString(R.string.product_price_month), listPriceText)
            }
        }

        private fun dispatchPlanClick(
            itemActionListener: PlanActionListener,
            subscriptionPlan: SubscriptionPlan,
            v: View) {
            itemActionListener.onPlanClick(subscriptionPlan)
        }

        /**
         * A new binding is created from itemView on every call. The click listener is replaced
         * each time, so the button always reports the plan that is bound now and not a plan from
         * an earlier position.
         */
        fun bind(layoutType: Int, subscriptionPlan: SubscriptionPlan, itemActionListener: PlanActionListener) {
            val binding = DetailRowBinding.bind(itemView)

            // sale state
            bindSaleState(binding, subscriptionPlan)

            bindSaleRemark(binding, subscriptionPlan)

            bindPrice(binding, subscriptionPlan, layoutType)

            binding.infoPrice.setOnClickListener { v ->
                dispatchPlanClick(itemActionListener, subscriptionPlan, v)
            }
        }

        /**
         * Intervals of 1000 ms or less, including negative ones after the sale has ended, start
         * nothing and record nothing, so a later bind checks again. start() returns the timer
         * itself, which is what gets stored.
         */
        private fun startCountdown(id: String, interval: Long, view: TextView) {
            if (interval > 1000) {
                val timer = Countdown(interval, this, view).start()
                countdownTimers.put(id, timer)
            }
        }

    }

    companion object {
        private val TAG by lazy { SalePlanAdapter::class.java.name }
    }

    /**
     * viewType is ignored because every row uses the same layout; attachToRoot is false so that
     * RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanViewHolder {
        val holder = PlanViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_sale_list, parent, false)
        )
        return holder
    }

    override fun onBindViewHolder(holder: PlanViewHolder, position: Int) {
        // Adapter positions map one-to-one onto the plans list.
        holder.bind(layoutType, plans[position], listener)
    }

    override fun getItemCount(): Int {
        return plans.size
    }
}
