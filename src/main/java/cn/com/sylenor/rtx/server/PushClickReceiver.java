/*
 * Handles a push-notification click broadcast by rebuilding an activity stack from the broadcast's
 * extras. When "pageNumber" equals PushConstants.PAGE_ORDER_DETAIL, it prepares a
 * NewsDetailActivity2 intent that carries "ID" as "news_id". The base of the stack is MainActivity
 * if the app process is running, or else the launcher intent with all the extras copied.
 * startActivities opens the intents in list order, so the detail page lands on top.
 */
package cn.com.sylenor.rtx.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.sylenor.rtx.push.PushConstants;
import cn.com.sylenor.rtx.ui.MainActivity;
import cn.com.sylenor.rtx.ui.NewsDetailActivity2;
import cn.com.sylenor.rtx.uikit.LogHelper;

import com.blankj.utilcode.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PushClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        // getInt yields 0 when the key is absent.
        int pageType = bundle.getInt("pageNumber");

        Intent intent2 = null;
        if (pageType == PushConstants.PAGE_ORDER_DETAIL) {
            int id = bundle.getInt("ID");
            intent2 = new Intent(context, NewsDetailActivity2.class);
            intent2.putExtra("news_id", id);
            intent2.putExtra("is_push", true);
            // NEW_TASK is needed because a receiver's context has no activity task to start into.
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        List<Intent> intentList = new ArrayList<>();
        if (AppUtils.isAppRunning(context.getPackageName())) { // App进程存在
            Intent intent1 = new Intent(context, MainActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intentList.add(intent1);
        } else {
            // App进程不存在时，通过启动页重新打开
            LogHelper.i("GetuiSdkDemo", "the app process is dead");
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // The extras are forwarded so the launch screen receives the same page data.
            launchIntent.putExtras(bundle);

            intentList.add(launchIntent);
        }
        if (intent2 != null) {
            intentList.add(intent2);
        }
        // Order matters: the base screen is added first and the detail page last, so the detail
        // page is shown on top.
        context.startActivities(intentList.toArray(new Intent[0]));
    }

}
