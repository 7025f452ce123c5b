/*
 * Dialog that shows a green's image with a title, optional green speed and last update time. On
 * first creation it reads its values from the fragment arguments. After recreation it reads them
 * from the saved state bundle, which uses the same keys. onViewCreated fills the texts and starts
 * loading: a background task decrypts the image file from the course's image-version directory. If
 * the host activity is still alive and the fragment attached, showBitmap draws the bitmap with an
 * optional hole marker and hides the progress bar. Pausing always dismisses the dialog.
 */
package app.golf.gps;

import app.golf.ui.AppUtils;

import app.golf.ui.Preferences;

import app.ui.binding.GpsStatusBinding;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

import tw.com.welnenix.android.infrastructure.component.SafeDialogFragment;

public class GreenImageDialog extends SafeDialogFragment {

  /**
   * Each field below is read in onCreate and written back in onSaveInstanceState under identical
   * keys, so keys must change together.
   */
  private int greenNumber;

  private String greenName;

  private String courseId;

  private String imageVersion;

  /**
   * Value 1 selects the B image file; -1, the default, or any other value selects the plain one.
   */
  private int greenIndex;

  /**
   * Expected as an x,y pair; showBitmap ignores it unless its length is exactly 2.
   */
  private float[] holeLocation;

  private String todayGreenSpeed;

  private String lastUpdatedTime;

  /**
   * Valid only between onCreateView and onDestroyView; it is nulled afterwards to release the
   * views.
   */
  private GpsStatusBinding binding;

  private final android.view.View.OnClickListener closeClickListener = view -> dismiss();

  private void loadGreenImage() {
    File fileDirectory =
        AppUtils.getImageVersionDirectory(getActivity(), courseId, imageVersion);
    // Example: green 7 with index 1 loads GreenB_7.jpg; index -1 or 0 loads Green_7.jpg.
    final String bitmapFileName =
        greenIndex != -1 && greenIndex == 1
            ? "GreenB_" + greenNumber + ".jpg"
            : "Green_" + greenNumber + ".jpg";
    File file = new File(fileDirectory, bitmapFileName);
    // When the file is missing, no task starts, so showBitmap never runs and the progress view
    // stays shown.
    if (file.exists()) {
      GreenImageDialog.BitmapLoadTask bitmapLoadTask =
          new GreenImageDialog.BitmapLoadTask(getActivity());
      // The serial executor runs decode tasks one at a time, in submission order.
      bitmapLoadTask.executeOnExecutor(
          AsyncTask.SERIAL_EXECUTOR,
          new String[] {file.getAbsolutePath()});
    }
  }

