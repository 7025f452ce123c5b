/*
 * Shows the signed-in user's swing recordings in a pull-to-refresh list backed by
 * ScoreCardViewModel, or a text message when nobody is logged in. On view creation, initUI
 * observes the view model's network state and scores LiveData, and each scores emission builds a
 * fresh SwingVideoAdapter wired to mListener. Taps open SwingEditActivity, long presses offer
 * rename or delete, and the add menu item starts SwingRecordActivity. Both activities go through
 * activityLauncher, which asks the view model to refresh on RESULT_OK. Rename and delete also
 * update the adapter right after calling the view model, so the row changes without waiting for a
 * reload.
 */
package tw.com.welnenix.android.feature.more.swing

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import app.ui.binding.FrameRefreshTextBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.dto.SwingRecord
import login.LoginLauncher
import network.NetworkState
import java.io.File
import tw.com.welnenix.android.R
import tw.com.welnenix.android.infrastructure.component.TextDialogBuilder
import app.golf.ui.AppUtils
import app.scorecard.viewmodel.ScoreCardViewModel

class SwingListFragment : SwingListFragmentBase() {

    private val viewModel by viewModels<ScoreCardViewModel>()
    /**
     * Non-null only between onCreateView and onDestroyView; the LiveData observers return early
     * when it is null.
     */
    private var binding: FrameRefreshTextBinding? = null

    /**
     * Called only because onViewCreated calls setHasOptionsMenu(true); this menu supplies
     * action_swing_add.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_swing, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FrameRefreshTextBinding.inflate(inflater, container, false)
        return binding!!.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Handles only action_swing_add, and returns false for any other item so the host can handle
     * it. A logged-out user gets a login prompt instead of the recorder, and the item still counts
     * as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_swing_add -> {
                if (!AppUtils.isLoggedIn()) {
                    MaterialAlertDialogBuilder(requireActivity())
                        .setTitle(R.string.dialog_title_login)
                        .setMessage(R.string.message_swing_login_add)
                        .setNegativeButton(R.string.dialog_action_no, null)
                        .setPositiveButton(R.string.dialog_action_login) { _, _ ->
                            LoginLauncher.openLogin(requireActivity(), "COME_FROM_WELNENIX_APP")
                            // Uses the same slide transition as the record and edit screens.
                            requireActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left)
                        }
                        .show()
                    return true
                }

                launchRecordActivity()
                return true
            }
        }

        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The menu is enabled for logged-in and logged-out users alike, so the add action is
        // always offered and login is checked when it is tapped.
        setHasOptionsMenu(true)
        initUI()
    }

    private fun initUI() {
        // Login state is read once per onViewCreated, and the refresh listener and observers are
        // attached only when logged in. A login made later shows the list only the next time the
        // view is created.
        if (AppUtils.isLoggedIn()) {
            binding!!.refreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow)
            binding!!.refreshLayout.setOnRefreshListener { this.loadSwings() }
            dispatchObserve()
            // Starts the first load; results arrive through the scores observer registered just
            // above.
            loadSwings()
        } else {
            binding!!.refreshLayout.visibility = View.GONE
            binding!!.titleText.visibility = View.VISIBLE
        }
    }

    private fun launchRecordActivity() {
        val intent = Intent(activity, SwingRecordActivity::class.java)
        // Goes through activityLauncher so that a RESULT_OK from the recorder refreshes the list.
        activityLauncher.launch(intent)
        requireActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left)
    }

    private fun loadSwings() {
        viewModel!!.refreshScores()
    }

    private fun dispatchObserve() {
        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
        // are registered again on the next onViewCreated.
        viewModel!!.apiNetworkState.observe(viewLifecycleOwner) { networkState ->
            if (binding == null) {
                return@observe
            }
            dispatchNetworkState(networkState!!)
        }
        viewModel!!.scores.observe(viewLifecycleOwner) { state ->
            if (binding == null) {
                return@observe
            }
            // The adapter keeps this same list reference, so removeSwing and updateSwingTitle
            // later change it in place.
            val swingVideos = state!!.data as ArrayList<SwingRecord>
            // Debug message is only built, never logged
            val tag = TAG
            val swingVideosDebug = "swingVideos = $swingVideos"
            // Each emission replaces the adapter and layout manager, so the list is rebuilt from
            // the emitted data every time.
            val adapter = SwingVideoAdapter(mListener)
            binding!!.recyclerView.layoutManager = LinearLayoutManager(activity)
            binding!!.recyclerView.adapter = adapter
            adapter.setDataSource(swingVideos)
        }
    }

    private fun dispatchNetworkState(networkState: NetworkState) {
        // Loading turns the spinner on. Idle and Error turn it off, and Error also shows its
        // message in a toast. Any other state leaves the spinner as it is.
        if (networkState == NetworkState.Loading) {
            binding!!.refreshLayout.isRefreshing = true
        } else if (networkState == NetworkState.Idle || networkState is NetworkState.Error) {
            binding!!.refreshLayout.isRefreshing = false

            if (networkState is NetworkState.Error) {
                Toast.makeText(activity, networkState.message, Toast.LENGTH_SHORT).show()
            }
        } else {
            // Debug message is only built, never logged
            val tag = TAG
            val apiNetworkState = "apiNetworkState = $networkState"
        }
    }

    private fun openEditActivity(swingRecord: SwingRecord) {
        val intent = Intent(activity, SwingEditActivity::class.java)
        intent.putExtra("arg_swing_id", swingRecord.objectId)
        // Looks in the app's movies directory first, then falls back to the public movies
        // directory. The fallback path is passed on without checking that it exists.
        var videoFile = File(AppUtils.getMoviesAppDirectory(requireContext()), swingRecord.swingVideoPath)
        if (!videoFile.exists()) {
            videoFile = File(AppUtils.getPublicMoviesDirectory(), swingRecord.swingVideoPath)
        }
        intent.putExtra("arg_swing_video_path", videoFile.absolutePath)
        activityLauncher.launch(intent)
        requireActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left)
    }

    /**
     * Created as a property initializer so registration happens while the fragment is constructed,
     * before it is started, which registerForActivityResult requires.
     */
    private val activityLauncher = registerForActivityResult(StartActivityForResult()) { activityResult ->
        if (activityResult.resultCode == Activity.RESULT_OK) {
            viewModel!!.refreshScores()
        }
    }

