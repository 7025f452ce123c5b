/*
 * Runs the video and subscription repositories against the server named by
 * ServiceKeys.SERVER_ROOT, which StandInServer must find running, and checks their Success, Error
 * and Failure results. One test points the root at an unused address, so restoreRoot puts the
 * saved root back after every test.
 */
package app.media.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import api.ApiResult;
import app.subscription.SubscriptionRepository;
import config.ServiceKeys;
import config.StandInServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import org.robolectric.RobolectricTestRunner;
import tw.com.welnenix.golfaceapi.api.media.data.Ads;
import tw.com.welnenix.golfaceapi.api.media.response.GetMediaIndexResponse;

/** The media and subscription repositories on the server stand-in, and the one setting that places it. */
@RunWith(RobolectricTestRunner.class)
public class MediaServicesTest {
    /**
     * Read when the test instance is built, before the test body changes the static root.
     */
    private final String root = ServiceKeys.SERVER_ROOT;

    @After
    public void restoreRoot() {
        ServiceKeys.SERVER_ROOT = root;
    }

    @Test
    public void mediaIndexComesFromTheServerTheSettingNames() {
        StandInServer.assertRunning();
        ApiResult index = new VideoRepository().getMediaIndex(null);
        assertTrue(index.toString(), index instanceof ApiResult.Success);
        // The response's own status field reads SUCCESS as well as the result being a Success.
        assertEquals("SUCCESS", ((GetMediaIndexResponse) ((ApiResult.Success) index).getData()).getStatus());

        ServiceKeys.SERVER_ROOT = "http://127.0.0.1:9/";          // nothing listens there
        // A connection that cannot be made comes back as ApiResult.Error rather than as a thrown
        // exception.
        assertTrue(new VideoRepository().getMediaIndex(null) instanceof ApiResult.Error);
    }

    /** An ad of the index, with its thumbnail, can travel whole as a Serializable extra. */
    @Test
    public void anIndexAdSerializesWithItsThumbnail() throws Exception {
        StandInServer.assertRunning();
        ApiResult index = new VideoRepository().getMediaIndex(null);
        Ads ad = ((GetMediaIndexResponse) ((ApiResult.Success) index).getData()).getResponse().getAdsList().get(0);
        // writeObject throws NotSerializableException if the ad or anything it holds is not
        // Serializable, so finishing without an exception is the pass.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(ad);
    }

    @Test
    public void subscriptionCallsNeedAValidSession() {
        StandInServer.assertRunning();
        ApiResult result = new SubscriptionRepository().checkSubscription("r:no-such-session");
        // A session token the server does not know gives ApiResult.Failure, carrying the server's
        // code, rather than Error.
        assertTrue(result.toString(), result instanceof ApiResult.Failure);
        // The code is compared as the string "605".
        assertEquals("605", result.getErrorCode());
    }
}
