/*
 * Synchronises the signed-in user's GPS and media subscription state between the app's server,
 * Google Play Billing and local preferences as queued background work. onHandleWork checks login
 * and session, runs a one-time GPS trial setup, builds a billing client and calls runSync. runSync
 * starts three tasks: loading the plan list, loading the server's subscription records and
 * connecting billing. A MissionTracker blocks until all three report success or ten seconds pass,
 * and only on success checks each type. Each check either accepts a record from another device or
 * queries Play subscriptions, matches them to plans by code, pushes differences to the server and
 * saves the subscribed flag and plan code in preferences.
 */
package tw.com.welnenix.android.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.parse.ParseUser;

import api.SubscriptionApi;

import repository.RepositoryResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PurchasesUpdatedListener;

import tw.com.welnenix.android.parseobject.UserModel;
import tw.com.welnenix.golfaceapi.api.media.response.CheckSubscriptionData;
import tw.com.welnenix.golfaceapi.api.media.response.CheckSubscriptionResponse;
import tw.com.welnenix.golfaceapi.api.media.response.GetPlanListResponse;
import tw.com.welnenix.golfaceapi.api.system.data.SubscriptionPlan;
import tw.com.welnenix.golfaceapi.api.user.data.SubscriptionData;

import util.AnalyticsTracker;
import util.AppUtils;
import util.DateUtils;
import util.PrefsHelper;
import util.SubscriptionConverter;

import androidx.core.app.JobIntentService;

public class SyncSubscriptionService extends WorkIntentService {
    private final static String TAG = SyncSubscriptionService.class.getName();
    private final static String ACTION = "tw.com.welnenix.android.service.action.sync.subscription";
    private static final String ARG_PROMOTION_PLAYER_ID = "ARG_PROMOTION_PLAYER_ID";
    private BillingClient mBillingClient;
    /**
     * Filled by fetchPlanList and read by checkPurchases to map a Play SKU to a plan code and
     * type; entries are appended and never cleared in this class.
     */
    private final ArrayList<SubscriptionPlan> mPlanList = new ArrayList<>();
    private String mUserSession;
    private MissionTracker mMissionTracker;
    /**
     * Server-side records set by fetchSubscriptions; each stays null when that call fails, and
     * checkSubscription then treats the type as having no server record.
     */
    private SubscriptionData mMediaSubscription;
    private SubscriptionData mGpsSubscription;

    /**
     * Used for every server call; each call is wrapped so a failure is printed and skipped rather
     * than stopping the sync.
     */
    @Inject
    SubscriptionApi mSubscriptionApi;


