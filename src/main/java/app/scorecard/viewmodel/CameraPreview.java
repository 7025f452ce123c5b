/*
 * TextureView that starts a Camera preview once its surface exists. The constructor registers the
 * view as its own texture listener. When the texture becomes available, the camera, if present, is
 * bound to it and previewing starts.
 */
package app.scorecard.viewmodel;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.TextureView;

import java.io.IOException;

public class CameraPreview extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * May be null when opening the camera failed; the callback then skips the preview.
     */
    private Camera camera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        Log.d("CameraPreview", "camera = " + camera);
        this.camera = camera;

        setSurfaceTextureListener(this);
    }
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

        try {
            Log.d("CameraPreview", "onSurfaceTextureAvailable: mCamera = " + camera);
            if(camera != null) {
                camera.setPreviewTexture(surface);
                camera.startPreview();
            }

        } catch (IOException e) {
            // A failure to bind the texture is only printed, and the preview stays blank.
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

}
