/*
 * Hosts a four-page swipeable tutorial with tabs and a back button. The adapter builds each page
 * as a TutorialFragment tagged with its position under ARG_ACTION_FROM. The page-change callback
 * uses that tag to find the third page and start its animation once the pager settles there.
 * System back and the back button both go through closeTutorial, which finishes the activity with
 * a slide-out transition.
 */
package tw.com.welnenix.android.feature.gps.ui

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import app.ui.binding.TabBarBinding
import app.tutorial.TutorialFragment

class GpsTutorialActivity : GpsTutorialHiltActivity() {

    companion object {
        /**
         * Computed on first use, so the class name is looked up only when something is logged.
         */
        private val tagHolder = lazy { GpsTutorialActivity::class.java.name }

        private val rootTag: String
            get() = tagHolder.value
    }

    private lateinit var binding: TabBarBinding

    /**
     * Routed through closeTutorial so system back gets the same exit transition as the on-screen
     * button.
     */
    override fun onBackPressed() {
        closeTutorial()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = TabBarBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val adapter = TutorialPagerAdapter(this)

        binding.back.setOnClickListener {
            closeTutorial()
        }

        binding.pager.adapter = adapter

        // The tab configuration sets nothing, so tabs carry no title; attach keeps tab selection
        // and pager position in sync.
        TabLayoutMediator(binding.tabLayout, binding.pager) { _, _ ->
        }.attach()

        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                Log.d(rootTag, "tutorialViewPager?.currentItem${binding.pager.currentItem}")
                Log.d(rootTag, "state = $state")

                // Index 2 is the third of the four pages; waiting for SCROLL_STATE_IDLE starts the
                // animation only after a swipe has fully settled, not mid-drag.
                if (binding.pager.currentItem == 2 && state == ViewPager2.SCROLL_STATE_IDLE) {

                    Log.d(rootTag, "adapter = $adapter")

                    // 確保這裡能夠正確地呼叫 startAnimation 來播放動畫
                    supportFragmentManager.fragments
                        .filterIsInstance<TutorialFragment>()
                        .firstOrNull { it.arguments?.getInt("ARG_ACTION_FROM") == 2 }
                        ?.startAnimation()
                }
            }
        })

    }

    private fun closeTutorial() {
        if (binding.pager.currentItem == 1) {
        }
        finish()
        overridePendingTransition(2130771982, tw.com.welnenix.android.R.anim.slide_out_right)
    }

    class TutorialPagerAdapter(fragmentActivity: FragmentActivity)
        : FragmentStateAdapter(fragmentActivity) {

        /**
         * Assigned only when position 2 is created; reading it before that throws
         * UninitializedPropertyAccessException.
         */
        lateinit var tutorialPage3: TutorialFragment

        override fun getItemCount() = 4

        override fun createFragment(position: Int): Fragment =
            TutorialFragment.newInstance().also {
                val bundle = Bundle().apply {
                    putInt("ARG_ACTION_FROM", position)
                }
                it.arguments = bundle
                if (position == 2) {
                    println("init getItem 2")
                    tutorialPage3 = it
                }
            }
    }
}