    /**
     * Runs from the billing callback for one type. Only the first SKU of each purchase is used.
     * Plans of the other type are skipped, so a "TYPE_GPS" check ignores MEDIA plans, while plans
     * of any other type are checked for both. The first purchase whose SKU contains a plan code
     * decides the outcome: its data is sent to the server when it differs, the type is saved as
     * subscribed, and the method returns.
     */
    private void checkPurchases(List purchases, SubscriptionData dataFromAPI, String type) {
        String endTimeFromServer = null;
        Boolean autoRenewing = null;

        for (Object obj : purchases) {
            Purchase purchase = (Purchase) obj;

            String purchaseSKU = purchase.getSkus().get(0);
            boolean isAutoRenewing = purchase.isAutoRenewing();

            Log.i(TAG, "purchase state = " + purchase.getPurchaseState());
            Log.i(TAG, "purchase orderId = " + purchase.getOrderId());
            Log.i(TAG, "purchase sku = " + purchase.getSkus());
            Log.i(TAG, "purchase isAutoRenewing = " + purchase.isAutoRenewing());
            Log.i(TAG, "purchase isAcknowledged = " + purchase.isAcknowledged());

            for (SubscriptionPlan item : mPlanList) {
                if (item == null) continue;

                String itemType = item.getType();
                Log.i(TAG, "itemType = " + itemType);
                boolean isNotCorrectType = (type.equals("TYPE_GPS") && itemType.equals("MEDIA")) ||
                        (type.equals("TYPE_MEDIA") && itemType.equals("GPS"));

                if (isNotCorrectType) continue;

                String code = item.getCode();
                Log.i(TAG, "code = " + code);

                // Substring match, not equality: a SKU that embeds the plan code inside a longer
                // string also matches.
                if (purchaseSKU.contains(code)) {
                    AnalyticsTracker.trackPurchase(getApplication(), purchase, code);

                    Log.i(TAG, "is auto renewing = " + isAutoRenewing);
                    Log.i(TAG, "purchaseState = " + purchase.getPurchaseState());
                    String planType = item.getPlanType();
                    Log.i(TAG, "planType = " + planType);
                    SubscriptionData data = SubscriptionConverter.fromPurchase(purchase, planType, code);
                    boolean needUpdate = false;

                    // A null server record leaves both values null, which forces an update below.
                    if (dataFromAPI != null) {
                        autoRenewing = dataFromAPI.getAutoSubscription();
                        endTimeFromServer = dataFromAPI.getEndTime();
                    }

                    // The null check must come first because != unboxes autoRenewing. Example: the
                    // server says auto-subscription true but Play reports isAutoRenewing false, so
                    // the record is marked for update.
                    if (autoRenewing == null || autoRenewing != isAutoRenewing) {
                        needUpdate = true;
                    }

                    Log.i(TAG, "endTimeFromServer = " + endTimeFromServer);
                    Log.i(TAG, "data.getEndTime() = " + data.getEndTime());
                    // The Play end time is parsed and reformatted with formatDate so it can be
                    // compared as a string with the server's end time; any difference in form or
                    // value triggers an update.
                    Date endTimeFromLocal = DateUtils.parseServerDate(data.getEndTime());
                    String formatDateString = DateUtils.formatDate(endTimeFromLocal);
                    Log.i(TAG, "formatDateString = " + formatDateString);

                    if (endTimeFromServer == null || !endTimeFromServer.equals(formatDateString)) {
                        needUpdate = true;
                    }

                    if (needUpdate) {
                        Log.i(TAG, "update subscription! type = " + type);
                        updateAndroidSubscription(data);
                    }

                    Log.i(TAG, "subscriptionData.getPlanCode() = " + data.getPlanCode());
                    saveSubscriptionPrefs(type, true, data.getPlanCode());
                    return;

                }
            }
        }

        // No purchase matched any plan. A server record, if any, is converted and sent back, and
        // the type is stored as not subscribed with no plan code.
        if (dataFromAPI != null) {
            SubscriptionData data = SubscriptionConverter.fromServerData(dataFromAPI);
            updateAndroidSubscription(data);
        }

        saveSubscriptionPrefs(type, false, null);
        Log.i(TAG, "checkSubscription End type = " + type);
    }

    private void saveGpsPrefs(boolean isSubscribed, String planCode) {
        PrefsHelper.setGpsSubscribed(isSubscribed);
        PrefsHelper.setGpsPlanCode(planCode);
    }

    private void saveMediaPrefs(boolean isSubscribed, String planCode) {
        PrefsHelper.setMediaSubscribed(isSubscribed);
        PrefsHelper.setMediaPlanCode(planCode);
    }

    /**
     * Types other than "TYPE_GPS" and "TYPE_MEDIA" change nothing.
     */
    private void saveSubscriptionPrefs(String type, boolean isSubscribed, String planCode) {
        if (type.equals("TYPE_GPS")) {
            saveGpsPrefs(isSubscribed, planCode);
        }

        else if (type.equals("TYPE_MEDIA")) {
            saveMediaPrefs(isSubscribed, planCode);
        }
    }

    public static void startSync(Context context) {
        startSyncWithPromotion(context, null);
    }

    /**
     * The player id travels in the intent extra. onHandleWork only logs it. The value 3 is the
     * work id passed to JobIntentService.enqueueWork.
     */
    public static void startSyncWithPromotion(Context context, String playerId) {
        Intent intent = new Intent(context, SyncSubscriptionService.class);
        intent.setAction(ACTION);
        intent.putExtra(ARG_PROMOTION_PLAYER_ID, playerId);
        JobIntentService.enqueueWork(context, SyncSubscriptionService.class, 3, intent);
    }

