/*
 * Drives a profile form that is filled in either right after registration or later from account
 * settings, choosing the mode once by whether the `actionFrom` argument contains the
 * `RegisterFragment` class name. Clicks and the toolbar menu start view-model requests, and each
 * `LiveData` result is handled by a matching `handle…Response` method that may start the next
 * request. On the register path the chain is: `changePassword`, then store the session, then
 * `updateProfile`, then the refer or first-login event, and finally `finishWithResult`. A shared
 * loading dialog is shown before a request and hidden on every branch that ends the chain.
 */
package tw.com.welnenix.golfaceaccount.fragment

import analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import app.ui.binding2.ToolbarFormBinding
import dialog.LoadingDialogHelper as LoadingDialogs
import image.ImageUtils
import ui.UiMessage
import util.PhoneNumberUtil
import viewmodel.GolfaceAccountViewModel
import app.auth.UserProfileViewModel
import app.auth.UserProfileViewModelFactory
import java.io.Serializable
import java.util.Calendar
import java.util.Locale
import tw.com.welnenix.golfaceaccount.R
import tw.com.welnenix.golfaceapi.api.user.data.UserInfo
import tw.com.welnenix.golfaceapi.api.user.response.GetUserInfoResponse
import tw.com.welnenix.golfaceapi.api.user.response.SetUserInfoResponse
import tw.com.welnenix.golfaceapi.api.user.response.TriggerSPEventResponse
import tw.com.welnenix.golfaceapi.api.user.response.UserSessionResponse

class PersonalInfoFragment : Fragment() {

    /**
     * Non-null only between `onCreateView` and `onDestroyView`; the `binding` getter below throws
     * outside that window.
     */
    private var _binding: ToolbarFormBinding? = null
    /**
     * A single listener is shared by every clickable view, including the app-store link in the
     * banner dialog; `handleClick` tells them apart by view id.
     */
    private val onClickListener = View.OnClickListener { view -> handleClick(view) }

    // ViewModels
    lateinit var viewModel: UserProfileViewModel
    /**
     * Scoped to the activity, so `userSession` and `comeFrom` are shared with other screens of the
     * same activity, unlike the fragment-scoped `viewModel`.
     */
    private lateinit var accountViewModel: GolfaceAccountViewModel

    // Overrides
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val factory = UserProfileViewModelFactory()
        viewModel = ViewModelProvider(this, factory)
            .get(UserProfileViewModel::class.java)
        accountViewModel = ViewModelProvider(requireActivity())
            .get(GolfaceAccountViewModel::class.java)

        Log.i(className, "onActivityCreated")
        // set data
        when (savedInstanceState) {
            // A first start reads the arguments. A re-creation reads the keys written in
            // `onSaveInstanceState`, so both sides must keep the same key names.
            null -> {
                viewModel.sessionInfo.value = arguments?.getString("actionFrom")
                viewModel.sessionKey.value = arguments?.getString("countryNameCode")
                viewModel.accountName.value = arguments?.getString("phoneNumber")
                viewModel.passwordValue.value = arguments?.getString("Password")
            }
            else -> {
                viewModel.sessionInfo.value =
                    savedInstanceState.getString("actionFrom")
                viewModel.sessionKey.value = savedInstanceState.getString("countryNameCode")
                viewModel.accountName.value = savedInstanceState.getString("phoneNumber")
                viewModel.passwordValue.value =
                    savedInstanceState.getString("Password")
            }
        }

        // update view by UI data
        when (viewModel.sessionInfo.value?.contains(RegisterFragment::class.java.name)) {
            // Register mode hides `layout1`, the toolbar and the footer image button, and shows
            // `container` and `button`. No options menu is set up, so only `button` can submit.
            true -> {
                binding.footer.imageButton.visibility = View.GONE
                binding.layout1.visibility = View.GONE
                binding.toolbar.visibility = View.GONE
                binding.footer.label.text = getString(R.string.title_fragment_ProfileName)
            }
            else -> {
                // Edit mode hides the register-only widgets and instead submits through the
                // toolbar's done item, which `setupToolbar` enables.
                binding.container.visibility = View.GONE
                binding.footer.container.visibility = View.GONE
                binding.button.visibility = View.GONE
                // init toolbar
                setupToolbar()
            }

        }

