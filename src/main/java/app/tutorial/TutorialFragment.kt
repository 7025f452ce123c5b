/*
 * Shows one of four tutorial pages in a single layout, chosen by an integer argument and routed
 * through PagerViewModel. onViewCreated subscribes pageObserver to the view model's liveData and
 * posts the position; each PageType delivered reaches onPageChanged, which maps it to an index for
 * showPage. showPage sets the background, title, images and the visibility of the last-page items.
 * After layout, a main-executor task stores the root width in viewModel.page and scales the image,
 * dash line and user view. startAnimation slides the user view left and fades the dash line in
 * once.
 */
package app.tutorial

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import app.R
import app.tutorial.PageType as TutorialPage
import app.ui.binding.ItemDetailBinding2

class TutorialFragment : ComponentFragment() {

    companion object {

        fun newInstance() = TutorialFragment()

    }

    private var _binding: ItemDetailBinding2? = null
    /**
     * Non-null only between onCreateView and onDestroyView; any access outside that window throws
     * through the !! operator.
     */
    private val binding get() = _binding!!
    /**
     * Stays 1 until adjustImageSize runs, so the dash line and user view keep their size if they
     * are adjusted earlier; set only in adjustImageSize.
     */
    private var scaleRatio = 1f

    /**
     * Kept as a field so the same observer instance is the one registered with the view lifecycle.
     */
    private val pageObserver = Observer<TutorialPage> { t -> onPageChanged(t) }

    /**
     * Besides the page stream, its page field holds the root view's width in pixels once
     * onViewReady has run; adjustDashLine and startAnimation derive positions from it.
     */
    private val viewModel: PagerViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        _binding = ItemDetailBinding2.inflate(inflater, container, false)

        return binding.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The page position comes from "ARG_ACTION_FROM"; a page made by newInstance() without
        // arguments shows the first page.
        val position = arguments?.getInt("ARG_ACTION_FROM") ?: 0
        System.out.println("onActivityCreated: page position = "+position)

        // Bound to viewLifecycleOwner, so the subscription is dropped when the view is destroyed
        // and is not duplicated when the view is recreated.
        viewModel.liveData.observe(viewLifecycleOwner, pageObserver)

        // The observer is registered first, so the page posted here reaches onPageChanged once
        // liveData delivers it.
        viewModel.postPage(position)

        binding.tutorialClose.setOnClickListener(::onBackClicked)