    /**
     * Posts one record with the session token. Success and failure both go to analytics, and any
     * exception is printed and swallowed, so callers never learn the outcome.
     */
    private void updateAndroidSubscription(SubscriptionData data) {
        try {
            RepositoryResult result = mSubscriptionApi.updateSubscription(mUserSession, data);

            if (result instanceof RepositoryResult.SuccessResult) {
                AnalyticsTracker.trackSubscriptionUpdate(getApplication(), data, true, null);
            } else {
                AnalyticsTracker.trackSubscriptionUpdate(getApplication(), data, false, result.toString());
                Log.i(TAG, "updateAndroidSubscription fail: " + result.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The old flag is only removed. The "again" flag makes the trial check run once while it stays
     * set. A user with neither a trial expiry date nor a trial count gets a count of 3, saved with
     * saveEventually. The flag is set whether or not that happened.
     */
    private void checkGpsTrialCount() {
        if (PrefsHelper.getBoolean("pref_check_gps_trial_count", false)) {
            PrefsHelper.remove("pref_check_gps_trial_count");
        }

        boolean isChecked = PrefsHelper.getBoolean("pref_check_gps_trial_count_again", false);
        Log.i(TAG, "isChecked = " + isChecked);

        if (!isChecked) {
            UserModel user = (UserModel) ParseUser.getCurrentUser();
            Date expiredDate = user.getGPSTrialExpiresDate();
            Number trialAvailableCount = user.getGPSTrialAvailableCount();
            Log.i(TAG, "expiredDate = " + expiredDate + " , trialAvailableCount = " + trialAvailableCount);

            if (expiredDate == null && trialAvailableCount == null) {
                user.setGPSTrialAvailableCount(3);
                user.saveEventually();
            }

            PrefsHelper.putBoolean("pref_check_gps_trial_count_again", true);
        }
    }

    /**
     * Completes a mission only when the call succeeds and carries data; otherwise the tracker
     * stays one short and awaitMissions ends by timeout.
     */
    private void fetchSubscriptions() {
        try {
            RepositoryResult result = mSubscriptionApi.getSubscriptions(mUserSession);

            if (result instanceof RepositoryResult.SuccessResult) {
                CheckSubscriptionResponse response = (CheckSubscriptionResponse) ((RepositoryResult.SuccessResult) result).getData();
                CheckSubscriptionData data = response.getResponse();

                if (data != null) {
                    mMediaSubscription = data.getMedia();
                    mGpsSubscription = data.getGps();
                    if (mMissionTracker != null) mMissionTracker.missionComplete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A record made on another device (device set and not "ANDROID") is accepted as is: the type
     * is saved as subscribed with its plan code, and Play is not queried.
     */
    private void checkSubscription(String type) {
        SubscriptionData dataFromAPI = null;

        if (type.equals("TYPE_GPS")) {
            dataFromAPI = mGpsSubscription;
        } else if (type.equals("TYPE_MEDIA")) {
            dataFromAPI = mMediaSubscription;
        }

        // The copy is needed because dataFromAPI is reassigned above and so cannot be captured by
        // the lambda.
        SubscriptionData final_data = dataFromAPI;

        if (dataFromAPI != null && dataFromAPI.getDevice() != null && !dataFromAPI.getDevice().equals("ANDROID")) {
            String device = dataFromAPI.getDevice();
            Log.i(TAG, "dataFromAPI device = " + device);
            AnalyticsTracker.trackDeviceSubscription(getApplication(), final_data);
            saveSubscriptionPrefs(type, true, final_data.getPlanCode());
            return;
        }

        // Asynchronous: the purchases arrive later in onPurchasesResponse, after this method has
        // returned.
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (result, purchases) -> SyncSubscriptionService.this.onPurchasesResponse(final_data, type, result, purchases));
    }

    /**
     * Starts a sync when the user is logged in and either no sync date is stored or the stored
     * date plus one calendar day is before now. Example: if the stored date parses to instant T, a
     * call at T plus 23 hours does nothing, while a call at T plus 25 hours starts a sync.
     */
    public static void checkSubscriptionDaily(Context context) {
        boolean loggedIn = AppUtils.isLoggedIn(context);
        if (!loggedIn) return;

        Date today = new Date();
        Log.i(TAG, "today = " + today);
        String checkDateString = PrefsHelper.getString("PREF_UPDATED_CHECK_SUBSCRIPTION_DATE", null);

        if (checkDateString == null) {
            startSync(context);
            return;
        }

        Date checkDate = DateUtils.parseDate(checkDateString);
        Log.i(TAG, "updated check subscription date = " + checkDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(checkDate);
        calendar.add(Calendar.DATE, 1);
        checkDate = calendar.getTime();

        if (checkDate.before(today)) {
            startSync(context);
        }
    }

    /**
     * Mission size 3 matches the three completions: plan list, server subscriptions and billing
     * setup. The two fetches run synchronously, billing setup reports through its listener, and
     * awaitMissions blocks this thread until all three arrive or the timeout ends.
     */
    private void runSync() {
        mMissionTracker = new MissionTracker();
        mMissionTracker.setMissionSize(3);

        fetchPlanList();
        fetchSubscriptions();
        mBillingClient.startConnection(billingClientStateListener);
        mMissionTracker.awaitMissions();
    }

    /**
     * Same rule as fetchSubscriptions: a failed call or a null list completes no mission.
     */
    private void fetchPlanList() {
        try {
            RepositoryResult result = mSubscriptionApi.getPlanList(mUserSession);

            if (result instanceof RepositoryResult.SuccessResult) {
                GetPlanListResponse data = (GetPlanListResponse) ((RepositoryResult.SuccessResult) result).getData();
                ArrayList<SubscriptionPlan> response = data.getResponse();

                if (response != null) {
                    mPlanList.addAll(response);
                    if (mMissionTracker != null) mMissionTracker.missionComplete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pending purchases are enabled, and purchase updates go to onPurchasesUpdated, which does
     * nothing; this service only reads existing purchases.
     */
    private void initBillingClient() {
        PurchasesUpdatedListener purchasesUpdatedListener = SyncSubscriptionService::onPurchasesUpdated;
        mBillingClient = BillingClient.newBuilder(this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
    }

    /**
     * A non-OK response only logs, so the type's preferences keep their previous values.
     */
    private void onPurchasesResponse(SubscriptionData dataFromAPI, String type, BillingResult result, List purchaseList) {
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.i(TAG, "Problem getting purchases: " + result.getDebugMessage());

        } else {
            Log.i(TAG, "purchaseList = " + purchaseList);
            checkPurchases(purchaseList, dataFromAPI, type);

        }
    }

    private static void onPurchasesUpdated(BillingResult result, List purchases) {

    }

    /**
     * Only a successful setup completes the billing mission; a failed setup leaves the tracker
     * short, so awaitMissions ends by timeout.
     */
    private BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(BillingResult result) {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // The billing client is ready.
                if (mMissionTracker != null) {
                    mMissionTracker.missionComplete();
                }
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
        }
    };

    /**
     * Returns early without a login or session token. The promotion player id is only logged.
     * initBillingClient must run before runSync, which calls startConnection on mBillingClient.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        Log.i(TAG, "onHandleWork intent = " + intent);
        boolean loggedIn = AppUtils.isLoggedIn(getApplicationContext());
        if (!loggedIn) return;

        mUserSession = AppUtils.getLoginToken(getApplicationContext());
        if (mUserSession == null) return;
        String playerId = intent.getStringExtra(ARG_PROMOTION_PLAYER_ID);
        Log.i(TAG, "mPromotionPlayerId = " + playerId);
        checkGpsTrialCount();
        initBillingClient();
        runSync();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Counts completed startup tasks and lets the worker wait for them. missionComplete and
     * awaitMissions are synchronized on the tracker, so wait and notifyAll share one monitor.
     */
    private class MissionTracker {

        private int missionSize;
        private int endMissionSize;

        /**
         * Example with size 3: the third call makes endMissionSize 3, which reaches the size. Both
         * counters then reset to 0 and any waiter is woken. That 0/0 state is what awaitMissions
         * reads as success.
         */
        synchronized void missionComplete() {
            endMissionSize++;
            Log.i(TAG, "missionComplete! endMissionSize = " + endMissionSize);
            if (endMissionSize >= missionSize) {
                endMissionSize = 0;
                missionSize = 0;
                notifyAll();
            }
        }

        void setMissionSize(int size) {
            this.missionSize = size;
        }

        synchronized void awaitMissions() {
            int timeout = 10000;
            // If all missions finished before this call, missionSize is already 0 and no wait
            // happens. Otherwise a single wait of up to 10 000 ms runs: break ends waiting on any
            // wakeup, and only an interrupt goes round again.
            while (missionSize > 0) {
                try {
                    wait(timeout);
                    break;
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Both counters at 0 means missionComplete reached the size. The date is stored right
            // after the two checks start, before their Play results arrive.
            if (endMissionSize == 0 && missionSize == 0) {
                checkSubscription("TYPE_GPS");
                checkSubscription("TYPE_MEDIA");
                Date date = new Date();
                PrefsHelper.putString("PREF_UPDATED_CHECK_SUBSCRIPTION_DATE", DateUtils.formatDate(date));
            } else {
                Log.i(TAG, "Timeout: endMissionSize = " + endMissionSize + " , missionSize = " + missionSize);
                endMissionSize = 0;
                missionSize = 0;
            }
        }
    }

}