    /**
     * Every adapter created by the scores observer shares this one listener instance.
     */
    private val mListener: SwingVideoAdapter.SwingVideoListener = object : SwingVideoAdapter.SwingVideoListener {
        override fun onSwingClick(swingEntity: SwingRecord) {
            // Debug message is only built, never logged
            val tag = TAG
            val swingTitle = "swingEntity title = " + swingEntity.swingTitle
            openEditActivity(swingEntity)
        }

        override fun onSwingLongClick(itemView: View, swingEntity: SwingRecord) {
            // Debug message is only built, never logged
            val tag = TAG
            val recordDate = "swingEntity date = " + swingEntity.recordDate
            val builder = TextDialogBuilder.newInstance(activity)
            builder.setTitle(R.string.tab_title_swing)
            // Index 0 opens rename and index 1 opens delete; any other index does nothing. The
            // rename dialog uses element 0 of the same array as its title.
            builder.setItems(
                resources.getStringArray(R.array.options_swing)
            ) { dialog, which ->
                when (which) {
                    0 -> showRenameDialog(
                        swingEntity
                    )

                    1 -> showDeleteDialog(
                        itemView, swingEntity
                    )
                }
            }
            builder.show()
        }
    }

    private fun showDeleteDialog(view: View, swingEntity: SwingRecord) {
        // While the dialog is open, the pressed row shows the delete icon and the selected
        // background. The dismiss listener restores the white background and hides the icon after
        // either confirm or cancel.
        val deleteIcon = view.findViewById<ImageView>(R.id.delete_icon)!!
        deleteIcon.visibility = View.VISIBLE
        view.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.bg_selected))
        // message_swing_delete is formatted with the record's title.
        val message = String.format(getString(R.string.message_swing_delete), swingEntity.swingTitle)
        MaterialAlertDialogBuilder(requireActivity())
            .setTitle(R.string.action_delete)
            .setMessage(message)
            .setNegativeButton(R.string.action_cancel, null)
            .setPositiveButton(R.string.action_ok) { dialog, which ->
                viewModel!!.loadCourses(swingEntity)

                // After the record is passed to the view model, the row is removed from the
                // adapter's list directly, without waiting for a new scores emission.
                val adapter = binding!!.recyclerView.adapter as SwingVideoAdapter
                adapter.removeSwing(swingEntity)
            }
            .setOnDismissListener {
                view.setBackgroundColor(Color.WHITE)
                deleteIcon.visibility = View.INVISIBLE
            }
            .show()
    }

    private fun showRenameDialog(swingEntity: SwingRecord) {
        val originalTitle = swingEntity.swingTitle

        val view = View.inflate(activity, R.layout.dialog_edit_text, null)
        val editText = view.findViewById<EditText>(R.id.title_text)!!
        editText.setText(originalTitle)
        // Puts the cursor after the existing title.
        editText.setSelection(originalTitle.length)

        MaterialAlertDialogBuilder(requireActivity())
            .setTitle(resources.getStringArray(R.array.options_swing)[0])
            .setMessage(R.string.message_swing_new_name)
            .setView(view)
            .setNegativeButton(R.string.action_cancel, null)
            .setPositiveButton(R.string.action_ok) { dialog, which ->
                val newTitle = editText.text.toString()

                // The entered text is passed exactly as typed, including an empty string.
                viewModel!!.rename(newTitle, swingEntity)

                val adapter = binding!!.recyclerView.adapter as SwingVideoAdapter
                adapter.updateSwingTitle(newTitle, swingEntity)
            }
            .setOnDismissListener {
                // Hides the soft keyboard from a main-looper post 10 ms after dismissal, not
                // inside the dismiss callback itself.
                Handler(Looper.getMainLooper()).postDelayed({
                    AppUtils.hideKeyboard(activity)
                }, 10)
            }
            .show()
    }

    companion object {
        /**
         * Computed on first use as the fully qualified class name.
         */
        private val TAG: String by lazy { computeClassName() }

        private fun computeClassName(): String {
            return SwingListFragment::class.java.getName()
        }
    }
}