  private void showBitmap(Bitmap bitmap) {
    binding.greenIndicator.setImageBitmap(bitmap);
    if (holeLocation != null && holeLocation.length == 2) {
      // Marker coordinates scale by view width over 200; for example, a 600-pixel-wide view gives
      // scale 3.
      float scale = binding.greenIndicator.getWidth() / 200.0f;
      PointF holePongPongPoint =
          new PointF(holeLocation[0], holeLocation[1]);
      binding.greenIndicator.setHoleLocation(holePongPongPoint, scale);
    }
    // Requests a redraw so the new bitmap and the hole marker appear.
    binding.greenIndicator.postInvalidate();

    // hide progress view
    binding.progressBar.setVisibility(android.view.View.GONE);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(
        STYLE_NO_TITLE,
        2132083963);

    // A null bundle means first creation, so values come from the fragment arguments; otherwise
    // they come from the bundle that onSaveInstanceState wrote.
    if (savedInstanceState == null) {
      greenNumber = getArguments().getInt("arg_green_number");
      greenName = getArguments().getString("arg_green_naming");
      courseId = getArguments().getString("ARG_COURSE_ID");
      imageVersion =
          getArguments().getString("ARG_GPS_IMAGE_VERSION");
      // A missing index defaults to -1, which selects the plain green image.
      greenIndex = getArguments().getInt("arg_green_index", -1);
      holeLocation = getArguments().getFloatArray("arg_hole_location");
      todayGreenSpeed = getArguments().getString("arg_today_green_speed");
      lastUpdatedTime = getArguments().getString("arg_last_updated_time");
    } else {
      greenNumber = savedInstanceState.getInt("arg_green_number");
      greenName = savedInstanceState.getString("arg_green_naming");
      courseId = savedInstanceState.getString("ARG_COURSE_ID");
      imageVersion =
          savedInstanceState.getString("ARG_GPS_IMAGE_VERSION");
      greenIndex = savedInstanceState.getInt("arg_green_index", -1);
      holeLocation = savedInstanceState.getFloatArray("arg_hole_location");
      todayGreenSpeed = savedInstanceState.getString("arg_today_green_speed");
      lastUpdatedTime = savedInstanceState.getString("arg_last_updated_time");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    binding = GpsStatusBinding.inflate(inflater, container, false);
    return binding.getRoot();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping the binding lets the view hierarchy be collected; showBitmap must not run after
    // this.
    binding = null;
  }

  @Override
  public void onPause() {
    super.onPause();
    // Pausing closes the dialog, so it never stays open while the host is in the background.
    dismiss();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putInt("arg_green_number", greenNumber);
    outState.putString("arg_green_naming", greenName);
    outState.putString("ARG_COURSE_ID", courseId);
    outState.putString("ARG_GPS_IMAGE_VERSION", imageVersion);
    outState.putInt("arg_green_index", greenIndex);
    outState.putFloatArray("arg_hole_location", holeLocation);
    outState.putString("arg_today_green_speed", todayGreenSpeed);
    outState.putString("arg_last_updated_time", lastUpdatedTime);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The speed line is set only for a non-empty value other than "0".
    if (todayGreenSpeed != null &&
        !todayGreenSpeed.isEmpty() &&
        !todayGreenSpeed.equals("0")) {
      String speedText =
          String.format(getString(2132017815), todayGreenSpeed);
      binding.statusText.setText(speedText);
    }

    // register listeners
    binding.backButton.setOnClickListener(closeClickListener);

    // Load green image
    loadGreenImage();

    // set title
    if (greenName == null) {
      // Falls back to a resource string when no name was passed in.
      greenName = getString(2132017762);
    }
    // The title fills a resource template with the green number and name.
    String title =
        String.format(getString(2132017817),
        String.valueOf(greenNumber), greenName);
    binding.titleText.setText(title);

    // Set last updated time
    if (lastUpdatedTime != null) {
      // Without an update time, the subtitle view keeps whatever the layout gives it.
      final String subtitle =
          String.format(getString(2132017818), lastUpdatedTime);
      binding.subtitleText.setText(subtitle);
    }
  }

  /**
   * As an inner class it calls the fragment's showBitmap directly, while it holds the activity
   * only weakly.
   */
  private class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {

    private WeakReference activityRef;

    BitmapLoadTask(Activity activity) {
      // Use a WeakReference so the activity can be garbage collected
      this.activityRef = new WeakReference<>(activity);
    }

    // Decode image in background.
    @Override
    protected Bitmap doInBackground(String... params) {
      String bitmapPath = params[0];
      Bitmap bitmap = null;
      try {
        // Decrypts with the key from Preferences; on any listed exception it prints the stack
        // trace and returns null.
        bitmap =
            AppUtils.decryptBitmap(bitmapPath, Preferences.getEncryptionKey());
      } catch (IOException
          | NoSuchAlgorithmException
          | InvalidKeyException
          | NoSuchPaddingException ex) {
        ex.printStackTrace();
      }

      return bitmap;
    }

    // Once complete, see if the activity and fragment are still around and set bitmap.
    @Override
    protected void onPostExecute(Bitmap bitmap) {
      super.onPostExecute(bitmap);
      Activity activity = (Activity) activityRef.get();
      // Skips the update when the activity was collected or is finishing or destroyed, since its
      // views may be gone.
      if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
        return;
      }
      if (!isAdded()) { // Fragment not attached to an Activity
        return;
      }

      // After a decode failure the bitmap may be null; it is passed on unchanged.
      showBitmap(bitmap);
    }
  }
}
