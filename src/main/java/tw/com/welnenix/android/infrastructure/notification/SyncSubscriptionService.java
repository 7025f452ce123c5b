/*
 * Background job that reconciles the user's Google Play subscriptions with the server's
 * subscription records and caches the outcome in shared preferences. onHandleWork needs a
 * logged-in session, runs a one-time GPS trial check, builds a BillingClient, then starts three
 * missions: loading the plan list, loading the server's GPS and media records, and connecting to
 * billing. MissionTracker blocks the worker until all three report back or ten seconds pass. On
 * success each type is refreshed, from a non-Android server record or from Play purchases, and the
 * check time is stored so scheduleSubscriptionCheck waits a day.
 */
package tw.com.welnenix.android.infrastructure.notification;

import app.golf.ui.SharedPreferencesUtility;
import app.golf.ui.AppUtils;
import app.golf.ui.SubscriptionDataBuilder;
import app.golf.ui.DateUtils;
import app.subscription.SubscriptionRepository;
import api.ApiResult;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.android.billingclient.api.Purchase;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import tw.com.welnenix.android.infrastructure.parseobject.UserModel;
import tw.com.welnenix.golfaceapi.api.media.response.CheckSubscriptionData;
import tw.com.welnenix.golfaceapi.api.media.response.CheckSubscriptionResponse;
import tw.com.welnenix.golfaceapi.api.media.response.GetPlanListResponse;
import tw.com.welnenix.golfaceapi.api.system.data.SubscriptionPlan;
import tw.com.welnenix.golfaceapi.api.user.data.SubscriptionData;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

public class SyncSubscriptionService extends InjectableJobService {

  private final static String TAG = SyncSubscriptionService.class.getName();
  /**
   * Login token for this run; every server call in this class passes it.
   */
  private String userSession;
  /**
   * Plans from the server; reconcilePurchases matches their codes against the product IDs of Play
   * purchases.
   */
  private final ArrayList<SubscriptionPlan> plans = new ArrayList<>();
  /**
   * Server records for each type; they stay null when fetchSubscriptionStatus fails, and
   * reconciliation then treats the type as having no server record.
   */
  private SubscriptionData mediaSubscription;
  private SubscriptionData gpsSubscription;
  /**
   * Created fresh by each runSyncMissions call and counted down by the three mission callbacks.
   */
  private MissionTracker missionTracker;

  @Inject SubscriptionRepository subscriptionApi;

  private BillingClient billingClient;

  private final PurchasesUpdatedListener purchasesListener = (billingResult, purchases) -> onPurchasesUpdated(billingResult, purchases);

  private final BillingClientStateListener billingStateListener = new BillingClientStateListener() {
    @Override
    public void onBillingServiceDisconnected() {

    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
      // Only response code 0 (OK) counts as a finished mission; any other result leaves the count
      // short and the wait ends by timeout.
      if (billingResult.getResponseCode() == 0) {
        if (missionTracker != null) {
          missionTracker.missionComplete();
        }
      }
    }
  };

