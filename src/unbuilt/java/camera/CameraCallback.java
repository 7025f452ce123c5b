package camera;

import scanner.PreviewFrame;

/**
 * Receives a preview frame on success, or the exception on failure.
 */
public interface CameraCallback {
    void onSuccess(PreviewFrame frame);

    void onError(Exception error);
}
