/*
 * Shows a four-page GPS tutorial in a ViewPager2, with tab indicators linked through a
 * TabLayoutMediator, and closes it with an analytics event. onCreate inflates the binding,
 * installs TutorialPagerAdapter, attaches the mediator and registers a page callback that plays
 * the animation of the page at index 2 once scrolling stops there. Both the back key and the
 * finish button go through finishTutorial, which logs the page shown at that moment and closes
 * with a slide-down transition.
 */
package tw.com.welnenix.android.gps

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayoutMediator

import databinding.ActivityGpsTutorialBinding

import tutorial.GpsTutorialFragment

import tw.com.welnenix.android.R

import util.AnalyticsTracker

class GpsTutorialActivity : GpsBaseActivity() {
    /**
     * Set in onCreate; onBackPressed and finishTutorial read it, so they rely on onCreate having
     * run.
     */
    private lateinit var binding: ActivityGpsTutorialBinding

    override fun onBackPressed() {
        finishTutorial()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGpsTutorialBinding.inflate(layoutInflater)

        setContentView(binding.root)

        val adapter = TutorialPagerAdapter(this)

        binding.finishButton.setOnClickListener {
            finishTutorial()
        }

        // Set before attach() below, which requires the pager to already have an adapter.
        binding.tutorialViewPager.adapter = adapter
        val tabLayoutMediator = TabLayoutMediator(
            binding.tabLayout, binding.tutorialViewPager,
            TabLayoutMediator.TabConfigurationStrategy { _, _ ->
                // Tabs keep their default look
            }
        )

        tabLayoutMediator.attach()

        // Starts the third page's animation once the pager settles on it
        binding.tutorialViewPager.registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)

                    // Debug messages; their text is not used
                    className
                    StringBuilder().append("tutorialViewPager?.currentItem")
                        .append(binding.tutorialViewPager.currentItem)

                    className
                    StringBuilder().append("state = ").append(state)

                    // The callback fires for dragging, settling and idle, so swiping from page 1
                    // to page 2 plays the animation only on the final idle call, once the current
                    // item is 2.
                    if (binding.tutorialViewPager.currentItem == 2 && state == ViewPager2.SCROLL_STATE_IDLE) {
                        className
                        StringBuilder().append("adapter = ").append(adapter)

                        // The page is looked up among the shown fragments, so a page restored
                        // without createFragment(2) is found too.
                        supportFragmentManager.fragments
                            .filterIsInstance<GpsTutorialFragment>()
                            .firstOrNull { it.arguments?.getInt("ARG_ACTION_FROM") == 2 }
                            ?.playAnimation()
                    }
                }
            }
        )
    }

    private fun finishTutorial() {
        val tutorialPage = binding.tutorialViewPager.currentItem
        // The logged page is the zero-based pager index, so leaving from the last page logs 3.
        AnalyticsTracker.logEvent(
            application,
            "GPS Tutorial Finished",
            "GPS Tutorial Finished Page",
            tutorialPage
        )
        finish()
        // Called after finish() so the closing uses these animations instead of the default one.
        overridePendingTransition(R.anim.always_show, R.anim.translate_bottom_out)
    }

    class TutorialPagerAdapter(
        fragmentActivity: FragmentActivity
    ) : FragmentStateAdapter(fragmentActivity) {

        /**
         * Holds the fragment made for position 2; as a lateinit, reading it before
         * createFragment(2) has run throws.
         */
        lateinit var tutorialPage3: GpsTutorialFragment
            private set

        /**
         * Positions run 0 to 3, and each page receives its own position as an argument.
         */
        override fun getItemCount(): Int = 4
        override fun createFragment(position: Int): Fragment {
            val fragment = GpsTutorialFragment.newInstance()

            val arguments = Bundle()
            // The page callback in onCreate matches this value against 2 to find the page to
            // animate.
            arguments.putInt("ARG_ACTION_FROM", position)
            fragment.setArguments(arguments)

            if (position == 2)
            {
                System.out.println("init getItem 2")
                tutorialPage3 = fragment
            }

            return fragment
        }
    }

    companion object {
        /**
         * Resolved on first access, which the bare references in the page callback trigger.
         */
        private val className by lazy { GpsTutorialActivity::class.java.name }
    }
}
