/*
 * Finds a playable stream URL for a YouTube video id in the background and hands it to a listener
 * on the main thread. doInBackground calls findStreamUrl, which builds the watch page address and
 * calls fetchStreams, retrying on failure. fetchStreams downloads the page, extracts the single
 * stream map, parses each entry into itag, signature and URL, and keeps only itags present in a
 * fixed format table. findStreamUrl picks one URL by format preference, and onPostExecute passes
 * it through deliverResult, which notifies the listener only for a non-null URL. Cancelling clears
 * the listener so a cancelled task does not call back.
 */
package app.golf.ui;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YoutubeStreamTask extends AsyncTask<String, Void, String> {

    /**
     * Receives the chosen URL on the main thread; it is not called when no stream was found.
     */
    public interface StreamListener {
        void onStreamUrl(String url);
    }

    private StreamListener listener;

    /**
     * With RETRY_DELAY_MS between attempts this allows at most five fetches and four pauses, about
     * eight seconds of sleep in total.
     */
    private static final int MAX_FETCH_ATTEMPTS = 5;
    private static final long RETRY_DELAY_MS = 2000;

    /**
     * One row of the format table: itag id, container name, and a quality label whose words low,
     * medium or high findStreamUrl matches on.
     */
    class StreamFormat {

        public final String id;
        public final String format;
        public final String description;

        StreamFormat(String id, String format, String description) {
            this.id = id;
            this.format = format;
            this.description = description;
        }
    }

    /**
     * A stream kept from the page: extension holds the container name and type the quality label,
     * both copied from StreamFormat, and url the decoded address with its signature appended.
     */
    class StreamInfo {

        public String extension;
        public String type;
        public String url;

        StreamInfo(String extension, String type, String url) {
            this.extension = extension;
            this.type = type;
            this.url = url;
        }
    }

    public YoutubeStreamTask(StreamListener listener) {
        this.listener = listener;
    }

    /**
     * Get the youtube stream URLs of a watch page
     *
     * @param url
     * @return the known streams found on the page, or null.
     * @throws UnsupportedEncodingException
     */
    private ArrayList<StreamInfo> fetchStreams(String url) throws UnsupportedEncodingException {
        String streamInfoJsonStr;
        HttpURLConnection urlConnection = null;

        // A null url returns null without opening a connection.
        if (url == null) {
            return null;
        }

        try {
            URL getStreamInfoUrl = new URL(url);
            urlConnection = (HttpURLConnection) getStreamInfoUrl.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_9_3) AppleWebKit/537.76.4 (KHTML, like Gecko) Version/7.0.4 Safari/537.76.4");
            urlConnection.connect();

            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuilder buffer = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.replace("\\u0026", "&");
                buffer.append(line);
            }

            streamInfoJsonStr = buffer.toString();

        } catch (Exception e) {
            // Any failure while connecting or reading returns null, which findStreamUrl treats as
            // a failed attempt and retries.
            return null;
        } finally {
            if (urlConnection != null) {
                try {
                    urlConnection.disconnect();
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }
        }
        // get html source.
        // If we got streamInfoJsonStr string, try to get URI.
        if (streamInfoJsonStr.contains("verify-age-thumb")) return null;
        // Like the age-check marker above, a captcha page gives null and so counts as a failed
        // attempt.
        if (streamInfoJsonStr.contains("das_captcha")) return null;

        // The lazy group stops at the first quote followed by a slash; group() below keeps the
        // whole match, label included, not just the captured part.
        String streamMapLabel = "stream_map\": \"(.*?)?\"/";
        Pattern streamMapPattern = Pattern.compile(streamMapLabel);
        Matcher streamMapMatcher = streamMapPattern.matcher(streamInfoJsonStr);
        List<String> streamMap = new ArrayList<String>();
        while (streamMapMatcher.find()) {
            streamMap.add(streamMapMatcher.group());
        }
        // Zero matches and more than one both give null, since only a single map is parsed.
        if (streamMap.size() != 1) {
            return null;
        }

        String stringStreamMap = streamMap.get(0);
        // Entries of the map are separated by commas; each entry is a URL-encoded query string.
        String[] streamingUrls = stringStreamMap.split(",");

        HashMap<String, String> streamingUrlsMap = new HashMap<String, String>();
        List<StreamInfo> streamInfos = new ArrayList<StreamInfo>();

        for (String ty : streamingUrls) {

            // itag and signature are read from the decoded entry, and each regex needs a following
            // &, so a parameter with no & after it is not captured.
            String decodedTy = URLDecoder.decode(ty, "UTF-8");

            String itag = "itag=([0-9]+?)[&]";
            String sig = "signature=(.*?)[&]";
            String un = "url=(.*?)[&]";

            Pattern patId = Pattern.compile(itag);
            Pattern patSig = Pattern.compile(sig);
            Pattern patUrl = Pattern.compile(un);

            Matcher itagUrl = patId.matcher(decodedTy);
            Matcher sigUm = patSig.matcher(decodedTy);
            // the url is taken from the still encoded part and decoded when stored
            Matcher urlUm = patUrl.matcher(ty);

            String iTag = null;
            String sigStr = null;
            String unUrl = null;

            if (itagUrl.find()) {
                iTag = itagUrl.group(1);               // Matches what's in the parenthesis above. In this case, the first parenthesis
            }

            if (sigUm.find()) {
                sigStr = sigUm.group(1);               // Matches what's in the parenthesis above. In this case, the first parenthesis
            }

            if (urlUm.find()) {
                unUrl = urlUm.group(1);               // Matches what's in the parenthesis above. In this case, the first parenthesis
            }

            if (iTag != null && sigStr != null && unUrl != null) {
                streamingUrlsMap.put(iTag, URLDecoder.decode(unUrl, "UTF-8") + "&signature=" + sigStr);
            }
        }

        // No complete entry means no usable stream, so null is returned and the caller retries.
        if(streamingUrlsMap.size() == 0)
            return null;

        //initialize all required stream info
        HashMap<String, StreamFormat> formatInfoMap = new HashMap<String, StreamFormat>();
        // Only itags in this table are reported, and anything else on the page is dropped; the
        // format and description strings drive the selection in findStreamUrl.
        formatInfoMap.put("13", new StreamFormat("13", "3GP", "Low Quality - 176x144"));
        formatInfoMap.put("17", new StreamFormat("17", "3GP", "Medium Quality - 176x144"));
        formatInfoMap.put("36", new StreamFormat("36", "3GP", "High Quality - 320x240"));
        formatInfoMap.put("5", new StreamFormat("5", "FLV", "Low Quality - 400x226"));
        formatInfoMap.put("6", new StreamFormat("6", "FLV", "Medium Quality - 640x360"));
        formatInfoMap.put("34", new StreamFormat("34", "FLV", "Medium Quality - 640x360"));
        formatInfoMap.put("35", new StreamFormat("35", "FLV", "High Quality - 854x480"));
        formatInfoMap.put("43", new StreamFormat("43", "WEBM", "Low Quality - 640x360"));
        formatInfoMap.put("44", new StreamFormat("44", "WEBM", "Medium Quality - 854x480"));
        formatInfoMap.put("45", new StreamFormat("45", "WEBM", "High Quality - 1280x720"));
        formatInfoMap.put("18", new StreamFormat("18", "MP4", "Medium Quality - 480x360"));
        formatInfoMap.put("22", new StreamFormat("22", "MP4", "High Quality - 1280x720"));
        formatInfoMap.put("37", new StreamFormat("37", "MP4", "High Quality - 1920x1080"));
        formatInfoMap.put("33", new StreamFormat("38", "MP4", "High Quality - 4096x230"));


        // HashMap iteration order is unspecified, so the returned list has no fixed order.
        for (String itag: formatInfoMap.keySet()) {
            StreamFormat format = formatInfoMap.get(itag);

            if(streamingUrlsMap.containsKey(itag)){
                StreamInfo streamInfo = new StreamInfo(format.format, format.description, streamingUrlsMap.get(itag));
                streamInfos.add(streamInfo);
            }
        }

        // The list is created as an ArrayList, so the cast succeeds. It is empty when none of the
        // kept itags is in the table, and findStreamUrl then retries.
        return (ArrayList<StreamInfo>)streamInfos;
    }

    /**
     * The order of preference is medium MP4, medium 3GP, low MP4, low 3GP. If streams are found
     * but none match, the result is null. While fetchStreams gives null or empty, or throws, the
     * loop tries again after a pause, up to a fixed number of attempts. It ends on a result, on
     * cancellation or when the attempts run out, giving null.
     */
    protected String findStreamUrl(String... params) {

        // Only params[0] is used, and an empty params array throws before the loop starts.
        String videoId = params[0];
        String url = "https://www.youtube.com/watch?v=" + videoId;
        int attempts = 0;

        while (true) {

            //If the AsyncTask has been cancelled, return null.
            if (isCancelled()) {
                return null;
            }
            //If the streamUrl exist
            try {

                // Any exception from fetchStreams, including a decoding error, is swallowed below
                // and counted as a failed attempt.
                ArrayList<StreamInfo> streams = fetchStreams(url);
                String streamUrl = null;

                // Each pass below scans the whole list and takes the first stream whose extension
                // and label contain the wanted words, ignoring case. Example: streams 17 (3GP,
                // Medium) and 36 (3GP, High) hold no medium MP4, so 17 is picked as medium 3GP.
                if (streams != null && !streams.isEmpty()) {
                    // Search for Medium MP4
                    for (StreamInfo streamInfo : streams) {
                        String extPart = streamInfo.extension;
                        String typePart = streamInfo.type;

                        if (extPart.toLowerCase().contains("mp4") && typePart.toLowerCase().contains("medium")) {
                            streamUrl = streamInfo.url;
                            break;
                        }
                    }

                    // Search for Medium .3gp
                    if (streamUrl == null) {
                        for (StreamInfo streamInfo : streams) {
                            String extPart = streamInfo.extension;
                            String typePart = streamInfo.type;
                            if (extPart.toLowerCase().contains("3gp") && typePart.toLowerCase().contains("medium")) {
                                streamUrl = streamInfo.url;
                                break;
                            }
                        }
                    }

                    // Search for Low MP4
                    if (streamUrl == null) {
                        for (StreamInfo streamInfo : streams) {
                            String extPart = streamInfo.extension;
                            String typePart = streamInfo.type;
                            if (extPart.toLowerCase().contains("mp4") && typePart.toLowerCase().contains("low")) {
                                streamUrl = streamInfo.url;
                                break;
                            }
                        }
                    }

                    // Search for Low .3gp
                    if (streamUrl == null) {
                        for (StreamInfo streamInfo : streams) {
                            String extPart = streamInfo.extension;
                            String typePart = streamInfo.type;
                            if (extPart.toLowerCase().contains("3gp") && typePart.toLowerCase().contains("low")) {
                                streamUrl = streamInfo.url;
                                break;
                            }
                        }
                    }
                    return streamUrl;
                }
            } catch (Exception e) {
            }
            //if not, try again
            if (++attempts >= MAX_FETCH_ATTEMPTS) {
                // Reached after the fifth failed attempt, with no pause after it.
                return null;
            }
            // The sleep holds the worker thread, and an interrupt, such as the one cancel(true)
            // sends, ends the search with null.
            try {
                Thread.sleep(RETRY_DELAY_MS);
            } catch (InterruptedException e) {
                return null;
            }
        }
    }

    /**
     * Calls the base onPostExecute, then notifies the listener only when both the listener and the
     * result are non-null; a null result is dropped without notice.
     */
    protected void deliverResult(String result) {

        super.onPostExecute(result);
        if(listener != null) {
            if(result != null) {
                listener.onStreamUrl(result);
            }
        }
    }

    @Override
    protected String doInBackground(String... params) {

        return findStreamUrl(params);
    }

    @Override
    protected void onCancelled() {

        // With the listener dropped, a later deliverResult has no one to notify, and the task no
        // longer holds the listener.
        super.onCancelled();
        listener = null;
    }

    @Override
    protected void onPostExecute(String result) {

        // Runs on the main thread, so the listener is called there.
        deliverResult(result);
    }
}
