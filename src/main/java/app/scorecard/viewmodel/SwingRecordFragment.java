/*
 * Records a swing video with the device camera and hands the file to SwingEditViewModel for
 * saving. onResume opens the camera and adds a CameraPreview, while four view buttons pick the
 * caption and overlay image. A tap on the circular button checks permissions, prepares a
 * MediaRecorder on the unlocked camera and animates the button from 0 to 180 over six seconds. If
 * the animation ends while still recording, the clip is stopped and saved and the activity
 * finishes. A tap mid-recording rewinds the button and deletes the file. onPause stops any
 * recording and releases the recorder, the camera and the preview.
 */
package app.scorecard.viewmodel;

import swing.data.SwingEditViewModel;

import app.golf.ui.AppUtils;
import app.golf.ui.PermissionHelper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import analytics.Analytics;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.CircularProgressButton;
import tw.com.welnenix.android.infrastructure.component.MessageDialogFragment;

public class SwingRecordFragment extends BaseHiltFragment implements CircularProgressButton.OnButtonClickListener {


    private static final String TAG = "Y9.E";
    /**
     * Filled by SwingRecordInjectorBase.setPresenter during injection on attach; showSaveDialog
     * uses it to save the clip.
     */
    SwingEditViewModel presenter;
    private FrameLayout previewLayout;
    private Camera camera;
    private CameraPreview cameraPreview;
    /**
     * Holds the id of one of the four view buttons; initViews starts it at btn_left, and it
     * chooses the saved caption.
     */
    private int selectedViewId = 0;
    private CircularProgressButton progressButton;
    private MediaRecorder mediaRecorder;
    /**
     * True from mediaRecorder.start until stopRecording or resetRecorder; it chooses the onClick
     * branch and blocks view-button changes.
     */
    private boolean recording = false;
    /**
     * Computed in openCameraDevice and reused as the recorder's orientation hint.
     */
    private int displayOrientation;
    private ImageView previewIcon;
    private ImageButton selectedButton;
    /**
     * Holds only the file name; save and delete both resolve it against the app's movies
     * directory.
     */
    private String outputFileName = null;
    /**
     * Created once when a clip completes and dismissed in onSaveResult.
     */
    private MessageDialogFragment loadingDialog;

    /**
     * Releases the recorder and locks the camera again. recording=false stops the animation
     * callbacks from treating the clip as complete.
     */
    private void resetRecorder() {
        releaseRecorder();
        recording = false;
    }

    private void showSaveDialog() {

        // Stays empty if the selected id matches none of the four buttons.
        String caption = "";
        switch (selectedViewId) {
            case R.id.btn_back:
                caption = "BACK";
                break;
            case R.id.btn_front:
                caption = "FRONT";
                break;
            case R.id.btn_left:
                caption = "LEFT";
                break;
            case R.id.btn_right:
                caption = "RIGHT";
                break;
        }

        String title = getString(R.string.Swing);
        // Passes the title, caption and file name to the presenter; the save outcome comes back
        // through onSaveResult, with null meaning success.
        presenter.saveSwingRecording(title, caption, outputFileName, throwable -> SwingRecordFragment.this.onSaveResult(throwable));
    }

    private void enableButtonAfterStop() {
        // These run from postDelayed, so the fragment may already be removed or its view
        // destroyed, which would leave progressButton null.
        if (!isAdded()) return;

        if (progressButton != null) {
            progressButton.setEnabled(true);
        }
    }

    private void enableButtonAfterStart() {
        if (!isAdded()) return;

        if (progressButton != null) {
            progressButton.setEnabled(true);
        }
    }

