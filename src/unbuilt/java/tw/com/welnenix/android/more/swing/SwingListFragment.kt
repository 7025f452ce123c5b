/*
 * Shows the signed-in user's recorded swing videos as a list that can be refreshed by pulling
 * down. Loading is gated on a media-read permission, and results come back through two view-model
 * streams that drive the spinner and rebuild the list adapter. Tapping an item opens the edit
 * screen, and a long press offers rename or delete; both change the view model first and then
 * patch the adapter in place. The record and edit screens share one launcher, and the list reloads
 * only when one of them returns RESULT_OK.
 */
package tw.com.welnenix.android.more.swing

import adapter.SwingVideoAdapter
import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.parse.ParseUser
import databinding.SwingListBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import network.ApiState
import settings.SettingsHelper
import tw.com.welnenix.android.R
import tw.com.welnenix.android.custom_view.ChoiceDialogBuilder
import tw.com.welnenix.android.parseobject.SwingEntity
import util.AppUtils
import java.io.File

/**
 * 揮桿分析影片列表
 *
 */
class SwingListFragment : BaseSwingFragment() {
    /**
     * Scoped to this fragment; it supplies both observed streams and receives every load, rename
     * and save call.
     */
    private val viewModel: SwingViewModel by viewModels()

    private var _binding: SwingListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws,
     * which is why the observers test _binding first.
     */
    private val binding: SwingListBinding get() = _binding!!

