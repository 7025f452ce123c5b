/*
 * Gives a ViewPager2 two pages, each a new SubscriptionFragment built for its page position, 0 or
 * 1.
 */
package app.subscription3

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import subscription.SubscriptionFragment

class SubscriptionPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    override fun createFragment(position: Int): Fragment {
        // Return a NEW fragment instance in createFragment(int)
        val fragment = SubscriptionFragment.newInstance(position)
        return fragment
    }

    override fun getItemCount(): Int {
        return 2
    }
}