  private static void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
  }

  private void onPurchasesQueried(SubscriptionData subscriptionData,
                                  String type,
                                  BillingResult billingResult,
                                  List<Purchase> purchaseList) {

    // A failed purchase query skips reconciliation, leaving the stored state for this type as it
    // was.
    if (billingResult.getResponseCode() != 0) {
      new StringBuilder().append("Problem getting purchases: ").append(billingResult.getDebugMessage());
    } else {
      new StringBuilder().append("purchaseList = ").append(purchaseList);
      reconcilePurchases(purchaseList, subscriptionData, type);
    }
  }

  /**
   * Finds the first purchase whose products include the code of a plan allowed for this type,
   * sends billing data to the server when its auto-renew flag or minute-level end time differs
   * from the server record, and saves the type as subscribed with that plan code. With no match,
   * any server record is sent back marked expired and the type is saved as unsubscribed.
   */
  private void reconcilePurchases(List<Purchase> purchaseList,
                                  SubscriptionData subscriptionData,
                                  String type) {

    for (Purchase purchase : purchaseList) {
      new StringBuilder().append("purchase state = ").append(purchase.getPurchaseState());
      new StringBuilder().append("purchase orderId = ").append(purchase.getOrderId());
      new StringBuilder().append("purchase products = ").append(purchase.getProducts());
      new StringBuilder().append("purchase isAutoRenewing = ").append(purchase.isAutoRenewing());
      new StringBuilder().append("purchase isAcknowledged = ").append(purchase.isAcknowledged());

      for (SubscriptionPlan plan : plans) {

        if (plan == null) {
          continue;
        }

        String itemType = plan.getType();
        new StringBuilder().append("itemType = ").append(itemType);

        // GPS checks skip MEDIA plans and media checks skip GPS plans; plans of any other type are
        // candidates for both.
        if (type.equals("TYPE_GPS")) {
          if (itemType.equals("MEDIA")) {
            continue;
          }
        } else if (type.equals("TYPE_MEDIA")) {
          if (itemType.equals("GPS")) {
            continue;
          }
        }

        String code = plan.getCode();
        new StringBuilder().append("code = ").append(code);

        if (purchase.getProducts().contains(code)) {

          boolean isAutoRenewing = purchase.isAutoRenewing();
          new StringBuilder().append("is auto renewing = ").append(isAutoRenewing);
          new StringBuilder().append("purchaseState = ").append(purchase.getPurchaseState());

          String planType = plan.getPlanType();
          new StringBuilder().append("planType = ").append(planType);

          // Built from the Play purchase; this record, not the server one, is what gets sent up.
          SubscriptionData subscriptionData1 = SubscriptionDataBuilder.fromPurchase(
              purchase,
              planType,
              code
          );

          Boolean autoSubscriptionFromServer = null;
          String endTimeFromServer = null;

          if (subscriptionData != null) {
            autoSubscriptionFromServer = subscriptionData.getAutoSubscription();
            endTimeFromServer = subscriptionData.getEndTime();
          }

          //check auto renewing state from billing is same as server
          boolean updateType = false;
          // A missing server flag counts as a mismatch, as does a different value.
          if (autoSubscriptionFromServer == null) {
            updateType = true;
          } else {
            if (autoSubscriptionFromServer != isAutoRenewing) {
              updateType = true;
            }
          }

          //check subscription date from billing is same as server
          new StringBuilder().append("endTimeFromServer = ").append(endTimeFromServer);
          new StringBuilder().append("data.getEndTime() = ").append(subscriptionData1.getEndTime());
          // The billing end time is parsed at second precision and re-formatted to minutes before
          // the string comparison, so end times differing only in seconds do not trigger an
          // update.
          String formatDateString = DateUtils.formatDateTimeMinute(
              DateUtils.parseDateTimeSecond(subscriptionData1.getEndTime())
          );
          new StringBuilder().append("formatDateString = ").append(formatDateString);

          if (endTimeFromServer != null) {
            if (!endTimeFromServer.equals(formatDateString)) {
              updateType = true;
            }
          } else {
            updateType = true;
          }

          //need updated subscription data to server
          if (updateType) {
            new StringBuilder().append("update subscription! type = ").append(type);
            updateSubscriptionOnServer(subscriptionData1);
          }

          new StringBuilder().append("subscriptionData.getPlanCode() = ").append(subscriptionData1.getPlanCode());
          saveSubscriptionState(type, true, subscriptionData1.getPlanCode());

          // Returning here ends the check at the first match and skips the expiry branch below.
          return;
        }
      }
    }

    // Reached when no purchase matches any plan, including when the purchase list is empty.
    if (subscriptionData != null) {
      SubscriptionData data = SubscriptionDataBuilder.expireSubscription(subscriptionData);
      updateSubscriptionOnServer(data);
    }
    saveSubscriptionState(type, false, null);
    new StringBuilder().append("checkSubscription End type = ").append(type);
  }

  /**
   * Types other than TYPE_GPS and TYPE_MEDIA save nothing.
   */
  private void saveSubscriptionState(String subscriptionType, boolean hasSubscription, String planCode) {

    if (subscriptionType.equals("TYPE_GPS")) {
      saveGpsSubscriptionState(hasSubscription, planCode);
    } else if (subscriptionType.equals("TYPE_MEDIA")) {
      saveMediaSubscriptionState(hasSubscription, planCode);
    }
  }

  private void saveGpsSubscriptionState(boolean hasSubscription, String planCode) {
    SharedPreferencesUtility.setGpsPurchased(hasSubscription);
    SharedPreferencesUtility.setGpsSubscriptionPlanCode(planCode);
  }

  private void saveMediaSubscriptionState(boolean hasSubscription, String planCode) {
    SharedPreferencesUtility.setMediaPurchased(hasSubscription);
    SharedPreferencesUtility.setMediaSubscriptionPlanCode(planCode);
  }

  public static void startSync(Context context) {
    enqueueSync(context, null);
  }

  /**
   * Every caller enqueues under job id 3, and JobIntentService handles that work one intent at a
   * time.
   */
  public static void enqueueSync(Context context, String playerId) {
    Intent intent = new Intent(context, SyncSubscriptionService.class);
    intent.setAction("tw.com.welnenix.android.infrastructure.notification.action.sync.subscription");
    intent.putExtra("ARG_PROMOTION_PLAYER_ID", playerId);
    JobIntentService.enqueueWork(context, SyncSubscriptionService.class, 3, intent);
  }

  /**
   * Failures are only logged; reconciliation continues and still saves local state.
   */
  private void updateSubscriptionOnServer(SubscriptionData subscriptionData) {
    try {
      ApiResult result = subscriptionApi.updateSubscription(userSession, subscriptionData);
      if (!(result instanceof ApiResult.Success)) {
        new StringBuilder().append("updateAndroidSubscription fail: ").append(result.toString());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Stops early without a login or a token. checkGpsTrial and setupBillingClient must run before
   * runSyncMissions, which connects the billing client and blocks until the missions finish.
   */
  @Override
  protected void onHandleWork(Intent intent) {

    new StringBuilder().append("onHandleWork intent = ").append(intent);

    boolean isLoggedIn = AppUtils.isLoggedIn();

    if (!isLoggedIn) {
      return;
    }

    this.userSession = AppUtils.getLoginToken();
    new StringBuilder().append("userSession = ").append(userSession);

    if (userSession == null) {
      return;
    }

    String mPromotionPlayerId = intent.getStringExtra("ARG_PROMOTION_PLAYER_ID");
    new StringBuilder().append("mPromotionPlayerId = ").append(mPromotionPlayerId);

    checkGpsTrial();
    setupBillingClient();
    runSyncMissions();
  }

  /**
   * Runs once until the pref_check_gps_trial_count_again flag is cleared, after dropping the older
   * pref_check_gps_trial_count key.
   */
  private void checkGpsTrial() {

    String gpsTrialKey = "pref_check_gps_trial_count";

    if (SharedPreferencesUtility.getBooleanPref(gpsTrialKey, false)) {
      SharedPreferencesUtility.removePref(gpsTrialKey);
    }

    boolean isChecked = SharedPreferencesUtility.getBooleanPref("pref_check_gps_trial_count_again", false);
    new StringBuilder().append("isChecked = ").append(isChecked);

    if (!isChecked) {
      UserModel user = (UserModel) ParseUser.getCurrentUser();
      Date expiredDate = user.getGPSTrialExpiresDate();
      Number trialAvailableCount = user.getGPSTrialAvailableCount();
      new StringBuilder().append("expiredDate = ").append(expiredDate).append(" , trialAvailableCount = ")
          .append(trialAvailableCount);
      // Only a user with neither a trial expiry date nor a trial count gets 3 trials;
      // saveEventually uploads the change when the network allows.
      if (expiredDate == null && trialAvailableCount == null) {
        user.setGPSTrialAvailableCount(3);
        user.saveEventually();
      }
      // Set even when the user already had trial data, so the user lookup is not repeated.
      SharedPreferencesUtility.saveBoolean("pref_check_gps_trial_count_again", true);
    }
  }

  /**
   * Completes its mission only when the API succeeds with a non-null payload; otherwise the
   * tracker waits for the timeout.
   */
  private void fetchSubscriptionStatus() {
    try {
      ApiResult result = subscriptionApi.checkSubscription(userSession);
      if (result instanceof ApiResult.Success) {
        CheckSubscriptionResponse response = (CheckSubscriptionResponse) ((ApiResult.Success) result).getData();
        CheckSubscriptionData checkSubscriptionData = response.getResponse();
        if (checkSubscriptionData != null) {
          this.mediaSubscription = checkSubscriptionData.getMedia();
          this.gpsSubscription = checkSubscriptionData.getGps();
          if (missionTracker != null) {
            missionTracker.missionComplete();
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Counts finished missions against an expected total; when they match, both counters reset to 0
   * and waiting threads wake, which awaitMissions reads as success.
   */
  private class MissionTracker {
    private int missionSize;
    private int endMissionSize;

    synchronized void missionComplete() {
      endMissionSize += 1;
      new StringBuilder().append("missionComplete! endMissionSize = ").append(endMissionSize);
      if (endMissionSize >= missionSize) {
        endMissionSize = 0;
        missionSize = 0;
        notifyAll();
      }
    }

    void setMissionSize(int size) {
      this.missionSize = size;
    }

    /**
     * Waits once, for up to 10 seconds, while missions remain; wait releases the lock so the
     * billing callback can call missionComplete.
     */
    synchronized void awaitMissions() {
      while (missionSize > 0) {
        try {
          wait(10000);
          break;
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }

      // Both counters at 0 means missionComplete reached the total, possibly before this method
      // was even called, since the first two missions run synchronously.
      if (endMissionSize == 0 && missionSize == 0) {
        refreshSubscriptionState("TYPE_GPS");
        refreshSubscriptionState("TYPE_MEDIA");
        SharedPreferencesUtility.saveString("PREF_UPDATED_CHECK_SUBSCRIPTION_DATE", DateUtils.formatDateTimeMinute(new Date()));
        return;
      }
      new StringBuilder().append("Timeout: endMissionSize = ").append(endMissionSize).append(" , missionSize = ").append(missionSize);
      // On timeout the counters are reset without refreshing or storing the check time, so the
      // previous check time remains.
      endMissionSize = 0;
      missionSize = 0;
    }
  }

  /**
   * The first two missions block on network calls; the billing connection completes asynchronously
   * through billingStateListener.
   */
  private void runSyncMissions() {
    int mCountOfMissions = 3;
    missionTracker = new MissionTracker();
    missionTracker.setMissionSize(mCountOfMissions);
    fetchPlanList();
    fetchSubscriptionStatus();
    billingClient.startConnection(this.billingStateListener);
    missionTracker.awaitMissions();
  }

  /**
   * Trusts the server record when it was bought on a device other than ANDROID, saving it as
   * subscribed without asking Play; otherwise it queries Play subscriptions and reconciles in the
   * async callback.
   */
  private void refreshSubscriptionState(String type) {

    SubscriptionData subscriptionData = null;

    if (type.equals("TYPE_GPS")) {
      if (gpsSubscription != null) {
        subscriptionData = gpsSubscription;
      }
    } else if (type.equals("TYPE_MEDIA")) {
      if (this.mediaSubscription != null) {
        subscriptionData = mediaSubscription;
      }
    }
    if (subscriptionData != null) {
      String purchaseDevice = subscriptionData.getDevice();
      if (purchaseDevice != null && !purchaseDevice.equals("ANDROID")) {
        new StringBuilder().append("dataFromAPI device = ").append(purchaseDevice);
        saveSubscriptionState(type, true, subscriptionData.getPlanCode());
        return;
      }
    }
    final SubscriptionData queriedData = subscriptionData;
    billingClient.queryPurchasesAsync(
        QueryPurchasesParams
            .newBuilder()
            .setProductType("subs")
            .build(),
        (billingResult, purchaseList) -> onPurchasesQueried(queriedData, type, billingResult, purchaseList));
  }

  /**
   * Appends to plans rather than replacing them; a null or failed response leaves this mission
   * incomplete.
   */
  private void fetchPlanList() {
    try {
      ApiResult result = subscriptionApi.getPlanList(userSession);
      if (result instanceof ApiResult.Success) {
        GetPlanListResponse response = (GetPlanListResponse) ((ApiResult.Success) result).getData();
        ArrayList<SubscriptionPlan> planList = response.getResponse();
        if (planList != null) {
          plans.addAll(planList);
          if (missionTracker != null) {
            missionTracker.missionComplete();
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Must run before runSyncMissions and refreshSubscriptionState, which both use billingClient.
   */
  private void setupBillingClient() {
    billingClient = BillingClient
        .newBuilder(this)
        .setListener(purchasesListener)
        .enablePendingPurchases(PendingPurchasesParams
            .newBuilder()
            .enableOneTimeProducts()
            .build())
        .build();
  }

  /**
   * Enqueues a sync when no check time is stored or the stored one is more than a day old;
   * example: a check stored at 08:00 triggers nothing at 07:59 the next day and a sync at 08:01.
   */
  public static void scheduleSubscriptionCheck(Context context) {

    boolean isLoggedIn = AppUtils.isLoggedIn();

    if (!isLoggedIn) {
      return;
    }

    Date today = new Date();
    new StringBuilder().append("today = ").append(today);

    String updatedCheckSubscriptionTimeString = SharedPreferencesUtility.getStringPref("PREF_UPDATED_CHECK_SUBSCRIPTION_DATE", null);

    if (updatedCheckSubscriptionTimeString == null) {
      startSync(context);
    } else {

      Date updatedTime = DateUtils.parseDateTimeMinute(updatedCheckSubscriptionTimeString);
      new StringBuilder().append("updated check subscription date = ").append(updatedTime);

      Calendar cal = Calendar.getInstance();
      cal.setTime(updatedTime);
      cal.add(Calendar.DAY_OF_MONTH, 1);
      Date updatedDatePlusDay = cal.getTime();

      if (updatedDatePlusDay.before(today)) {
        startSync(context);
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
}