    // Permission
    private val permissionName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // API 33 and later asks for the media-images permission; older versions ask for external
        // storage.
        Manifest.permission.READ_MEDIA_IMAGES
    } else {
        Manifest.permission.READ_EXTERNAL_STORAGE
    }
    /**
     * On grant this re-runs checkPermissionAndLoad, which now finds the permission held and loads.
     * On denial it only logs, so the list keeps whatever it showed and the next pull-to-refresh
     * asks again.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        if (isGranted) {
            checkPermissionAndLoad()
        } else {
            Log.d(TAG, "Permission denied")
        }
    }

    // Launcher 替換舊有的startActivityForResult()
    private val activityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // This reload skips the permission check and runs only for RESULT_OK; a cancelled
                // record or edit screen leaves the list untouched.
                viewModel.loadSwings()
            }
        }

    /**
     * Handed to every adapter that the list observer builds, so item callbacks survive each
     * reload.
     */
    private val itemListener: SwingVideoAdapter.Listener = object : SwingVideoAdapter.Listener {
        override fun onEdit(swingEntity: SwingEntity) {
            Log.d(TAG, "swingEntity title = ${swingEntity.swingTitle}")
            onEditOptionSelected(swingEntity)
        }

        override fun onLongPress(itemView: View, swingEntity: SwingEntity) {
            Log.d(TAG, "swingEntity date = ${swingEntity.recordDate}")
            val builder = ChoiceDialogBuilder.create(activity)
            builder.setTitle(R.string.more_swingAnalytics_dialog_selections)
            val options = resources.getStringArray(R.array.swing_list_option)
            // The position in swing_list_option picks the action: 0 renames, 1 deletes, and any
            // other index does nothing, so the array order must match these branches.
            builder.setItems(options) { _: DialogInterface, which: Int ->
                when (which) {
                    0 -> onRenameOptionSelected(swingEntity)
                    1 -> onDeleteOptionSelected(itemView, swingEntity)
                }
            }
            builder.show()
        }
    }

    companion object {
        private val TAG: String by lazy { SwingListFragment::class.java.name }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Only called because onViewCreated calls setHasOptionsMenu(true).
        inflater.inflate(R.menu.menu_swing_analysis_record, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SwingListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that late observer callbacks see null and return instead of touching a
        // destroyed view.
        _binding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.swing_record) {
            val currentUser = ParseUser.getCurrentUser()
            // Both a current user and its objectId are required; a user without an objectId gets
            // the login prompt.
            if (currentUser != null && currentUser.objectId != null) {
                openRecordActivity()
            } else {
                MaterialAlertDialogBuilder(requireActivity())
                    .setTitle(R.string.login_loginWelnenix)
                    .setMessage(R.string.more_swingAnalytics_dialog_loginToUseSwingAnalytics)
                    .setNegativeButton(R.string.general_cancel, null)
                    .setPositiveButton(R.string.login_login) { _: DialogInterface, _: Int ->
                        SettingsHelper.startLogin(requireActivity(), "COME_FROM_WELNENIX_APP")
                        requireActivity().overridePendingTransition(R.anim.translate_bottom_in, R.anim.always_show)
                    }
                    .show()
            }
            // Returns true for the record item even when only the login dialog appears; every
            // other item returns false so other handlers can take it.
            return true
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        initUI()
    }

    private fun initUI() {
        // Offline, the swipe layout is hidden and the empty view shown, and no observers are
        // attached and nothing is loaded until the view is created again.
        if (!AppUtils.isNetworkConnected(activity)) {
            binding.srL.isVisible = false
            binding.emptyL.isVisible = true
        } else {
            val refreshListener: SwipeRefreshLayout.OnRefreshListener =
                SwipeRefreshLayout.OnRefreshListener { checkPermissionAndLoad() }
            binding.srL.setColorSchemeResources(
                R.color.gf_loading_4,
                R.color.gf_loading_3,
                R.color.gf_loading_2,
                R.color.gf_loading_1
            )
            binding.srL.setOnRefreshListener(refreshListener)

            // Observers are attached before the first load is triggered.
            dispatchObserve()
            checkPermissionAndLoad()
        }
    }

    private fun dispatchNetworkState(state: ApiState) {
        // Loading starts the spinner; Success or Error stops it, and Error also shows its message
        // as a toast; any other state is only logged.
        when {
            state == ApiState.Loading -> {
                binding.srL.isRefreshing = true
            }
            state == ApiState.Success || state is ApiState.Error -> {
                binding.srL.isRefreshing = false
                if (state is ApiState.Error) {
                    Toast.makeText(activity, state.message, Toast.LENGTH_SHORT).show()
                }
            }
            else -> Log.w(TAG, "apiNetworkState = $state")
        }
    }

    private fun dispatchObserve() {
        viewModel.apiNetworkState.observe(viewLifecycleOwner) { state ->
            if (_binding == null) {
                return@observe
            }
            dispatchNetworkState(state)
        }
        viewModel.networkState.observe(viewLifecycleOwner) { result ->
            if (_binding == null) {
                return@observe
            }
            // Requires result.data to be an ArrayList of SwingEntity; anything else fails the
            // cast.
            val swingVideos = result.data as ArrayList<SwingEntity>
            Log.d(TAG, "swingVideos = $swingVideos")
            // Every emission builds a new adapter and layout manager, so local rename and delete
            // edits are replaced by the next loaded list.
            val adapter = SwingVideoAdapter(itemListener)
            binding.list.layoutManager = LinearLayoutManager(activity)
            binding.list.adapter = adapter
            adapter.setDataSource(swingVideos)
        }
    }

    private fun checkPermissionAndLoad() {
        // Granted loads at once; otherwise the permission request runs, and its callback comes
        // back here.
        val selfPermission = ContextCompat.checkSelfPermission(requireActivity(), permissionName)
        if (selfPermission != PackageManager.PERMISSION_GRANTED) {
            permissionLauncher.launch(permissionName)
        } else {
            viewModel.loadSwings()
        }
    }

    private fun openRecordActivity() {
        val intent = Intent(activity, SwingRecordActivity::class.java)
        activityLauncher.launch(intent)
        requireActivity().overridePendingTransition(R.anim.translate_bottom_in, R.anim.always_show)
    }

    private fun openEditActivity(swingEntity: SwingEntity) {
        val intent = Intent(activity, SwingEditActivity::class.java).apply {
            // The video path extra is added only when the swing folder is non-null, and it is
            // resolved against that folder as an absolute path.
            putExtra("arg_swing_id", swingEntity.objectId)
            AppUtils.getSwingFolder()?.let {
                putExtra(
                    "arg_swing_video_path",
                    File(it, swingEntity.swingVideoPath).absolutePath
                )
            }
        }
        activityLauncher.launch(intent)
        requireActivity().overridePendingTransition(R.anim.translate_bottom_in, R.anim.always_show)
    }

    private fun onRenameOptionSelected(swingEntity: SwingEntity) {
        val originalTitle = swingEntity.swingTitle
        val dialogView = View.inflate(activity, R.layout.view_dialog_edittext, null)
        val input = dialogView.findViewById<EditText>(R.id.inputEdit)
        input.setText(originalTitle)
        // For a title "Drive" the selection index is 5, past the last character.
        input.setSelection(originalTitle.length) // put cursor at the end of EditText

        MaterialAlertDialogBuilder(requireActivity())
            .setTitle(resources.getStringArray(R.array.swing_list_option)[0])
            .setMessage(R.string.more_swingAnalytics_dialog_enterNewName)
            .setView(dialogView)
            .setNegativeButton(R.string.general_cancel, null)
            .setPositiveButton(R.string.general_ok) { _, _ ->
                val newTitle = input.text.toString()
                // The adapter title is updated locally without waiting for a reload; empty input
                // is passed on unchanged.
                viewModel.renameSwing(newTitle, swingEntity)
                (binding.list.adapter as SwingVideoAdapter).updateTitle(newTitle, swingEntity)
            }
            .setOnDismissListener { _: DialogInterface ->
                // hide the keyboard 10 ms after the dialog is dismissed
                Handler(Looper.getMainLooper()).postDelayed({ AppUtils.hideKeyboard(activity) }, 10)
            }
            .show()
    }

    private fun onEditOptionSelected(swingEntity: SwingEntity) {
        openEditActivity(swingEntity)
    }

    private fun onDeleteOptionSelected(view: View, swingEntity: SwingEntity) {
        // Marks the pressed row with the delete icon and a blue background; the dismiss listener
        // undoes both however the dialog closes, confirm included.
        val deleteIcon = view.findViewById<ImageView>(R.id.deleteIcon)
        deleteIcon.visibility = View.VISIBLE
        view.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.btn_long_press_blue))

        // The item title is substituted into the warning text.
        val dialogContent = String.format(
            getString(R.string.more_swingAnalytics_dialog_deleteWarningWith),
            swingEntity.swingTitle
        )
        MaterialAlertDialogBuilder(requireActivity())
            .setTitle(R.string.general_alert)
            .setMessage(dialogContent)
            .setNegativeButton(R.string.general_cancel, null)
            .setPositiveButton(R.string.general_ok) { _, _ ->
                viewModel.saveSwing(swingEntity)
                (binding.list.adapter as SwingVideoAdapter).removeItem(swingEntity)
            }
            .setOnDismissListener { _ ->
                view.setBackgroundColor(Color.WHITE)
                deleteIcon.visibility = View.INVISIBLE
            }
            .show()
    }

}
