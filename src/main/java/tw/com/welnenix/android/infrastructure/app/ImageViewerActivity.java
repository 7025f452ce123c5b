/*
 * Shows one course photo with a title. The source comes from intent extras or from saved state. A
 * local path is decrypted on a background task using the key from Preferences. Otherwise Glide
 * loads the URL while a progress bar is visible. onSaveInstanceState writes the same three keys
 * that onCreate reads, so recreation shows the same image and title.
 */
package tw.com.welnenix.android.infrastructure.app;

import app.golf.ui.AppUtils;
import app.golf.ui.Preferences;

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

import tw.com.welnenix.android.R;

public class ImageViewerActivity extends Activity {
    
    private String courseImagePath;
    private String courseImageUrl;
    private String courseName;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    
        setContentView(R.layout.activity_photo_viewer);
        PhotoView image = findViewById(R.id.course_photo);
	    TextView title = findViewById(R.id.course_name);
        
        // A fresh launch reads the intent extras. A recreated activity reads the saved bundle
        // under the same key names.
        if (savedInstanceState == null) {
            courseImagePath = getIntent().getStringExtra("arg_image_path");
            courseImageUrl = getIntent().getStringExtra("arg_image_url");
	        courseName = getIntent().getStringExtra("arg_course_name");
        } else {
	        courseImagePath = savedInstanceState.getString("arg_image_path");
	        courseImageUrl = savedInstanceState.getString("arg_image_url");
	        courseName = savedInstanceState.getString("arg_course_name");
        }
        
        // When both a path and a URL are present, the local path wins and the URL is ignored.
        if (courseImagePath != null) {
            ImageViewerActivity.ImageLoadTask task = new ImageViewerActivity.ImageLoadTask(this);
            // SERIAL_EXECUTOR runs queued tasks one at a time, in the order they were submitted.
            task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, courseImagePath);
        } else {
            // The progress bar is shown only for the URL branch. The Glide target hides it once
            // the bitmap arrives.
            final ProgressBar progress = findViewById(R.id.progress_bar);
            progress.setVisibility(View.VISIBLE);

            Glide.with(this).asBitmap().load(courseImageUrl)
        		.into(new com.bumptech.glide.request.target.BitmapImageViewTarget(image) {
		            @Override
		            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
			            onBitmapReady(resource, transition);
		            }

		            // Lets the target's default handling put the bitmap into the PhotoView, then
		            // hides the progress bar.
		            public void onBitmapReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
			            super.onResourceReady(resource, transition);
			            progress.setVisibility(View.GONE);
		            }
	            });
        }
	
	    if (courseName != null) {
		    // Example: a course name "Lakeside" gives "Lakeside " followed by the localized photos
		    // suffix.
		    title.setText(courseName + " " + getString(R.string.title_course_photos));
	    }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("arg_image_url", courseImageUrl);
        outState.putString("arg_image_path", courseImagePath);
	    outState.putString("arg_course_name", courseName);
    }
    
    /**
     * A static nested class that holds the activity through a WeakReference, so a decode still
     * pending does not keep a closed activity alive.
     */
    private static class ImageLoadTask extends AsyncTask< String, Void, Bitmap> {
        
        private WeakReference activityRef;
        
        ImageLoadTask(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }
        
        /**
         * Decrypts the file at params[0]. Any of the listed exceptions is printed and yields a
         * null bitmap.
         */
        protected Bitmap loadBitmap(String... params) {
            Bitmap bitmap = null;
            String localPath = params[0];
            try {
                bitmap = AppUtils.decryptBitmap(localPath, Preferences.getImageKey());
            } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e ) {
                e.printStackTrace();
            }
            
            return bitmap;
        }
        
        protected void onBitmapLoaded(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            Activity activity = ( Activity ) activityRef.get();
            // Skips the update if the activity has been collected, is finishing or is destroyed.
            // The view is looked up again by id rather than kept.
            if (activity != null && !(activity.isFinishing() || activity.isDestroyed())) {
                ImageView image = activity.findViewById(R.id.course_photo);
                
                // A null bitmap from a failed decrypt leaves the view unchanged.
                if (image != null && bitmap != null) {
                    image.setImageBitmap(bitmap);
                }
            }
        }

	    @Override
	    protected Bitmap doInBackground(String[] strings) {
		    return loadBitmap(strings);
	    }

	    @Override
	    protected void onPostExecute(Bitmap bitmap) {
		    onBitmapLoaded(bitmap);
	    }
    }
}
