/*
 * Receives push SDK callbacks and turns most of them into a Message passed to
 * AppContext.sendMessage, whose what code marks it as payload data, client id, online state or
 * toast text. Transparent payloads are parsed as JSON and, when isNotification is 1, shown as a
 * system notification through NoticeUtils. Command results are routed by action code to handlers
 * that map the numeric result code to a string resource and send that text as a toast. The static
 * counter is shared by all callbacks and only grows.
 */
package cn.com.sylenor.rtx.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.server.AppContext;
import cn.com.sylenor.rtx.ui.NewsDetailActivity2;
import cn.com.sylenor.rtx.uikit.LogHelper;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 继承 GTIntentService 接收来自个推的消息, 所有消息在线程中回调, 如果注册了该服务, 则务必要在 AndroidManifest中声明, 否则无法接受消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */

public class GeTuiIntentService extends GTIntentService {

    /**
     * Tag used by every log line here, and reused by NoticeUtils for its own logging.
     */
    public static final String TAG = "GetuiSdkDemo";
    /**
     * Suffix counter for payloads equal to the push_transmission_data string. It is static, so it
     * keeps its value across callbacks for the life of the process and is never reset.
     */
    private static int cnt;

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        LogHelper.d(TAG, "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

		// A null payload is only logged: nothing is forwarded to the handler and no notification
		// is shown.
		if (payload == null) {
			LogHelper.e(TAG, "receiver payload = null");
		} else {
            // Bytes are decoded with the platform default charset, which is UTF-8 on Android.
            String data = new String(payload);
            try {
                JSONObject jsonObject = new JSONObject(data);
                // optInt yields 0 when the key is missing or not numeric, so only an explicit 1
                // produces a notification.
                int is_notification = jsonObject.optInt(PushConstants.IS_NOTIFICATION);
                if (is_notification == 1)
                    NoticeUtils.showNotification(context, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogHelper.d(TAG, "receiver payload = " + data);
            // Worked example: three payloads equal to the resource text are forwarded as text-0,
            // text-1 and text-2, while any other payload goes out unchanged.
            if (data.equals(getResources().getString(R.string.push_transmission_data))) {
                data += "-" + cnt;
                ++cnt;
            }
            // Forwarding happens after the notification attempt, so the handler gets the text
            // whether or not a notification was posted.
            sendMessage(data, AppContext.DemoHandler.RECEIVE_MESSAGE_DATA);
		}
        LogHelper.d(TAG, "----------------------------------------------------------------------------------------------");

	}

	private void showNotification(Context context, JSONObject jsonObject) {
        String title = jsonObject.optString(PushConstants.TITLE);
        String content = jsonObject.optString(PushConstants.CONTENT);
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content))
            return;

        int id = jsonObject.optInt(PushConstants.CONTENT_ID);

        Intent intent = new Intent(context, NewsDetailActivity2.class);
        Bundle bundle = new Bundle();
        bundle.putInt(PushConstants.PAGE_NUMBER, PushConstants.PAGE_ORDER_DETAIL);
        bundle.putInt(PushConstants.CONTENT_ID, id);
        bundle.putInt("news_id", id);
        intent.putExtras(bundle);

        NoticeUtils.showIntentNotification(context, id, title, content, null);
    }

	@Override
	public void onReceiveClientId(Context context, String clientid) {
        LogHelper.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);

