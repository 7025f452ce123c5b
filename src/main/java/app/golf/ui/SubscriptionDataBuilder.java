/*
 * Builds SubscriptionData records for the API from Play Billing purchases, and derives an ended
 * copy of an existing record. Times are stored as text through DateUtils.formatDateTimeSecond, in
 * the yyyy/MM/dd HH:mm:ss form. An end time is found by stepping the purchase time forward one
 * plan period at a time until it passes the present, with the periods shortened outside
 * production.
 */
package app.golf.ui;

import com.android.billingclient.api.Purchase;

import java.util.Calendar;
import java.util.Date;

import tw.com.welnenix.golfaceapi.api.ApiService;
import tw.com.welnenix.golfaceapi.api.user.data.SubscriptionData;

public class SubscriptionDataBuilder {

    /**
     * Builds a new record and leaves the argument unchanged. Plan code, trade number, pay token
     * and start time are copied, but plan type is not; auto-renew is set off, and the end time is
     * the present.
     */
    public static SubscriptionData expireSubscription(SubscriptionData subscriptionData) {
        SubscriptionData expiredSubscription = new SubscriptionData();
        expiredSubscription.setAutoSubscription(false);
        expiredSubscription.setPlanCode(subscriptionData.getPlanCode());
        expiredSubscription.setTradeNumber(subscriptionData.getTradeNumber());
        expiredSubscription.setPayToken(subscriptionData.getPayToken());
        expiredSubscription.setStartTime(subscriptionData.getStartTime());
        Date now = new Date();
        String endTimeString = DateUtils.formatDateTimeSecond(now);
        expiredSubscription.setEndTime(endTimeString);
        return expiredSubscription;
    }

    /**
     * Plan type and end time are set only when planType is non-null. The order id becomes the
     * trade number, and the purchase token becomes the pay token.
     */
    public static SubscriptionData fromPurchase(Purchase purchase, String planType, String productId) {
        SubscriptionData autoRenewingSubscription = new SubscriptionData();
        Date startTime = new Date(purchase.getPurchaseTime());
        String startTimeString = DateUtils.formatDateTimeSecond(startTime);
        autoRenewingSubscription.setStartTime(startTimeString);
        new StringBuilder().append("composeSubscriptionData productId = ").append(productId);
        autoRenewingSubscription.setPlanCode(productId);
        if (planType != null) {
            autoRenewingSubscription.setPlanType(planType);
            Date endTime = computeEndTime(planType, startTime);
            String endTimeString = DateUtils.formatDateTimeSecond(endTime);
            autoRenewingSubscription.setEndTime(endTimeString);
        }
        autoRenewingSubscription.setPayToken(purchase.getPurchaseToken());
        autoRenewingSubscription.setTradeNumber(purchase.getOrderId());
        autoRenewingSubscription.setAutoSubscription(purchase.isAutoRenewing());
        purchase.getPurchaseState();
        return autoRenewingSubscription;
    }

    /**
     * Changes and returns the given calendar, adding at least one period and stopping at the first
     * result strictly after now. For a MONTHLY plan bought 70 days ago, the steps land about 30,
     * 61 and 92 days after the start, so the end is near day 92. amount must be positive, or the
     * loop never ends.
     */
    private static Calendar advanceUntilFuture(Calendar calendar, int timeUnit, int amount) {
        Date now = new Date();
        boolean timeInPast = true;
        while (timeInPast) {
            calendar.add(timeUnit, amount);
            Date computedTime = calendar.getTime();
            if (computedTime.after(now)) {
                timeInPast = false;
            }
        }
        return calendar;
    }

    private static Date computeEndTime(String planType, Date startTime) {
        if (planType != null) {
            Calendar startTimeCal = Calendar.getInstance();
            startTimeCal.setTime(startTime);
            Calendar endTimeCal;
            // Outside production, plan periods are shortened to minutes.
            switch (planType) {
                case "YEAR":
                    if (ApiService.factory.isProduction()) {
                        endTimeCal = advanceUntilFuture(startTimeCal, Calendar.YEAR, 1);
                    } else {
                        endTimeCal = advanceUntilFuture(startTimeCal, Calendar.MINUTE, 30);
                    }
                    break;
                case "MONTHLY":
                    if (ApiService.factory.isProduction()) {
                        endTimeCal = advanceUntilFuture(startTimeCal, Calendar.MONTH, 1);
                    } else {
                        endTimeCal = advanceUntilFuture(startTimeCal, Calendar.MINUTE, 5);
                    }
                    break;
                // Any other plan type, including one written in a different letter case, ends at
                // the present instead of after a period.
                default:
                    endTimeCal = Calendar.getInstance();
                    break;
            }
            Date endTime = endTimeCal.getTime();
            return endTime;
        }
        return null;
    }
}
