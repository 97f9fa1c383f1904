/*
 * Receives system broadcasts and maps each known action to a code from 0 to 5, or -1 for any other
 * action. Only boot completed (code 3) triggers work: it initialises the push SDK once the device
 * has started.
 */
package cn.com.sylenor.rtx.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.sylenor.rtx.uikit.LogHelper;

import com.igexin.sdk.PushManager;

import java.util.Objects;

public class RootReceiver extends BroadcastReceiver {
    public static final String TAG = "MyBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogHelper.d(TAG, intent.getAction());
        int actionInt = -1;
        // A broadcast without an action throws a NullPointerException here.
        switch (Objects.requireNonNull(intent.getAction())) {
            case Intent.ACTION_CLOSE_SYSTEM_DIALOGS:
                actionInt = 0;
                break;
            case Intent.ACTION_SCREEN_ON:
                actionInt = 1;
                break;
            case Intent.ACTION_SCREEN_OFF:
                actionInt = 2;
                break;
            case Intent.ACTION_BOOT_COMPLETED:
                actionInt = 3;
                break;
            case Intent.ACTION_PACKAGE_ADDED:
                actionInt = 4;
                break;
            case Intent.ACTION_PACKAGE_REPLACED:
                actionInt = 5;
                break;
        }
        // Codes 0 to 2, 4 and 5 are computed but currently lead to no action.
        switch (actionInt) {
            case 3:
                PushManager.getInstance().initialize(context);
                break;
        }
    }
}
