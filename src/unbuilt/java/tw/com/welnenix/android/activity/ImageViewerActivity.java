/*
 * Full-screen viewer for one course image, with an optional course-name caption. The image comes
 * from a local file path or a remote URL. A local file is decrypted on a background AsyncTask with
 * the key from PrefsHelper. A URL is loaded by Glide while a progress bar is shown. Path, URL and
 * course name come from intent extras on first creation. onSaveInstanceState writes the same three
 * keys so a recreated activity reads them back from the bundle.
 */
package tw.com.welnenix.android.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

import com.bumptech.glide.request.transition.Transition;

import tw.com.welnenix.android.R;

import util.AppUtils;
import util.PrefsHelper;

public class ImageViewerActivity extends Activity
{
    private String imagePath;
    private String imageUrl;
    private String courseName;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        PhotoView phView = findViewById(R.id.iv_photo);
        TextView tvCourseName = findViewById(R.id.course_name);
        // The keys read here must match those written in onSaveInstanceState, or state is lost on
        // rotation.
        if (savedInstanceState == null)
        {
            imagePath = getIntent().getStringExtra("arg_image_path");
            imageUrl = getIntent().getStringExtra("arg_image_url");
            courseName = getIntent().getStringExtra("arg_course_name");
        }
        else
        {
            imagePath = savedInstanceState.getString("arg_image_path");
            imageUrl = savedInstanceState.getString("arg_image_url");
            courseName = savedInstanceState.getString("arg_course_name");
        }

        // A local path takes precedence; the URL is used only when no path was supplied.
        if (imagePath != null) {
            // The String[] is passed as the varargs array itself, so doInBackground can cast its
            // parameter back to String[]. SERIAL_EXECUTOR runs such tasks one after another.
            new LoadImageTask(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new String[]{imagePath});
        }
        else
        {
            ProgressBar progressBar = findViewById(R.id.progress_bar);
            progressBar.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .asBitmap()
                    .load(imageUrl)
                    .into(new BitmapImageViewTarget(phView) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // The superclass puts the bitmap into the PhotoView; only then is the
                            // spinner hidden.
                            super.onResourceReady(resource, transition);
                            progressBar.setVisibility(View.GONE);
                        }
                    });
        }

        String message = "course name = " + courseName;
        // For course name "Lakeside" the caption becomes "Lakeside " followed by the aerial-map
        // label string.
        if (courseName != null) {
            tvCourseName.setText(courseName + " " + getString(R.string.gps_courseHoles_label_aerialMap));
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Both the URL and the path are saved, so the recreated activity picks the same source
        // branch again.
        super.onSaveInstanceState(outState);
        outState.putString("arg_image_url", imageUrl);
        outState.putString("arg_image_path", imagePath);
        outState.putString("arg_course_name", courseName);
    }

    /**
     * The task is static and reaches the activity only through a WeakReference, so a slow decrypt
     * does not hold a closed activity in memory.
     */
    private static class LoadImageTask extends AsyncTask
    {
        private WeakReference activityRef;

        LoadImageTask(Activity activity)
        {
            activityRef = new WeakReference(activity);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            String imagePath = ((String[]) objects)[0];
            Bitmap bitmap = null;
            try {
                // Decryption errors are caught and printed, leaving bitmap null. onPostExecute
                // then skips setting the image.
                bitmap = AppUtils.decryptBitmap(imagePath, PrefsHelper.getKey());
            } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Object o) {
            Bitmap bitmap = (Bitmap) o;
            super.onPostExecute(o);
            Activity activity = ((WeakReference<Activity>) activityRef).get();
            // The UI is updated only if the activity still exists and is neither finishing nor
            // destroyed. The view is looked up again here instead of being kept as a field.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed())
            {
                ImageView imageView = (ImageView) activity.findViewById(R.id.iv_photo);
                if (imageView != null && bitmap != null)
                {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }
}
