package util;

import android.os.AsyncTask;

/**
 * Resolves a YouTube video id (a course's flyover video without an MP4 file) to the address that
 * VideoViewActivity plays. Turning that address into a media stream is YouTube's own service,
 * which cannot be reached here, so the task hands back the video's watch address as it is.
 */
public class VideoUrlFetchTask extends AsyncTask<String, Void, String> {

    public interface Callback {
        void onVideoUrlReady(String url);
    }

    private final Callback callback;

    public VideoUrlFetchTask(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... videoIds) {
        // Only the first id is used. It is appended as it stands, without URL encoding.
        return "https://www.youtube.com/watch?v=" + videoIds[0];
    }

    @Override
    protected void onPostExecute(String url) {
        // onPostExecute runs on the main thread, so the callback may touch views.
        callback.onVideoUrlReady(url);
    }
}
