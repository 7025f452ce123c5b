/*
 * Shows the step for choosing a scorecard photo, either from the album or from the camera, and
 * passes each result to the caller as UiEvent values. Album picks go straight out as PhotoPicked,
 * while camera shots first go through a square crop and only the cropped Uri is reported. Two
 * saved states tie the flows together: cameraOutput holds the file the camera writes to, and
 * lastSource holds the uncropped source of the current photo. The edit overlay uses lastSource to
 * open the cropper again. The permission check must come before launchCamera, and launchCamera
 * must set cameraOutput before the camera launches.
 */
package app.cards.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import androidx.core.content.ContextCompat
import com.theartofdev.edmodo.cropper.CropImage
import java.io.File
import tw.com.welnenix.android.R

/**
 * Read by the camera callback after a capture, so the value must have been written by launchCamera
 * before that capture started.
 */
private fun readCameraOutput(cameraOutput: MutableState<Uri?>): Uri? = cameraOutput.value

@Composable
public fun PhotoPickStep(
    state: PhotoScorecardState,
    onIntent: (UiEvent) -> Unit,
    onBack: () -> Unit,
    onNext: () -> Unit,
) {
    val context: Context =
        LocalContext.current

    // The uncropped Uri behind the shown photo. The album callback sets it, and so does each
    // startCrop call; the edit overlay reads it. It stays null until one of these paths runs.
    val lastSource: MutableState<Uri?> = rememberSaveable { mutableStateOf<Uri?>(null) }

    val cropLauncher: ManagedActivityResultLauncher<Intent, ActivityResult> =
        rememberLauncherForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            {
                // A cancelled or failed crop sends no event, so the photo in state stays as it
                // was.
                if (it.resultCode == Activity.RESULT_OK) {
                    // The cropper library packs its result into the returned Intent; a missing
                    // Intent or missing Uri also ends the flow silently.
                    val r: CropImage.ActivityResult? =
                        it.data?.let { data -> CropImage.getActivityResult(data) }
                    val cropped: Uri? = r?.uri
                    cropped?.let { uri -> onIntent(UiEvent.PhotoPicked(uri)) }
                }
            }
        )

    val albumPicker: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?> = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.PickVisualMedia(),
        onResult = {
            if (it != null) {
                // Saved before the events are sent, so the edit button can later crop this same
                // album image.
                writeLastSource(lastSource, it)
                // AlbumPhotoSelected always comes before PhotoPicked, and the album Uri is passed
                // on uncropped.
                onIntent(UiEvent.AlbumPhotoSelected)
                onIntent(UiEvent.PhotoPicked(it))
            }
        }
    )

    // Held with rememberSaveable, so the capture target survives if the activity is recreated
    // while the camera is open and the camera callback can still find the file to crop.
    val cameraOutput: MutableState<Uri?> = rememberSaveable { mutableStateOf<Uri?>(null) }

    // TakePicture writes into the Uri it was launched with and only returns a success flag, so the
    // callback reads the target from cameraOutput instead of from the result.
    val cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean> = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.TakePicture(),
        onResult = {
            if (it) {
                val orig: Uri? = readCameraOutput(cameraOutput)
                // A successful shot always goes to the cropper. If no target was recorded, nothing
                // happens.
                if (orig != null) startCrop(cropLauncher, context, lastSource, orig)
            }
        }
    )

    val cameraPermissionLauncher: ManagedActivityResultLauncher<String, Boolean> =
        rememberLauncherForActivityResult(
            ActivityResultContracts.RequestPermission(),
            {
                // If the permission is denied, nothing is launched and no event is sent.
                if (it) launchCamera(context, cameraLauncher, cameraOutput)
            }
        )

    // The last argument is true only once state holds a photo bitmap.
    ActionBar(
        stringResource(R.string.photo_scorecard_pick_title),
        stringResource(R.string.action_back),
        onBack,
        stringResource(R.string.action_next),
        onNext,
        state.photo != null,
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1.0f)
                    .background(AppColors.photoBackground),
                contentAlignment = Alignment.Center,
            ) {
                // The bottom bar is drawn whatever this holds; the photo and the edit overlay
                // appear only when it is non-null.
                val bmp: Bitmap? = state.photo
                if (bmp != null) {
                    Image(
                        bitmap = bmp.asImageBitmap(),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                    // Overlay at the top-left corner. A tap always sends EditPhotoTapped and
                    // re-crops lastSource when it is set; when it is null, only the event goes
                    // out.
                    Image(
                        painter = painterResource(R.drawable.img_photo_scorecard_sample),
                        contentDescription = stringResource(R.string.action_edit),
                        modifier = Modifier
                            .align(Alignment.TopStart)
                            .padding(start = 5.dp, top = 7.dp)
                            .size(44.dp)
                            .clickable(
                                onClick = {
                                    onIntent(UiEvent.EditPhotoTapped)
                                    val src: Uri? = readLastSource(lastSource)
                                    if (src != null) startCrop(
                                        cropLauncher,
                                        context,
                                        lastSource,
                                        src
                                    )
                                }
                            )
                    )
                }
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(height = 44.dp)
                    .background(AppColors.barBackground),
                contentAlignment = Alignment.TopStart,
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 20.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Tapping the album icon or its label starts the system image picker.
                    Row(
                        modifier = Modifier.clickable(
                            onClick = { pickFromAlbum(albumPicker) }
                        ),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Image(
                            painter = painterResource(R.drawable.ic_photo_album),
                            contentDescription = null,
                        )
                        Text(
                            text = stringResource(R.string.photo_scorecard_from_album),
                            color = AppColors.barText,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.ExtraBold,
                        )
                    }
                    // Tapping the camera icon or its label runs openCamera, which records the tap
                    // before any permission check.
                    Row(
                        modifier = Modifier.clickable(
                            onClick = {
                                openCamera(
                                    onIntent,
                                    context,
                                    cameraPermissionLauncher,
                                    cameraLauncher,
                                    cameraOutput
                                )
                            }
                        ),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Image(
                            painter = painterResource(R.drawable.ic_photo_camera),
                            contentDescription = null,
                            modifier = Modifier.size(30.dp),
                        )
                        Text(
                            text = stringResource(R.string.photo_scorecard_take_photo),
                            color = AppColors.barText,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.ExtraBold,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Called from two places: straight from openCamera when the permission is already held, and from
 * the permission callback after it is granted.
 */
private fun launchCamera(
    context: Context,
    cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    cameraOutput: MutableState<Uri?>,
) {
    val uri: Uri = createCaptureUri(context)
    // The target must be stored before launch; the camera result carries only a boolean.
    writeCameraOutput(cameraOutput, uri)
    cameraLauncher.launch(uri)
}

private fun readLastSource(lastCropSrc: MutableState<Uri?>): Uri? = lastCropSrc.value

private fun writeCameraOutput(cameraOutput: MutableState<Uri?>, uri: Uri?): Unit = run {
    cameraOutput.value = uri
}

private fun writeLastSource(lastCropSrc: MutableState<Uri?>, uri: Uri?): Unit = run {
    lastCropSrc.value = uri
}

// Remembers the source so the edit button can crop it again
private fun startCrop(
    cropLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    context: Context,
    lastSource: MutableState<Uri?>,
    source: Uri,
) {
    // Written before the cropper opens, so lastSource changes even if the crop is later cancelled.
    writeLastSource(lastSource, source)
    // Fixes the crop frame to 1 by 1, so the user cannot change its shape, and asks for 1125 by
    // 1125 output, giving a square photo every time.
    val intent: Intent = CropImage.activity(source).setAspectRatio(1, 1).setFixAspectRatio(true).setRequestedSize(1125, 1125).getIntent(context)
    // The result comes back through the cropLauncher callback in PhotoPickStep, which turns the
    // cropped Uri into PhotoPicked.
    cropLauncher.launch(intent)
}

// Asks for the camera permission first when it has not been granted yet
private fun openCamera(
    onIntent: (UiEvent) -> Unit,
    context: Context,
    cameraPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    cameraOutput: MutableState<Uri?>,
) {
    // CameraTapped is sent on every tap, whether or not the camera finally opens.
    onIntent(UiEvent.CameraTapped)
    // Compares against PERMISSION_GRANTED, so any other value sends the user through the runtime
    // permission request.
    if (ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
        launchCamera(context, cameraLauncher, cameraOutput)
    } else {
        cameraPermissionLauncher.launch("android.permission.CAMERA")
    }
}

private fun pickFromAlbum(albumPicker: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>) {
    // ImageOnly limits the picker to images; the picked Uri comes back to the albumPicker
    // callback.
    albumPicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
}

// Target file for the camera, shared through the app's file provider
private fun createCaptureUri(context: Context): Uri {
    // mkdirs returns false when the folder already exists; the result is ignored because the file
    // is only named here, not created.
    val dir = File(context.cacheDir, "camera")
    dir.mkdirs()
    // The millisecond timestamp gives each capture its own file name under the cache folder.
    val file = File(dir, "capture_" + System.currentTimeMillis() + ".jpg")
    // getUriForFile throws IllegalArgumentException unless a FileProvider with this exact
    // authority is declared and its paths cover the camera cache folder.
    return FileProvider.getUriForFile(context, context.packageName + ".provider", file)
}
