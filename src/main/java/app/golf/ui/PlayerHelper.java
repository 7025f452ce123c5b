/*
 * Creates ExoPlayer instances and loads media into them in three ways. Any URI can load through a
 * default data source, an API stream loads over HTTP with credential headers, and a video can be
 * merged with SubRip subtitle tracks. Each play method builds a fresh source chain, replaces the
 * player's media with setMediaSource and calls prepare; none of them starts playback. stopPlayer
 * releases the player, after which it cannot be prepared again, so a new one must come from
 * createPlayer.
 */
package app.golf.ui;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tw.com.welnenix.golfaceapi.api.ApiService;

public abstract class PlayerHelper {

    /**
     * Returns a DefaultTrackSelector built for the context; createPlayer hands it to buildPlayer,
     * so the player picks tracks with default parameters.
     */
    public static DefaultTrackSelector createDataSourceFactory(Context context) {
        return new DefaultTrackSelector(context);
    }

    public static SimpleExoPlayer createPlayer(Context context) {
        DefaultTrackSelector dataSourceFactory = createDataSourceFactory(context);
        return buildPlayer(context, dataSourceFactory);
    }

    /**
     * Any TrackSelector works here; the player takes all its other components from the builder's
     * defaults.
     */
    public static SimpleExoPlayer buildPlayer(Context context, TrackSelector dataSourceFactory) {
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(context).setTrackSelector(dataSourceFactory).build();
        return player;
    }

    /**
     * The default data source factory handles file, asset, content and HTTP URIs, and the user
     * agent is built from the name field of the application info.
     */
    public static void playVideo(Context context, SimpleExoPlayer player, String urlString) {
        // Measures bandwidth during playback.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
        // Produces DataSource instances through which media data is loaded.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, context.getApplicationInfo().name), bandwidthMeter);

        // Produces Extractor instances for parsing the media data.
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        // This is the MediaSource representing the media to be played.
        ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                .createMediaSource(MediaItem.fromUri(Uri.parse(urlString)));
        // setMediaSource replaces whatever media the player held, and prepare starts loading;
        // without prepare the player stays idle.
        player.setMediaSource(videoSource);
        player.prepare();
    }

    /**
     * Unlike playVideo, this can load only HTTP(S) URLs, and it attaches no bandwidth meter.
     */
    public static void playStream(SimpleExoPlayer player, String urlString) {
        // Produces DataSource instances through which media data is loaded.
        DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory();
        // The headers are set on the factory before the media source is built, so every request
        // for this stream carries them.
        addApiHeaders(dataSourceFactory);
        // This is the MediaSource representing the media to be played.
        ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(Uri.parse(urlString)));
        player.setMediaSource(videoSource);
        player.prepare();
    }

    /**
     * subtitleUrls and languages are read at the same index, so languages needs at least as many
     * entries as subtitleUrls.
     */
    public static void playWithSubtitles(SimpleExoPlayer player, String videoUrl, ArrayList<String> subtitleUrls, ArrayList<String> languages) {
        // Produces DataSource instances through which media data is loaded.
        DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory();
        addApiHeaders(dataSourceFactory);
        // Produces Extractor instances for parsing the media data.
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                .createMediaSource(MediaItem.fromUri(Uri.parse(videoUrl)));

        int subtitleCount = subtitleUrls.size();
        // Slot 0 holds the video, and the loop fills slots 1 to subtitleCount + 1. With two
        // subtitle URLs the array has four entries: the video, the first subtitle, the second
        // subtitle and the empty "none" track.
        MediaSource[] mediaSources = new MediaSource[subtitleCount + 2];
        mediaSources[0] = videoSource;
        // The extra last entry is an empty subtitle track with language "none".
        for (int i = 0; i <= subtitleCount; i++) {
            String baseSubtitleUrl = "";
            String language = "none";
            if (i < subtitleCount) {
                baseSubtitleUrl = subtitleUrls.get(i);
                language = languages.get(i);
            }
            Format.Builder formatBuilder = new Format.Builder();
            formatBuilder.setId(null);
            formatBuilder.setSampleMimeType(MimeTypes.APPLICATION_SUBRIP);
            formatBuilder.setSelectionFlags(-1);
            formatBuilder.setLanguage(language);
            Format subtitleFormat = formatBuilder.build();
            // The subtitle entry takes the built format's mime type, language and flags;
            // checkNotNull passes because the mime type was set just above.
            MediaItem.Subtitle subtitleItem =
                    new MediaItem.Subtitle(
                            Uri.parse(baseSubtitleUrl),
                            Assertions.checkNotNull(subtitleFormat.sampleMimeType),
                            subtitleFormat.language,
                            subtitleFormat.selectionFlags
                    );
            SingleSampleMediaSource.Factory textSourceFactory = new SingleSampleMediaSource.Factory(dataSourceFactory);
            // C.TIME_UNSET marks the duration of each subtitle source as unknown.
            MediaSource textSource = textSourceFactory.createMediaSource(subtitleItem, C.TIME_UNSET);
            mediaSources[i + 1] = textSource;
        }
        // Merging plays all the sources together and exposes every subtitle track beside the
        // video's tracks, so the player's track selector can choose a text track by language.
        MergingMediaSource mergedSource = new MergingMediaSource(mediaSources);
        player.setMediaSource(mergedSource);
        player.prepare();
    }

    public static void stopPlayer(SimpleExoPlayer player) {
        if (player != null) {
            player.release();
        }
    }

    /**
     * Reads the key and secret values from the shared ApiService factory at call time, then sends
     * them as "key" and "secret" headers on every request made through this data source factory.
     */
    private static void addApiHeaders(HttpDataSource.Factory dataSourceFactory) {
        ApiService.ApiClientFactory factory = ApiService.factory;
        String key = factory.getKeyValue();
        String secret = factory.getSecretValue();
        Map<String, String> headers = new HashMap<>();
        headers.put("key", key);
        headers.put("secret", secret);
        dataSourceFactory.setDefaultRequestProperties(headers);
    }
}