        // Sizes are only known once the view has been laid out
        activity?.let { ContextCompat.getMainExecutor(it).execute { onViewReady(view) } }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views, since the fragment can outlive its view.
        _binding = null
    }

    /**
     * Scales the image so its width matches the root view's width and keeps its aspect ratio. For
     * example, a root 1080 wide and an image 540 by 300 give a ratio of 2 and a new size of 1080
     * by 600. With no view, nothing changes.
     */
    private fun adjustImageSize() {
        val imageWidth = binding.tutorialImage.width.toFloat()
        val imageHeight = binding.tutorialImage.height.toFloat()
        val screenWidth = view?.width?.toFloat()
        if (screenWidth != null) {
            scaleRatio = screenWidth / imageWidth
            System.out.println("imageWidth = "+imageWidth +" , screenWidth = "+screenWidth+" , scaleRadio = "+scaleRatio)
            val params = binding.tutorialImage.layoutParams
            params.width = (imageWidth * scaleRatio).toInt()
            params.height = (imageHeight * scaleRatio).toInt()
            binding.tutorialImage.layoutParams = params
        }
    }

    private fun adjustDashLine() {
        System.out.println("tutorialDashLine.width = "+binding.tutorialDashLine.width+" , tutorialDashLine.height = "+binding.tutorialDashLine.height)
        // Assumes the dash line's parent is a ConstraintLayout; any other parent makes this cast
        // throw.
        val lineParams = binding.tutorialDashLine.layoutParams as ConstraintLayout.LayoutParams
        // width and height are the measured size from the last layout, not the new params, so each
        // call scales the current on-screen size.
        lineParams.width = (binding.tutorialDashLine.width * scaleRatio).toInt()
        lineParams.height = (binding.tutorialDashLine.height * scaleRatio).toInt()
        // Zeroes the left, top and right margins and keeps only the bottom margin, scaled.
        lineParams.setMargins(0, 0, 0, (lineParams.bottomMargin * scaleRatio).toInt())
        binding.tutorialDashLine.layoutParams = lineParams
        System.out.println("lineParams.width = "+lineParams.width+" , lineParams.height = "+lineParams.height+" , tutorialDashLine x = "+binding.tutorialDashLine.x)
        // x is proportional to the root width stored in viewModel.page: a width of 1080 gives 1080
        // * 93 / 360 = 279 px from the parent's left edge.
        val dashLineX = viewModel.page * 93f/360f
        System.out.println("dashLineX = "+dashLineX)
        binding.tutorialDashLine.x = dashLineX
    }

    private fun adjustUserView() {
        val params = binding.tutorialUser.layoutParams as ConstraintLayout.LayoutParams
        params.width = (binding.tutorialUser.width * scaleRatio).toInt()
        params.height = (binding.tutorialUser.height * scaleRatio).toInt()
        System.out.println("scaleRadio = "+scaleRatio+" , tutorialUser.width = "+binding.tutorialUser.width+" , tutorialUser.height = "+binding.tutorialUser.height)
        // As in adjustDashLine, only a scaled bottom margin is kept.
        params.setMargins(0, 0, 0, (params.bottomMargin * scaleRatio).toInt())
        binding.tutorialUser.layoutParams = params
        System.out.println("scaleRadio = "+scaleRatio+" , params.width = "+params.width+" , params.height = "+params.height)
    }

    private fun onBackClicked(v: View) {
        // The close button goes through the activity's back handling rather than removing the
        // fragment directly.
        activity?.onBackPressed()
    }

    /**
     * Order matters: the width must be stored before adjustDashLine reads it, and adjustImageSize
     * must compute scaleRatio before the other two use it.
     */
    private fun onViewReady(v: View) {
        viewModel.page = v.width
        System.out.println("onViewCreated: viewWidth = "+viewModel.page)
        adjustImageSize()
        adjustDashLine()
        adjustUserView()
    }

    /**
     * Maps each PageType to the index showPage expects, 0 to 3 in page order.
     */
    private fun onPageChanged(page: TutorialPage) {
        System.out.println("new page = "+page)
        when(page) {
            TutorialPage.Page1 -> {  //first page
                showPage(0)
            }
            TutorialPage.Page2 -> {  //second page
                showPage(1)
            }
            TutorialPage.Page3 -> {  //third page
                showPage(2)
            }
            TutorialPage.Page4 -> {  //fourth page
                showPage(3)
            }
        }
    }

    /**
     * Every branch sets all six lastPageItem views, and only index 3 makes them visible. Indexes
     * outside 0..3 leave the views untouched.
     */
    private fun showPage(page: Int) {
        when(page) {
            0 -> {
                binding.tutorialContainer.setBackgroundResource(R.color.teal_100)
                binding.tutorialTextImage.setImageResource(R.drawable.tutorial1_txt)
                binding.tutorialTitle.setText(R.string.tutorial1_txt)
                System.out.println("title = "+binding.tutorialTitle.text)
                binding.lastPageItem5.visibility = View.GONE
                binding.lastPageItem6.visibility = View.GONE
                binding.lastPageItem1.visibility = View.GONE
                binding.lastPageItem2.visibility = View.GONE
                binding.lastPageItem3.visibility = View.GONE
                binding.lastPageItem4.visibility = View.GONE
            }
            1 -> {
                binding.tutorialContainer.setBackgroundResource(R.color.teal_200)
                binding.tutorialTextImage.setImageResource(R.drawable.tutorial2_txt)
                binding.tutorialTitle.setText(R.string.tutorial2_txt)
                binding.tutorialPicture.setImageResource(R.drawable.tutorial2)
                binding.lastPageItem5.visibility = View.GONE
                binding.lastPageItem6.visibility = View.GONE
                binding.lastPageItem1.visibility = View.GONE
                binding.lastPageItem2.visibility = View.GONE
                binding.lastPageItem3.visibility = View.GONE
                binding.lastPageItem4.visibility = View.GONE
            }
            2 -> {
                binding.tutorialContainer.setBackgroundResource(R.color.teal_300)
                binding.tutorialIcon.visibility = View.GONE
                binding.tutorialTextImage.visibility = View.GONE
                binding.tutorialPicture.visibility = View.GONE
                binding.tutorialTitle.setText(R.string.tutorial3_txt)
                binding.tutorialTitle.gravity = Gravity.CENTER
                binding.tutorialImage.visibility = View.VISIBLE
                binding.tutorialUser.visibility = View.VISIBLE
                binding.lastPageItem5.visibility = View.GONE
                binding.lastPageItem6.visibility = View.GONE
                binding.lastPageItem1.visibility = View.GONE
                binding.lastPageItem2.visibility = View.GONE
                binding.lastPageItem3.visibility = View.GONE
                binding.lastPageItem4.visibility = View.GONE
            }
            3 -> {
                binding.tutorialContainer.setBackgroundResource(R.color.teal_400)
                binding.tutorialIcon.setImageResource(R.drawable.tranf_coin)
                binding.tutorialTextImage.visibility = View.GONE
                binding.tutorialTitle.visibility = View.GONE
                binding.tutorialPicture.visibility = View.GONE
                binding.tutorialClose.visibility = View.VISIBLE
                binding.lastPageItem5.visibility = View.VISIBLE
                binding.lastPageItem6.visibility = View.VISIBLE
                binding.lastPageItem1.visibility = View.VISIBLE
                binding.lastPageItem2.visibility = View.VISIBLE
                binding.lastPageItem3.visibility = View.VISIBLE
                binding.lastPageItem4.visibility = View.VISIBLE
            }
            else -> {

            }
        }
    }

    /**
     * Example: with a stored width of 1080, moveX = 1080 * 74.5 / 360 = 223.5 px, and the user
     * view slides that far left over one second.
     */
    fun startAnimation() {
        System.out.println("startAnimation")
        val moveX = viewModel.page * 74.5f/360f
        System.out.println("viewWidth = "+viewModel.page+" , moveX = "+moveX)
        // translationX is absolute, so repeated calls end at the same offset. setListener(null)
        // clears any listener left on the view's shared animator.
        binding.tutorialUser.animate()
            .translationX(-moveX)
            .setDuration(1000L)
            .setListener(null)

        // Once the dash line is visible, the fade is skipped, so it runs only the first time.
        if (binding.tutorialDashLine.visibility == View.VISIBLE) return

        binding.tutorialDashLine.apply {
            // Alpha is set to 0 before the view becomes visible so that it does not flash at full
            // opacity.
            alpha = 0f
            visibility = View.VISIBLE
            animate()
                .alpha(1f)
                .setDuration(1000L)
                .setListener(null)
                .setStartDelay(1000L)
        }
    }
}
