/*
 * Callback contract receiving either a captured SourceData frame or an exception.
 */
package camera;

import com.journeyapps.barcodescanner.SourceData;

public interface CameraCallback {
    void onSuccess(SourceData frame);

    void onError(Exception error);
}
