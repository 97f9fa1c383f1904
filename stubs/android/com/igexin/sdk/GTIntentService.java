// Stand-in for com.igexin.sdk.GTIntentService (the Getui push SDK is not served by the registry). There is no
// push cloud: everything the push client reports, and every message "delivered", reaches the app's subclass
// as an Intent started on that service (EXTRA_KIND says what it is). The callbacks run on the service's
// main thread.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;

/**
 * A pass-through message is an Intent with EXTRA_KIND = KIND_TRANSMIT and the bytes in EXTRA_PAYLOAD
 * (EXTRA_APPID, EXTRA_TASK_ID, EXTRA_MESSAGE_ID optional; the package and client id default to this
 * app's). Notification messages carry EXTRA_TITLE and EXTRA_CONTENT; command results EXTRA_ACTION and
 * EXTRA_SN / EXTRA_CODE (feedback: EXTRA_ACTION_ID, EXTRA_RESULT, EXTRA_TIMESTAMP).
 */
public abstract class GTIntentService extends Service {
    private static final String TAG = "GTIntentService";

    public static final String EXTRA_KIND = "gt_kind";
    public static final int KIND_SERVICE_PID = 1;
    public static final int KIND_CLIENT_ID = 2;
    public static final int KIND_ONLINE_STATE = 3;
    public static final int KIND_TRANSMIT = 4;
    public static final int KIND_COMMAND = 5;
    public static final int KIND_NOTIFICATION_ARRIVED = 6;
    public static final int KIND_NOTIFICATION_CLICKED = 7;

    public static final String EXTRA_PID = "gt_pid";
    public static final String EXTRA_ONLINE = "gt_online";
    public static final String EXTRA_APPID = "gt_appid";
    public static final String EXTRA_TASK_ID = "gt_taskid";
    public static final String EXTRA_MESSAGE_ID = "gt_messageid";
    public static final String EXTRA_PKG_NAME = "gt_pkgname";
    public static final String EXTRA_CLIENT_ID = "gt_clientid";
    public static final String EXTRA_PAYLOAD = "gt_payload";
    public static final String EXTRA_TITLE = "gt_title";
    public static final String EXTRA_CONTENT = "gt_content";
    public static final String EXTRA_ACTION = "gt_action";
    public static final String EXTRA_SN = "gt_sn";
    public static final String EXTRA_CODE = "gt_code";
    public static final String EXTRA_ACTION_ID = "gt_actionid";
    public static final String EXTRA_RESULT = "gt_result";
    public static final String EXTRA_TIMESTAMP = "gt_timestamp";

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            dispatch(intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void dispatch(Intent intent) {
        String appid = intent.getStringExtra(EXTRA_APPID);
        String taskId = intent.getStringExtra(EXTRA_TASK_ID);
        String messageId = intent.getStringExtra(EXTRA_MESSAGE_ID);
        String pkg = intent.hasExtra(EXTRA_PKG_NAME) ? intent.getStringExtra(EXTRA_PKG_NAME) : getPackageName();
        String cid = intent.hasExtra(EXTRA_CLIENT_ID)
                ? intent.getStringExtra(EXTRA_CLIENT_ID) : PushManager.getInstance().getClientid(this);
        int kind = intent.getIntExtra(EXTRA_KIND, 0);
        switch (kind) {
            case KIND_SERVICE_PID:
                onReceiveServicePid(this, intent.getIntExtra(EXTRA_PID, 0));
                break;
            case KIND_CLIENT_ID:
                onReceiveClientId(this, cid);
                break;
            case KIND_ONLINE_STATE:
                onReceiveOnlineState(this, intent.getBooleanExtra(EXTRA_ONLINE, false));
                break;
            case KIND_TRANSMIT:
                // The payload is whatever bytes the starting Intent carried under EXTRA_PAYLOAD,
                // or null if there are none, whereas in the Getui SDK it is the pass-through
                // content sent from its server.
                onReceiveMessageData(this, new GTTransmitMessage(appid, taskId, messageId, pkg, cid,
                        intent.getByteArrayExtra(EXTRA_PAYLOAD)));
                break;
            case KIND_COMMAND:
                onReceiveCommandResult(this, commandMessage(intent, appid, taskId, cid));
                break;
            case KIND_NOTIFICATION_ARRIVED:
            case KIND_NOTIFICATION_CLICKED:
                GTNotificationMessage msg = new GTNotificationMessage(appid, taskId, messageId, pkg, cid,
                        intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_CONTENT));
                if (kind == KIND_NOTIFICATION_ARRIVED) onNotificationMessageArrived(this, msg);
                else onNotificationMessageClicked(this, msg);
                break;
            default:
                Log.w(TAG, "unknown push intent kind " + kind);
        }
    }

    private static GTCmdMessage commandMessage(Intent intent, String appid, String taskId, String cid) {
        int action = intent.getIntExtra(EXTRA_ACTION, 0);
        String sn = intent.getStringExtra(EXTRA_SN);
        String code = intent.getStringExtra(EXTRA_CODE);
        switch (action) {
            case GTCmdMessage.SET_TAG:
                return new SetTagCmdMessage(sn, code);
            case GTCmdMessage.BIND_ALIAS:
                return new BindAliasCmdMessage(sn, code);
            case GTCmdMessage.UNBIND_ALIAS:
                return new UnBindAliasCmdMessage(sn, code);
            case GTCmdMessage.FEEDBACK:
                return new FeedbackCmdMessage(appid, taskId, intent.getStringExtra(EXTRA_ACTION_ID),
                        intent.getStringExtra(EXTRA_RESULT), intent.getLongExtra(EXTRA_TIMESTAMP, 0L), cid);
            default:
                return new GTCmdMessage(action);
        }
    }
}