        // The client id string is the message object under RECEIVE_CLIENT_ID.
        sendMessage(clientid, AppContext.DemoHandler.RECEIVE_CLIENT_ID);
	}

	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
        LogHelper.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
        // The boolean travels as the string true or false, so the receiver has to parse it back.
        sendMessage(String.valueOf(online), AppContext.DemoHandler.RECEIVE_ONLINE_STATE);
	}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        LogHelper.d(TAG, "onReceiveCommandResult -> " + cmdMessage);

		// Each action code is paired with the message subtype it is cast to, and a mismatched pair
		// would throw ClassCastException. Any action other than these four is only logged by the
		// line above.
		int action = cmdMessage.getAction();

		if (action == 10009) {
			setTagResult((SetTagCmdMessage) cmdMessage);
		} else if (action == 10010) {
			bindAliasResult((BindAliasCmdMessage) cmdMessage);
		} else if (action == 10011) {
			unbindAliasResult((UnBindAliasCmdMessage) cmdMessage);
		} else if (action == 10006) {
			feedbackResult((FeedbackCmdMessage) cmdMessage);
		}
	}

	/**
	 * Notification arrival and click are logged only, and no message is forwarded for either.
	 */
	@Override
	public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
		String appid = msg.getAppid();
		String taskid = msg.getTaskId();
		String messageid = msg.getMessageId();
		String pkg = msg.getPkgName();
		String cid = msg.getClientId();
        LogHelper.d(TAG, "onNotificationMessageArrived -> " + "appid = "
                + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid
                + "\npkg = " + pkg + "\ncid = " + cid + "\ntitle = "
                + msg.getTitle() + "\ncontent = " + msg.getContent());
	}

	@Override
	public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        LogHelper.d(TAG, "onNotificationMessageClicked -> " + "appid = "
                + msg.getAppid() + "\ntaskid = " + msg.getTaskId()
                + "\nmessageid = " + msg.getMessageId() + "\npkg = "
                + msg.getPkgName() + "\ncid = " + msg.getClientId() + "\ntitle = "
                + msg.getTitle() + "\ncontent = " + msg.getContent());
	}

	private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
		String sn = setTagCmdMsg.getSn();
		String code = setTagCmdMsg.getCode();

		// The starting value covers codes with no case below, so an unexpected numeric code still
		// yields the unknown-exception text. parseInt throws NumberFormatException for a null or
		// non-numeric code, and that exception leaves this callback.
		int text = R.string.add_tag_unknown_exception;
		switch (Integer.parseInt(code)) {
		case 0:
			text = R.string.add_tag_success;
			break;

		case 20001:
			text = R.string.add_tag_error_count;
			break;

		case 20002:
			text = R.string.add_tag_error_frequency;
			break;

		case 20003:
			text = R.string.add_tag_error_repeat;
			break;

		case 20004:
			text = R.string.add_tag_error_unbind;
			break;

		case 20005:
			text = R.string.add_tag_unknown_exception;
			break;

		case 20006:
			text = R.string.add_tag_error_null;
			break;

		case 20008:
			text = R.string.add_tag_error_not_online;
			break;

		case 20009:
			text = R.string.add_tag_error_black_list;
			break;

		case 20010:
			text = R.string.add_tag_error_exceed;
			break;

		case 20011:
			text = R.string.add_tag_error_tagIllegal;
			break;

		default:
			break;
		}

        // The resolved text goes to the handler as a toast, and getString is called again with the
        // same id for the log line.
        sendMessage(getResources().getString(text), AppContext.DemoHandler.SHOW_TOAST);

        LogHelper.d(TAG, "settag result sn = " + sn + ", code = "
                + code + ", text = " + getResources().getString(text));
	}

	private void bindAliasResult(BindAliasCmdMessage bindAliasCmdMessage) {
		String sn = bindAliasCmdMessage.getSn();
		String code = bindAliasCmdMessage.getCode();

		// Same pattern as setTagResult, using the 3000x code range. For example, code 30005
		// selects bind_alias_error_cid_lost, and 12345 falls to the default and keeps the
		// unknown-exception text.
		int text = R.string.bind_alias_unknown_exception;
		switch (Integer.parseInt(code)) {
		case 0:
			text = R.string.bind_alias_success;
			break;
		case 30001:
			text = R.string.bind_alias_error_frequency;
			break;
		case 30002:
			text = R.string.bind_alias_error_param_error;
			break;
		case 30003:
			text = R.string.bind_alias_error_request_filter;
			break;
		case 30004:
			text = R.string.bind_alias_unknown_exception;
			break;
		case 30005:
			text = R.string.bind_alias_error_cid_lost;
			break;
		case 30006:
			text = R.string.bind_alias_error_connect_lost;
			break;
		case 30007:
			text = R.string.bind_alias_error_alias_invalid;
			break;
		case 30008:
			text = R.string.bind_alias_error_sn_invalid;
			break;
		default:
			break;
		}

        sendMessage(getResources().getString(text), AppContext.DemoHandler.SHOW_TOAST);

        LogHelper.d(TAG, "bindAlias result sn = " + sn + ", code = "
                + code + ", text = " + getResources().getString(text));
	}

	private void unbindAliasResult(UnBindAliasCmdMessage unbindAliasCmdMessage) {
		String sn = unbindAliasCmdMessage.getSn();
		String code = unbindAliasCmdMessage.getCode();

		// Mirrors bindAliasResult code for code, choosing the unbind_alias strings instead.
		int text = R.string.unbind_alias_unknown_exception;
		switch (Integer.parseInt(code)) {
		case 0:
			text = R.string.unbind_alias_success;
			break;
		case 30001:
			text = R.string.unbind_alias_error_frequency;
			break;
		case 30002:
			text = R.string.unbind_alias_error_param_error;
			break;
		case 30003:
			text = R.string.unbind_alias_error_request_filter;
			break;
		case 30004:
			text = R.string.unbind_alias_unknown_exception;
			break;
		case 30005:
			text = R.string.unbind_alias_error_cid_lost;
			break;
		case 30006:
			text = R.string.unbind_alias_error_connect_lost;
			break;
		case 30007:
			text = R.string.unbind_alias_error_alias_invalid;
			break;
		case 30008:
			text = R.string.unbind_alias_error_sn_invalid;
			break;
		default:
			break;
		}

        sendMessage(getResources().getString(text), AppContext.DemoHandler.SHOW_TOAST);

        LogHelper.d(TAG, "unbindAlias result sn = " + sn + ", code = "
                + code + ", text = " + getResources().getString(text));
	}

	private void feedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
		String appid = feedbackCmdMsg.getAppid();
		String taskid = feedbackCmdMsg.getTaskId();
		String actionid = feedbackCmdMsg.getActionId();
		String result = feedbackCmdMsg.getResult();
		long timestamp = feedbackCmdMsg.getTimeStamp();
		String cid = feedbackCmdMsg.getClientId();

        // Feedback results are only logged and never forwarded to the handler.
        LogHelper.d(TAG, "onReceiveCommandResult -> " + "appid = " + appid
                + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = "
                + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
	}

	/**
	 * All forwarding in this class goes through here. The text rides in obj and the caller's
	 * constant in what, inside a pooled Message from Message.obtain.
	 */
	private void sendMessage(String data, int what) {
        Message msg = Message.obtain();
		msg.what = what;
		msg.obj = data;
		AppContext.sendMessage(msg);
	}
}
