/*
 * Shows the videos from a search whose keyword and video list arrive as fragment arguments. On
 * first creation these are copied into the view model, and the view then reads them only from
 * there. When state is restored, the copy is skipped and the view model's values are kept. The
 * header shows the list's total, the action bar title shows the keyword, and tapping a video opens
 * the detail activity with that video as an extra.
 */
package tw.com.welnenix.android.tv.ui

import adapter.VideoAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.FragmentSearchResultBinding
import listener.VideoClickListener
import tw.com.welnenix.android.R
import tw.com.welnenix.android.tv.viewmodel.TVSearchResultViewModel
import tw.com.welnenix.golfaceapi.api.media.data.VideoData
import tw.com.welnenix.golfaceapi.api.media.data.VideoList

class SearchVideoResultFragment : Fragment() {

    companion object {
        private val TAG: String by lazy { SearchVideoResultFragment::class.java.name }
    }

    private var _binding: FragmentSearchResultBinding? = null

    private val viewModel: TVSearchResultViewModel by viewModels()

    private val videoClickListener = VideoClickListener { data -> openVideoDetail(data) }

    /**
     * Registered as a field initializer so registration happens before the fragment is created;
     * the returned result is only logged.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == Activity.RESULT_OK) {
            Log.d(TAG, "back From TVDetailActivity successful")
        }
    }

    private val binding: FragmentSearchResultBinding
        get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped when state is restored, so arguments never overwrite values the view model
        // already holds.
        if (savedInstanceState == null) {
            viewModel.searchLiveData.value = (arguments?.getString("ARG_SEARCH_KEYWORD"))
            viewModel.resultLiveData.value =
                (arguments?.getSerializable("ARG_YANI_VIDEO_LIST") as VideoList?)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this._binding = FragmentSearchResultBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this._binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        setHasOptionsMenu(true)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val title = viewModel.searchLiveData.value
        // The title is changed only when a keyword exists; otherwise the action bar keeps its
        // current title.
        if (title != null) {
            (requireActivity() as AppCompatActivity).supportActionBar?.run {
                setTitle(
                    String.format(
                        getString(R.string.tv_searchResult_title_searchKeyWord),
                        title,
                    )
                )
            }
        }
    }

    private fun openVideoDetail(data: VideoData) {
        val intent = Intent(activity, TVDetailActivity::class.java)
        intent.putExtra("ARG_YANI_VIDEO", data)
        resultLauncher.launch(intent)
        // Called right after launching so the detail activity slides in from the bottom.
        requireActivity().overridePendingTransition(R.anim.translate_bottom_in, R.anim.always_show)
    }

    private fun initView() {

        // The total may differ from the size of the list passed to the adapter; for example, a
        // total of 12 puts the text 12 into the header's format string.
        val totalCount: Int? = (viewModel.resultLiveData.value)?.total

        binding.headerText.text = String.format(
            getString(R.string.tv_searchResult_listHeader_searchResult),
            totalCount.toString()
        )

        val mRVManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

        val divider = DividerItemDecoration(requireActivity(), RecyclerView.VERTICAL)
        ContextCompat.getDrawable(requireActivity(), R.drawable.divider_vertical_black)?.let {
            divider.setDrawable(it)
        }
        binding.recyclerView.addItemDecoration(divider)

        binding.recyclerView.layoutManager = mRVManager

        // The adapter gets the view model's list directly, which may be null if no list was
        // passed.
        val mVideoAdapter = VideoAdapter(videoClickListener, viewModel.resultLiveData.value?.list)
        binding.recyclerView.adapter = mVideoAdapter
    }

}
