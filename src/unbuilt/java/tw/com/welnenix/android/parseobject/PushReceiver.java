/*
 * Handles Parse push broadcasts. On receive it raises the launcher badge count when badges are
 * enabled, then lets the Parse base class process the push. On open it starts the app's launch
 * activity, carrying the push extras. The count is kept in PrefsHelper.
 */
package tw.com.welnenix.android.parseobject;

import badge.BadgeHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.parse.ParsePushBroadcastReceiver;

import tw.com.welnenix.android.activity.MainKotlinActivity;

import util.AppUtils;
import util.PrefsHelper;

/**
 * 接收 Parse 推播，並在需要時更新 app 角標 badge。
 */

public class PushReceiver extends ParsePushBroadcastReceiver {
    private static final String TAG = PushReceiver.class.getCanonicalName();

    @Override
    protected Class<? extends Activity> getActivity(Context context, Intent intent) {
        return MainKotlinActivity.class;
    }

    @Override
    protected void onPushDismiss(Context context, Intent intent) {
        super.onPushDismiss(context, intent);
    }

    /**
     * 點開推播時，以推播內容啟動 app 的 launch activity
     */
    @Override
    protected void onPushOpen(Context context, Intent intent) {
        final Intent intent1 = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent1 != null) {
            Bundle pushbundle = intent.getExtras(); // intent：傳來的推播內容
            if (pushbundle != null) {
                intent1.putExtras(pushbundle);
            }
            // CLEAR_TOP finishes any activities above an existing instance of the launch activity
            // in its task, instead of stacking another copy over them.
            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent1);
        }
    }

    @Override
    protected void onPushReceive(Context context, Intent intent) {
        // When badges are disabled, only the Parse base handling below runs.
        if (AppUtils.isBadgeEnabled(context))
            addNewBadger(context);
        super.onPushReceive(context, intent);
    }

    private void addNewBadger(final Context context) {
        // For example, a stored count of 2 becomes 3. The badge is set before the new count is
        // saved, so the next push starts from 3.
        int count = PrefsHelper.getBadgeCount() + 1;
        BadgeHelper.setBadgeCount(context, count);
        PrefsHelper.saveBadgeCount(count);
    }


}
