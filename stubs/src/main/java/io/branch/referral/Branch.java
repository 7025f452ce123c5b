package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Stand-in for the Branch deep-link SDK (an outside link and attribution service; the served library's
 * store-referrer code needs vendor SDKs that no registry serves, so it cannot start here): the app's
 * instance, and a session that reports on the main thread that the app was opened without a link, or
 * an error when the app never made its instance.
 */
public class Branch {
    private static Branch instance;

    private Branch() {
    }

    public static synchronized Branch getAutoInstance(Context context) {
        if (instance == null) {
            instance = new Branch();
        }
        return instance;
    }

    public static InitSessionBuilder sessionBuilder(Activity activity) {
        return new InitSessionBuilder();
    }

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public static final class InitSessionBuilder {
        private BranchReferralInitListener callback;

        private InitSessionBuilder() {
        }

        public InitSessionBuilder withCallback(BranchReferralInitListener callback) {
            this.callback = callback;
            return this;
        }

        /** The link the activity was opened with; no link service resolves it here. */
        public InitSessionBuilder withData(Uri data) {
            return this;
        }

        public void init() {
            BranchReferralInitListener listener = callback;
            if (listener == null) {
                return;
            }
            boolean started = instance != null;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (started) {
                    // Always empty here; the real SDK passes the parameters of the link the app
                    // was opened with.
                    listener.onInitFinished(new JSONObject(), null);
                } else {
                    listener.onInitFinished(null, new BranchError("Branch is not initialized"));
                }
            });
        }
    }
}