        // display image
        loadProfileImage()

        // response handler
        viewModel.passwordChangeResult.observe(viewLifecycleOwner, Observer {
            // Each observer pairs a view-model result with the handler that casts its data.
            // `passwordChangeResult` expects a `UserSessionResponse`, `loginResult` a
            // `GetUserInfoResponse`, and `profileUpdateResult` the response read by
            // `handleLoginResponse` and `finishWithResult`.
            handleUserSessionResponse(it as UiMessage)
        })

        viewModel.loginResult.observe(viewLifecycleOwner, Observer {
            handleGetUserInfoResponse(it as UiMessage)
        })

        viewModel.profileUpdateResult.observe(viewLifecycleOwner, Observer {
            handleLoginResponse(it as UiMessage)
        })
    }

    /**
     * Handles three request codes in turn: the camera and gallery results both start the same oval
     * 1:1 crop, and the crop result shows the picture.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Log.i(className, "requestCode = $requestCode")
        when (requestCode) {
            PICK_CAMERA_IMAGE -> {
                // Crops the uri held in `viewModel.imageUri`, and only when it is set and the
                // camera returned `RESULT_OK`; a cancelled capture does nothing.
                if (viewModel.imageUri.value != null && resultCode == Activity.RESULT_OK) {
                    Log.i(className, "context = $context")
                    context?.let { context ->
                        CropImage.activity(viewModel.imageUri.value)
                            .setCropShape(CropImageView.CropShape.OVAL)
                            .setAspectRatio(1, 1)
                            .start(context, this)
                    }
                }
            }
            PICK_GALLERY_IMAGE -> {
                data?.let {
                    if (resultCode == Activity.RESULT_OK) {
                        // The gallery returns the chosen content uri in `Intent.data`; a null
                        // intent or a non-OK result skips cropping.
                        val imageUri = it.data
                        // start cropping activity for pre-acquired image saved on the device
                        context?.let { context ->
                            CropImage.activity(imageUri)
                                .setCropShape(CropImageView.CropShape.OVAL)
                                .setAspectRatio(1, 1)
                                .start(context, this)
                        }
                    }
                }
            }
            CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
                val result = CropImage.getActivityResult(data)
                when (resultCode) {
                    // Shows the cropped file as a circle and sets `photoSet`, which makes
                    // `submitUserInfo` read this drawable back as a bitmap and encode it. Any
                    // other result code than OK or the crop error code is ignored.
                    Activity.RESULT_OK -> {
                        val resultUri = result.uri
                        val patch = resultUri.path

                        Glide.with(requireActivity())
                            .load(patch)
                            .apply(RequestOptions().circleCrop())
                            .into(binding.image)

                        Log.i(className, "resultUri = $resultUri")

                        viewModel.photoSet.value = true
                        AnalyticsTracker.track(AnalyticsEvent.PERSONAL_INFO_PHOTO_SET)
                    }
                    CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE -> result.error.printStackTrace()
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.accout_fragment_info, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ToolbarFormBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Returns the superclass result for the done item as well, after the check and submit have
     * run.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.action_done -> {
            // track event
            AnalyticsTracker.track(AnalyticsEvent.PERSONAL_INFO_DONE_TAPPED)
            // check with edit text component
            when (viewModel.isNonBlank(binding.input5.text.toString())) {
                false -> {
                    binding.input5.error = getString(R.string.error_message_RealNameEmpty)
                    binding.input5.requestFocus()
                }
                else -> {
                    accountViewModel.userSession.value?.let {
                        submitUserInfo(it)
                    }
                }
            }
            super.onOptionsItemSelected(item)
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Only the first grant result, the camera permission, decides; on Android versions
            // before Q a denied storage permission in slot 1 does not stop image selection.
            CAMERA_PERMISSION_REQUEST_CODE -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startImageSelection()
            } else {

                Toast.makeText(
                    requireActivity(),
                    "Camera permission is required to take pictures.",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.apply {
            putString("actionFrom", viewModel.sessionInfo.value)
            putString("countryNameCode", viewModel.sessionKey.value)
            putString("phoneNumber", viewModel.accountName.value)
            putString("Password", viewModel.passwordValue.value)
            // `userSession` is saved here, but `onActivityCreated` restores only the first four
            // keys.
            putString("userSession", viewModel.profileState.value)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // click event
        binding.image.setOnClickListener(onClickListener)
        binding.input4.setOnClickListener(onClickListener)
        binding.input1.setOnClickListener(onClickListener)
        binding.input3.setOnClickListener(onClickListener)
        binding.button.setOnClickListener(onClickListener)
        binding.label.setOnClickListener(onClickListener)
    }

    // Functions
    private fun requestCameraPermissions() {
        // From Android Q only the camera permission is needed; earlier versions also ask for
        // external storage write access.
        val permissions: Array<String> = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> arrayOf(
                Manifest.permission.CAMERA
            )
            else -> arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }

        for (permission in permissions) {
            val granted = ContextCompat.checkSelfPermission(
                requireActivity(),
                permission
            )
            // The first missing permission requests the whole array at once and returns. The
            // answer arrives in `onRequestPermissionsResult`, which calls `startImageSelection` if
            // the camera was granted.
            if (granted != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, CAMERA_PERMISSION_REQUEST_CODE)
                return
            }
        }

        // Permissions have already been granted
        startImageSelection()
    }

    private fun handleComeFrom(userSession: String) {
        // check action - from welnenix store or not
        val comeFrom = accountViewModel.comeFrom.value
        Log.i(className, "comeFrom = $comeFrom")
        when {
            // For the store marker, a `first_login` event is sent, and its answer reaches the
            // `eventResult` observer registered in `submitWithReferCode`, which finishes the
            // screen. Any other or null value finishes at once.
            comeFrom != null && comeFrom == "COME_FROM_WELNENIX_STORE" -> {
                viewModel.trackEvent(userSession, "first_login", null)
                return
            }
            else -> finishWithResult()
        }
    }

    private fun pickImageFromGallery() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        when {
            // When no app can resolve the `GET_CONTENT` intent, nothing happens and no message is
            // shown.
            intent.resolveActivity(requireActivity().packageManager) != null -> {
                val chooseIntent =
                    Intent.createChooser(intent, "Select Picture")
                startActivityForResult(chooseIntent, PICK_GALLERY_IMAGE)
            }
        }
    }

    private fun prepareAndSubmit() {
        when {
            // The dialog is shown only if it is not already up, so chained requests never stack a
            // second one.
            !LoadingDialogs.isShowing() ->
                LoadingDialogs.show(activity?.supportFragmentManager)
        }
        // Starts the register chain; its result comes back through `passwordChangeResult` to
        // `handleUserSessionResponse`.
        viewModel.changePassword()
    }

    private fun submitWithReferCode(userSession: String) {

        // listen to response
        viewModel.eventResult.observe(
            viewLifecycleOwner,
            Observer {
                // The observer must be registered before `trackEvent` runs below, either directly
                // or through `handleComeFrom`, so that the event answer is handled.
                handleTriggerEventResponse(
                    userSession,
                    it as UiMessage
                )
            })

        // refer code
        when {
            // A code longer than four characters is sent as a `refer` event. For example, `ABCDE`
            // is sent, while `ABCD` or an empty field skips straight to `handleComeFrom`.
            binding.input6.length() > 4 -> {
                viewModel.trackEvent(
                    userSession,
                    "refer",
                    binding.input6.text.toString()
                )
            }
            else -> handleComeFrom(userSession)
        }
    }

    private fun handleTriggerEventResponse(
        userSession: String,
        message: UiMessage
    ) {
        when (val response = message.data) {
            // A failed call shows its error message, if any, and still finishes the screen with
            // whatever result has been gathered.
            null -> {
                message.errorMsg?.let {
                    Toast.makeText(activity, it, Toast.LENGTH_SHORT).show()
                }
                finishWithResult()
            }
            else -> when (val body = (response as TriggerSPEventResponse).response) {
                null -> finishWithResult()
                else -> body.apply {
                    Log.i(className, "spMethod = $spMethod")
                    when (spMethod) {
                        "REFER" -> {
                            // A REFER answer sets the refer-gift flag and adds every coupon
                            // discount into `bookingState`, starting at 0 when it is unset. For
                            // example, discounts 50 and 100 give 150. It then goes through
                            // `handleComeFrom`, which may send the first-login event.
                            viewModel.statsState.value = true
                            body.couponList?.let { couponList ->
                                when (viewModel.bookingState.value) {
                                    null -> viewModel.bookingState.value =
                                        0
                                }
                                for (coupon in couponList) {
                                    viewModel.bookingState.value =
                                        viewModel.bookingState.value!! + coupon.discount
                                }
                            }
                            handleComeFrom(userSession)
                        }
                        "FIRST_LOGIN" -> {
                            // A FIRST_LOGIN answer sets the login-gift flag, stores only the first
                            // coupon's discount, and ends the screen. Any other `spMethod` is only
                            // logged.
                            viewModel.roundState.value = true
                            body.couponList?.let { couponList ->
                                viewModel.scheduleState.value =
                                    couponList[0].discount
                            }
                            finishWithResult()
                        }
                        else -> Log.i(className, spMethod.toString())
                    }
                }
            }
        }
    }

    private fun submitUserInfo(userSession: String) {
        when {
            !LoadingDialogs.isShowing() ->
                LoadingDialogs.show(activity?.supportFragmentManager)
        }
        // `realName` is always sent. The photo is sent only when the user cropped one, and the
        // other fields only when their inputs are non-empty, so blank inputs leave those
        // `UserInfo` fields untouched.
        val userInfo = UserInfo().apply {
            when (viewModel.photoSet.value) {
                true -> binding.image.drawable.let { drawable ->
                    val bitmap = (drawable as BitmapDrawable).bitmap
                    // The drawable is the one Glide set after cropping, cast to `BitmapDrawable`
                    // to get the bitmap that is encoded.
                    userImage = ImageUtils.encode(bitmap)
                }
                else -> Unit
            }

            realName = binding.input5.text.toString()
            when (binding.input4.length()) {
                0 -> Unit
                else -> {
                    val genderText = binding.input4.text.toString()
                    val genderTexts = resources.getStringArray(R.array.gender_text)
                    val genderValues = resources.getStringArray(R.array.gender_value)
                    // The shown gender label is mapped back to its code by index in the parallel
                    // `gender_text` and `gender_value` arrays; a label not among the first three
                    // is only logged.
                    when (genderText) {
                        genderTexts[0] -> sex = genderValues[0]
                        genderTexts[1] -> sex = genderValues[1]
                        genderTexts[2] -> sex = genderValues[2]
                        else -> Log.i(className, "Can't match gender")
                    }
                }
            }

            when (binding.input1.length()) {
                0 -> Unit
                else -> birthday = binding.input1.text.toString()
            }

            when (binding.input2.length()) {
                0 -> Unit
                else -> email = binding.input2.text.toString()
            }

            when (binding.input3.length()) {
                0 -> Unit
                else -> binding.input3.text.toString().run {
                    // The play-year text, such as `3.5`, is handed to `computeStartPlayingDate`,
                    // and `dateStartPlaying` is set only when that returns non-null.
                    viewModel.computeStartPlayingDate(this)
                }?.let { dateStartPlaying = it }
            }
        }

        // The answer returns through `profileUpdateResult` to `handleLoginResponse`.
        viewModel.updateProfile(userSession, userInfo)
    }

    private fun startImageSelection() {
        // Does nothing while `comeFrom` is null; otherwise the camera is launched by the view
        // model with this fragment as the result target.
        accountViewModel.comeFrom.value?.let { comeFrom ->
            requireActivity().let { activity ->
                viewModel.launchCamera(
                    activity,
                    this,
                    comeFrom
                )
            }
        }
    }

    private val binding get() = _binding!!

    private fun loadProfileImage() {
        // A new registration has no stored profile, so it shows the default photo. Otherwise it
        // shows the loading dialog and refreshes with the account session, which
        // `handleGetUserInfoResponse` hides again.
        when (viewModel.sessionInfo.value?.contains(RegisterFragment::class.java.name)) {
            true -> Glide.with(requireActivity())
                .load(R.drawable.ic_extac_ic_profilephoto)
                .apply(RequestOptions().circleCrop())
                .into(binding.image)
            else -> {

                // open progress
                when {
                    !LoadingDialogs.isShowing() ->
                        LoadingDialogs.show(activity?.supportFragmentManager)
                }

                // get user info
                accountViewModel.userSession.value?.let { session ->
                    viewModel.refreshSession(session)
                }
            }
        }
    }

    private fun setupToolbar() {
        // Casting requires the host activity to be an `AppCompatActivity`; `setHasOptionsMenu`
        // makes `onCreateOptionsMenu` add the done item.
        val activity = this.activity as AppCompatActivity
        activity.setSupportActionBar(binding.toolbar)
        activity.supportActionBar?.let {
            it.title = getString(R.string.title_fragment_PersonalInfo)
        }
        setHasOptionsMenu(true)
    }

    private fun fillUserInfo(userInfo: UserInfo) {
        binding.input5.setText(userInfo.realName)
        val userImage = userInfo.userImage
        // A missing image falls back to the default profile drawable; either way the picture is
        // circle-cropped.
        when (userImage) {
            null -> Glide.with(requireActivity())
                .load(R.drawable.ic_extac_ic_profilephoto)
                .apply(RequestOptions().circleCrop())
                .into(binding.image)
            else -> Glide.with(requireActivity())
                .load(userImage)
                .apply(RequestOptions().circleCrop())
                .into(binding.image)
        }

        val genderTexts = resources.getStringArray(R.array.gender_text)
        val genderValues = resources.getStringArray(R.array.gender_value)
        // Reverse of the mapping in `submitUserInfo`: a stored code is turned into its label by
        // index, and an unknown code leaves `input4` as it was.
        when (userInfo.sex) {
            genderValues[0] -> binding.input4.setText(genderTexts[0])
            genderValues[1] -> binding.input4.setText(genderTexts[1])
            genderValues[2] -> binding.input4.setText(genderTexts[2])
        }

        binding.input1.setText(userInfo.birthday)
        // The play-year field is filled from `playYear`, while `submitUserInfo` sends that field
        // through `computeStartPlayingDate` as `dateStartPlaying`.
        binding.input3.setText(userInfo.playYear)
        when (userInfo.email) {
            null -> Unit
            else -> binding.input2.setText(userInfo.email)
        }
    }

    /**
     * Both error branches hide the dialog and end the chain. Only a non-null session continues,
     * and it is kept in `profileState` so that `handleLoginResponse` and `finishWithResult` can
     * reuse it.
     */
    private fun handleUserSessionResponse(message: UiMessage) {
        when (val response = message.data) {
            null -> {
                // stop progress
                LoadingDialogs.hide()

                message.errorMsg?.let {
                    Toast.makeText(activity, it, Toast.LENGTH_SHORT).show()
                }
            }
            else -> when (val body = (response as UserSessionResponse).response) {
                null -> {
                    Log.e(className, message.errorMsg.toString())
                    LoadingDialogs.hide()
                }
                else -> when (val session = body.session) {
                    null -> {
                        Log.e(className, "session is null")
                        LoadingDialogs.hide()
                    }
                    else -> {
                        // save session string in memory
                        viewModel.profileState.value = session

                        submitUserInfo(session)
                    }
                }
            }
        }
    }

    /**
     * The dialog is hidden first, so every branch clears the progress shown by `loadProfileImage`;
     * a null inner response leaves the form empty.
     */
    private fun handleGetUserInfoResponse(message: UiMessage) {
        // stop progress
        LoadingDialogs.hide()

        when (val response = message.data) {
            null -> {
                message.errorMsg?.let {
                    Toast.makeText(activity, it, Toast.LENGTH_SHORT).show()
                }
            }
            else -> when (val body = (response as GetUserInfoResponse).response) {
                null -> Unit
                else -> body.apply {
                    fillUserInfo(this)
                }
            }
        }
    }

    /**
     * A successful update in edit mode just returns `RESULT_OK`. In register mode it goes on to
     * the refer-code step with the stored session, or finishes directly when no session was
     * stored.
     */
    private fun handleLoginResponse(message: UiMessage) {
        when (val response = message.data) {
            null -> {
                // stop progress
                LoadingDialogs.hide()

                message.errorMsg?.let {
                    Toast.makeText(activity, it, Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                // check action - from register or not
                when (viewModel.sessionInfo.value?.contains(RegisterFragment::class.java.name)) {
                    true -> when (val userSession = viewModel.profileState.value) {
                        null -> finishWithResult()
                        else -> submitWithReferCode(userSession)
                    }
                    else -> {
                        // stop progress
                        LoadingDialogs.hide()

                        activity?.setResult(Activity.RESULT_OK)
                        activity?.finish()
                    }
                }
            }
        }
    }

    /**
     * Ids are matched as they stand: `image` opens photo options, `detail_field` the gender list,
     * `text_field` the date picker and `extra_field` the play-year list. `lbl_appstore` comes from
     * the banner dialog's view.
     */
    private fun handleClick(view: View) {
        when (view.id) {
            R.id.image -> showPhotoOptionsDialog()
            R.id.detail_field -> showGenderDialog()
            R.id.text_field -> showDatePicker()
            R.id.extra_field -> showPlayerYearDialog()
            R.id.button -> {
                AnalyticsTracker.track(AnalyticsEvent.PERSONAL_INFO_DONE_TAPPED)
                // Same real-name check as the toolbar done item, but it starts the register chain
                // through `prepareAndSubmit` instead of sending the profile directly.
                when (viewModel.isNonBlank(binding.input5.text.toString())) {
                    false -> {
                        binding.input5.error = getString(R.string.error_message_RealNameEmpty)
                        binding.input5.requestFocus()
                        return
                    }
                    else -> prepareAndSubmit()
                }
            }
            R.id.label -> showAppStoreBanner()
            R.id.lbl_appstore -> PhoneNumberUtil.openAppStore(
                requireActivity(),
                "welnenix.com.tw.golfacestore"
            )
            else -> Unit
        }
    }

    private fun finishWithResult() {
        // stop progress
        LoadingDialogs.hide()

        val intent = Intent()
        val response = viewModel.profileUpdateResult.value
        when {
            // The update response, if any, gets the stored session attached before being put into
            // the result. The gift flags and discount totals gathered from the event answers are
            // put as extras even when null.
            response != null -> (response.data as SetUserInfoResponse).response?.let {
                it.userSession = viewModel.profileState.value
                intent.putExtra("LOGIN_USER_INFO_RESPONSE", it)
            }
        }
        intent.putExtra("ACTION_REGISTER", true)
        intent.putExtra("ACTION_TRIGGER_REFER_CODE_GIFT", viewModel.statsState.value as Serializable?)
        intent.putExtra("ACTION_TRIGGER_LOGIN_GIFT", viewModel.roundState.value as Serializable?)
        intent.putExtra("ACTION_TRIGGER_REFER_CODE_COUPON_DISCOUNT", viewModel.bookingState.value as Serializable?)
        intent.putExtra("ACTION_TRIGGER_LOGIN_COUPON_DISCOUNT", viewModel.scheduleState.value as Serializable?)
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
    }

    private fun showDatePicker() {
        val calendar = Calendar.getInstance()
        // An empty field opens on 1980-01-01. Text such as `1995-03-07` opens on that date, with
        // the month made 0-based. Text with fewer than three dash parts also opens on 1980-01-01.
        // Non-numeric parts leave the calendar at the current date.
        when (val dateStr = binding.input1.text.toString()) {
            "" -> calendar.set(1980, 0, 1)
            else -> {
                val date: Array<String> =
                    dateStr.split("-").toTypedArray()
                when {
                    date.size >= 3 -> try {
                        calendar.set(
                            date[0].toInt(),
                            date[1].toInt() - 1,
                            date[2].toInt()
                        )
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                    else -> calendar[1980, 0] = 1
                }
            }
        }
        val datePickerDialog = DatePickerDialog(
            requireActivity(),
            DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                onDateSet(
                    view,
                    year,
                    month,
                    dayOfMonth
                )
            },
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH]
        )
        datePickerDialog.show()
    }

    private fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        Log.i(className, "year = $year , month = $month , dayOfMonth = $dayOfMonth")
        // The picker's 0-based month is made 1-based and zero-padded, so year 1995, month 2, day 7
        // becomes `1995-03-07`. This matches the format `showDatePicker` parses back.
        val realMonth = String.format(
            Locale.getDefault(),
            "%02d",
            month + 1
        )
        val realDay = String.format(
            Locale.getDefault(),
            "%02d",
            dayOfMonth
        )
        val selectedDate = "$year-$realMonth-$realDay"

        binding.input1.setText(selectedDate)
    }

    private fun showGenderDialog() {
        val builder: AlertDialog.Builder =
            AlertDialog.Builder(requireActivity())
        builder.setTitle(R.string.title_personal_setting_page_gender)
        val genders: Array<String> = resources.getStringArray(R.array.gender_text)
        // The chosen label itself is written to `input4`, and `submitUserInfo` later maps it back
        // to a code.
        builder.setItems(genders) { dialog, which -> onGenderSelected(genders, dialog, which) }
        builder.show()
    }

    private fun onGenderSelected(genders: Array<String>, dialog: DialogInterface?, which: Int) {
        val selectedValue = genders[which]
        binding.input4.setText(selectedValue)
    }

    private fun showAppStoreBanner() {
        val builder: AlertDialog.Builder =
            AlertDialog.Builder(requireActivity())
        val view = View.inflate(activity, R.layout.dialog_code_click, null)
        val appStoreLink =
            view.findViewById<LinearLayout>(R.id.lbl_appstore)!!
        // check action - from welnenix app or not
        val comeFrom = accountViewModel.comeFrom.value
        when {
            // The app-store link stays visible only for the app come-from marker; its click goes
            // through `onClickListener` to `handleClick`.
            comeFrom != null && comeFrom == "COME_FROM_WELNENIX_APP" ->
                appStoreLink.setOnClickListener(onClickListener)
            else -> appStoreLink.visibility = View.GONE
        }

        builder.setView(view)
        builder.show()
    }

    private fun showPhotoOptionsDialog() {
        val photoOptions: Array<String> = resources.getStringArray(R.array.specify_img_option)
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(R.string.title_personal_info_fragment_upload_image)
        builder.setItems(photoOptions) { dialog, which -> onPhotoOptionSelected(dialog, which) }
        builder.show()
    }

    private fun onPhotoOptionSelected(dialog: DialogInterface?, which: Int) {
        // Index 0 of `specify_img_option` starts the camera after the permission check, and index
        // 1 opens the gallery; any other index is ignored.
        when (which) {
            0 -> requestCameraPermissions()
            1 -> pickImageFromGallery()
        }
    }

    private fun showPlayerYearDialog() {
        val builder = AlertDialog.Builder(requireActivity())
        // Builds 200 half-year steps by adding 0.5 each time, so index 0 is `0.5`, index 1 is
        // `1.0` and index 199 is `100.0`.
        val playerYears = Array(200) { "" }
        var num = 0.0f
        for (i in playerYears.indices) {
            num += 0.5f
            playerYears[i] = num.toString()
        }
        builder.setTitle(R.string.title_personal_info_play_year)
        builder.setItems(playerYears) { dialog, which -> onPlayerYearSelected(playerYears, dialog, which) }

        builder.show()
    }

    private fun onPlayerYearSelected(
        playerYears: Array<String>,
        dialog: DialogInterface?,
        which: Int
    ) {
        // The text of the chosen entry, such as `2.5`, is written to `input3`.
        val selectedValue = playerYears[which]
        binding.input3.setText(selectedValue)
    }

    companion object {
        /**
         * Request codes that `onRequestPermissionsResult` and `onActivityResult` match on; each
         * must differ from the others and from the crop library's own request code.
         */
        private const val CAMERA_PERMISSION_REQUEST_CODE = 9981
        private const val PICK_CAMERA_IMAGE = 680
        private const val PICK_GALLERY_IMAGE = 681

        private val className: String by lazy {
            PersonalInfoFragment::class.java.name
        }
    }
}
