/*
 * Shows search results as a title with the result total and a vertical list of videos, fed by
 * fragment arguments held in a view model. onCreate copies the keyword and video list into the
 * view model, onViewCreated builds the list from those values, and onPrepareOptionsMenu puts the
 * keyword in the action bar title. Tapping a video opens the detail activity through an activity
 * result launcher with a slide transition.
 */
package tw.com.welnenix.android.feature.tv.ui

import app.tv.adapter.VideoListAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.TextRecyclerBinding
import listener.VideoClickListener
import tw.com.welnenix.android.R
import tw.com.welnenix.golfaceapi.api.media.data.VideoData
import tw.com.welnenix.golfaceapi.api.media.data.VideoList
import viewmodel.SearchVideoResultViewModel

class SearchVideoResultFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so getBinding throws IllegalStateException
     * if read before the view exists or after it is destroyed.
     */
    private var binding: TextRecyclerBinding? = null
    private val viewModel: SearchVideoResultViewModel by viewModels()

    private val videoClickListener: VideoClickListener = VideoClickListener { openVideoDetail(this, it) }

    /**
     * Registered at construction time, since the Activity Result API needs registration before the
     * fragment is created.
     */
    private val detailLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onDetailResult(result)
    }

    private fun onDetailResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            // Only touches the lazily initialised class name; the value is not used.
            className
        }
    }

    private val getBinding: TextRecyclerBinding
        get() = checkNotNull(binding)

    /**
     * The video may be null and is passed as is under "ARG_YANI_VIDEO"; the transition override
     * runs right after launching.
     */
    private fun openVideoDetail(fragment: SearchVideoResultFragment, data: VideoData?) {
        val intent = Intent(fragment.activity, TVDetailActivity::class.java)
        intent.putExtra("ARG_YANI_VIDEO", data)
        fragment.detailLauncher.launch(intent)
        fragment.requireActivity().overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out)
    }

    private fun initView() {
        // Null when no list was passed, in which case the title shows "null"; a total of 12 shows
        // "12".
        val count = viewModel.videoList.value?.total
        getBinding.run {
            titleText.text =
                String.format(getString(R.string.video_result_search_result), count.toString())
            recyclerView.also {
                val linearLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                val drawable =
                    ContextCompat.getDrawable(requireActivity(), R.drawable.recycler_view_divider)
                val divider = DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL)
                // If the divider resource is not found, the decoration keeps its default drawable.
                if (drawable != null) {
                    divider.setDrawable(drawable)
                }
                it.addItemDecoration(divider)
                it.layoutManager = linearLayoutManager
                it.adapter = VideoListAdapter(videoClickListener, viewModel.videoList.value?.list)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are copied only when there is no saved state, so values restored in the view
        // model are not overwritten.
        savedInstanceState ?: let {
            with(viewModel) {
                keyword.value = arguments?.getString("ARG_SEARCH_KEYWORD")
                // A missing key yields null, but a stored object of another type would throw
                // ClassCastException at this cast.
                videoList.value = arguments
                    ?.getSerializable("ARG_YANI_VIDEO_LIST") as VideoList?
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = TextRecyclerBinding.inflate(inflater, container, false)
        return getBinding.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val keyword = viewModel.keyword.value
        // The title changes only when a keyword exists and the activity has a support action bar;
        // a host that is not an AppCompatActivity makes the cast throw.
        keyword?.let {
            (requireActivity() as AppCompatActivity).supportActionBar?.run {

                title =
                    String.format(requireContext().getString(R.string.menu_search_update), keyword)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Enabling the menu is what leads onPrepareOptionsMenu to run and set the keyword title.
        setHasOptionsMenu(true)
    }


    companion object {
        private val className: String by lazy {
            SearchVideoResultFragment::class.java.name
        }
    }
}