    /**
     * Returns the index of the first back-facing camera, or -1 when there is none.
     */
    private static int findBackCameraId() {
        int cameraId = -1;
        // Search for the back facing camera
        // get the number of cameras
        int numberOfCameras = Camera.getNumberOfCameras();
        // for every camera check
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    private int calculateDisplayRotation(int cameraRotation) {
        int rotation = requireActivity().getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        // Adding 360 keeps the operand non-negative, so the result lies in 0..359. Example: camera
        // 90, display ROTATION_0 gives (90-0+360)%360 = 90; display ROTATION_270 gives
        // (90-270+360)%360 = 180.
        int result = (cameraRotation - degrees + 360) % 360;

        Log.d(TAG, "rotation cam / phone = displayRotation: " + cameraRotation + " / " + degrees + " = " + result);

        return result;
    }

    private boolean prepareRecorder() {

        // The camera is null after onPause released it or if opening failed, so it is reopened
        // here.
        if (camera == null) {
            camera = openCameraDevice();
            Log.d(TAG, "2. mCamera = " + camera);
        }

        mediaRecorder = new MediaRecorder();

        mediaRecorder.setOrientationHint(displayOrientation);

        // MediaRecorder can only take the camera after unlock; releaseRecorder locks it back.
        camera.unlock();
        mediaRecorder.setCamera(camera);

        // Sources must be set before setProfile, and the file and preview before prepare, to
        // follow MediaRecorder's state order.
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);

        mediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));

        mediaRecorder.setOutputFile(createOutputFile().toString());
        // The recorder draws into the same texture that the on-screen CameraPreview shows.
        Surface previewSurface = new Surface(cameraPreview.getSurfaceTexture());
        mediaRecorder.setPreviewDisplay(previewSurface);

        try {
            mediaRecorder.prepare();
        } catch (IllegalStateException e) {
            Log.d(TAG, "IllegalStateException preparing MediaRecorder: " + e.getMessage());
            // On failure the recorder is released, which locks the camera again, and false tells
            // startRecording not to call start.
            releaseRecorder();
            return false;
        } catch (IOException e) {
            Log.d(TAG, "IOException preparing MediaRecorder: " + e.getMessage());
            releaseRecorder();
            return false;
        }
        return true;
    }

    /**
     * Builds a file named Video_ plus a yyyyMMdd_HHmmss timestamp and .mp4 in the app's movies
     * directory, storing the name in outputFileName as a side effect.
     */
    private File createOutputFile() {

        File mediaFile;
        File mediaStorageDir = AppUtils.getMoviesAppDirectory(requireContext());

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

        mediaFile = new File(mediaStorageDir.getPath() + File.separator + "Video_" + timeStamp + ".mp4");
        outputFileName = mediaFile.getName();

        Log.d(TAG, "mediaFile = " + mediaFile.toString() + " , mRecordingFile = " + outputFileName);
        return mediaFile;

    }

    /**
     * Exceptions thrown outside prepare, such as from unlock or setCamera, propagate to onClick,
     * which returns without animating. The release in the else branch does nothing after a failed
     * prepare because mediaRecorder is already null.
     */
    private void startRecording() {

        if (prepareRecorder()) {
            mediaRecorder.start();
            recording = true;
        } else {
            releaseRecorder();
        }
    }

    /**
     * If either camera or microphone permission is missing, this starts the request and returns
     * false. The answer arrives later in onPermissionResult, and the tap that asked is not
     * retried.
     */
    private boolean checkPermissions() {
        boolean result = true;

        // 檢查權限
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {

            permissionLauncher.launch(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO});
            result = false;
        }

        return result;
    }

    /**
     * Any exception is only printed. The result is null if open failed, or an opened but possibly
     * unconfigured camera if a later step failed. As a side effect it sets displayOrientation.
     */
    public Camera openCameraDevice() {
        Camera camera = null;
        try {
            // get an instance of the Camera object
            camera = Camera.open();

            Camera.CameraInfo info = new Camera.CameraInfo();
            // The orientation comes from the first back-facing camera, while Camera.open() opens
            // the default camera.
            Camera.getCameraInfo(findBackCameraId(), info);
            int cameraRotation = info.orientation;

            Camera.Parameters params = camera.getParameters();
            displayOrientation = calculateDisplayRotation(cameraRotation);
            camera.setDisplayOrientation(displayOrientation);
            params.setRotation(displayOrientation);
            camera.setParameters(params);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return camera;
    }

    private void initViews(View view) {
        previewIcon = view.findViewById(R.id.iv_preview_icon);

        ImageButton btnFront = view.findViewById(R.id.btn_front);
        ImageButton btnBack = view.findViewById(R.id.btn_back);
        ImageButton btnLeft = view.findViewById(R.id.btn_left);
        ImageButton btnRight = view.findViewById(R.id.btn_right);

        btnFront.setOnClickListener(buttonClickListener);
        btnBack.setOnClickListener(buttonClickListener);
        btnLeft.setOnClickListener(buttonClickListener);
        btnRight.setOnClickListener(buttonClickListener);

        // btn_left is the initial selection, matching the LEFT caption.
        selectedViewId = btnLeft.getId();
        selectedButton = btnLeft;

        // 在這裡設置按鈕位置
        if (AppUtils.getDensity(requireActivity()) < 2.0) {// HDPI, MDPI, etc
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btnFront.getLayoutParams();
            // left, top, right, bottom:
            params.setMargins((int) AppUtils.dpToPx(getActivity(), 5), 0, 0, 0);
            btnFront.setLayoutParams(params);
            params = (RelativeLayout.LayoutParams) btnBack.getLayoutParams();
            params.setMargins((int) AppUtils.dpToPx(getActivity(), 5), 0, 0, 0);
            btnBack.setLayoutParams(params);
            params = (RelativeLayout.LayoutParams) btnLeft.getLayoutParams();
            params.setMargins(0, 0, (int) AppUtils.dpToPx(getActivity(), 5), 0);
            btnLeft.setLayoutParams(params);
            params = (RelativeLayout.LayoutParams) btnRight.getLayoutParams();
            params.setMargins(0, 0, (int) AppUtils.dpToPx(getActivity(), 5), 0);
            btnRight.setLayoutParams(params);
            styleRecordButton(view);
        } else if (AppUtils.getDensity(requireActivity()) == 2.0) {//XHDPI
            progressButton.setTitleSize(50f);
            progressButton.setProgressWidth(8);
        }
    }

    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        public void onClick(View view) {

            // The view cannot change during a recording, and tapping the already selected button
            // does nothing.
            if (recording) return;

            //not the same selected
            if (selectedViewId != view.getId()) {

                //new selected button
                switch (view.getId()) {
                    case R.id.btn_front:
                        ((ImageButton) view).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.btn_swing_front_pressed));
                        previewIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bg_views_swing_front));
                        break;
                    case R.id.btn_back:
                        ((ImageButton) view).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.btn_swing_back_pressed));
                        previewIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bg_views_swing_back));
                        break;
                    case R.id.btn_left:
                        ((ImageButton) view).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.btn_swing_left_pressed));
                        previewIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bg_views_swing_left));
                        break;
                    case R.id.btn_right:
                        ((ImageButton) view).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.btn_swing_right_pressed));
                        previewIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bg_views_swing_right));
                        break;
                }

                // recovery previous button
                updateButtonIcon(selectedViewId);

                // new selected button for previous
                selectedViewId = view.getId();
                selectedButton = (ImageButton) view;
            }
        }
    };


    /**
     * The parameter shadows the field. It picks which normal drawable to put back on
     * selectedButton.
     */
    private void updateButtonIcon(int selectedViewId) {
        switch (selectedViewId) {
            case R.id.btn_front:
                selectedButton.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.btn_swing_front));
                break;
            case R.id.btn_back:
                selectedButton.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.btn_swing_back));
                break;
            case R.id.btn_left:
                selectedButton.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.btn_swing_left));
                break;
            case R.id.btn_right:
                selectedButton.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.btn_swing_right));
                break;
        }
    }

    /**
     * Registered during field initialisation, before the fragment is created, as
     * registerForActivityResult requires.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), permissions -> {
        onPermissionResult(permissions);
    });

    private void onSaveResult(Throwable throwable) {
        if (!isAdded()) return;

        // The event is logged whether the save succeeded or failed.
        Analytics.logEvent(getActivity().getApplication(), "Swing Video Recorded");

        if (throwable == null) {
            getActivity().setResult(Activity.RESULT_OK);
        } else {
            getActivity().setResult(Activity.RESULT_CANCELED);
            Toast.makeText(getActivity().getApplicationContext(), "Failed to save video", Toast.LENGTH_LONG).show();
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        // The activity finishes in both cases, carrying RESULT_OK or RESULT_CANCELED.
        getActivity().finish();
    }

    private void onPermissionResult(Map<String, Boolean> isGranted) {

        // The grant map and a feature key are handed to PermissionHelper.
        PermissionHelper.Companion.onPermissionResults(isGranted,requireActivity(), "Permission_Function_Swing_Record");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for permissions at creation, so the prompt usually appears before the first tap.
        checkPermissions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View myFragmentView = inflater.inflate(R.layout.fragment_swing_record, container, false);

        progressButton = myFragmentView.findViewById(R.id.progress_button);
        // 30*200 = 6000 ms for a full run, with max 90*2 = 180, the same end value onClick
        // animates to.
        progressButton.setDuration(30 * 200);
        progressButton.setMax(90 * 2);
        progressButton.setOnClickListener(this);

        initViews(myFragmentView);

        return myFragmentView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        previewLayout = view.findViewById(R.id.camera_preview);

        setHasOptionsMenu(true);
    }

    public boolean isButtonEnabled() {
        // Reports false before the view exists and after onDestroyView.
        if (progressButton == null) return false;
        else return progressButton.isEnabled();
    }

    @Override
    public void onClick(View v) {

        int startProgress = 0;
        int endProgress = 90 * 2;

        // Stop branch: the recorder is dropped first, so recording is already false when the
        // animation callbacks run.
        if (recording) {// 本來在做動畫 , 然後又按.
            resetRecorder();
            startProgress = progressButton.getProgress();

            // The rewind takes time in proportion to progress. Example: stopped at 90 of 180 gives
            // 500*90/180 = 250 ms to run back to 0, and the button stays disabled for those 250
            // ms.
            int duration = 500 * startProgress / endProgress;
            progressButton.setDuration(duration);
            progressButton.cancelAnimation();

            String hint = " current progress: " + startProgress;
            Log.d(TAG, hint);

            progressButton.setEnabled(false);
            progressButton.postDelayed(() -> enableButtonAfterStop(), duration);
            endProgress = 0;
        } else {

            if (checkPermissions()) {
                // A fresh run always takes 6000 ms from 0 to 180.
                progressButton.setDuration(6 * 1000);
            } else {
                return;
            }

            // start/ stop button
            try {
                startRecording();
                // The button is disabled for the first second after start, so a stop tap cannot
                // arrive in that window.
                progressButton.setEnabled(false);
                progressButton.postDelayed(() -> enableButtonAfterStart(), 1000);
            } catch (Exception e) {
                return;
            }
        }

        progressButton.animateFromTo(startProgress, endProgress, new CircularProgressButton.AnimationCallback() {
            // Each tap creates its own callback, so this flag belongs to a single animation.
            boolean cancelled = false;

            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationProgress(int progress) {
                if (progressButton == null) return;
                Log.d(TAG, "onAnimationProgress isRecording = " + recording);
                if (recording) {
                    progressButton.setTitle(getString(R.string.Swing_Recording));
                }
            }

            @Override
            public void onAnimationEnd2() {

                if (progressButton == null) return;
                // Completion path: the animation reached its end with the recorder still running,
                // so the clip is stopped, shown as Done and saved while a single loading dialog is
                // up.
                if (recording && !cancelled) {
                    stopRecording();
                    progressButton.setEnabled(false);
                    progressButton.setTitle("Done");

                    if (loadingDialog == null) {
                        loadingDialog = MessageDialogFragment.newInstance();
                        loadingDialog.show(requireActivity().getSupportFragmentManager(), "loading");
                    }

                    showSaveDialog();
                } else {
                    // delete
                    File mediaStorageDir = AppUtils.getMoviesAppDirectory(requireContext());
                    File videoFile = new File(mediaStorageDir, outputFileName);

                    if (videoFile.exists()) {
                        if (videoFile.delete()) {
                        }
                    }

                    progressButton.setTitle(getString(R.string.Swing_Start_Record));
                }
            }

            @Override
            public void onAnimationCancel2() {
                cancelled = true;
            }
        });
    }

    private void stopRecording() {

        try {
            // stop can throw, for example when almost no data was recorded; the exception is
            // printed and cleanup continues.
            mediaRecorder.stop();  // stop the recording
        } catch (Exception e) {
            e.printStackTrace();
        }

        releaseRecorder();
        // Locks the camera back from the recorder so the preview can continue, even if
        // releaseRecorder did not run.
        camera.lock();
        recording = false;

    }

    @Override
    public void onPause() {

        // The animation is cancelled and zeroed before stopping, so no completion callback tries
        // to save a clip from a paused fragment.
        if (recording) {
            progressButton.cancelAnimation();
            progressButton.setProgress(0);
            stopRecording();
        }

        releaseRecorder();
        releaseCamera();

        // The preview view is removed here, and onResume adds a new one with a newly opened
        // camera.
        removePreview();

        super.onPause();
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.release();        // release the camera for other applications
            camera = null;
        }
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;

            // The camera may be null if it failed to open. onPause releases the recorder before the
            // camera so an open camera is still held here.
            if (camera != null) {
                camera.lock();           // lock camera for later use
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        openCamera();
    }

    private void openCamera() {
        camera = openCameraDevice();
        // A new preview is created on every resume; if opening failed, it receives a null camera
        // and shows nothing.
        cameraPreview = new CameraPreview(getActivity(), camera);
        previewLayout.addView(cameraPreview);
    }

    private void removePreview() {
        Log.d(TAG, "removeCameraPreview: mPreviewFrameLayout.getChildCount() = " + previewLayout.getChildCount());

        if (previewLayout != null && previewLayout.getChildCount() > 0) {
            previewLayout.removeAllViews();
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing the view references lets the animation and delayed callbacks see null and
        // return early.
        super.onDestroyView();
        previewLayout = null;
        cameraPreview = null;
        progressButton = null;
        previewIcon = null;
        selectedButton = null;
    }

    /**
     * Makes the record button 70dp square, centered at the bottom, with title size 30 and progress
     * width 8.
     */
    private void styleRecordButton(View myFragmentView) {
        CircularProgressButton recordButton = myFragmentView.findViewById(R.id.progress_button);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) AppUtils.dpToPx(getActivity(), 70), (int) AppUtils.dpToPx(getActivity(), 70));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); // Aligns the current view to the bottom of the parent view
        params.addRule(RelativeLayout.CENTER_HORIZONTAL); // Aligns the current view to the center of the parent view
        recordButton.setLayoutParams(params);
        recordButton.setTitleSize(30);
        recordButton.setProgressWidth(8);
    }

}
