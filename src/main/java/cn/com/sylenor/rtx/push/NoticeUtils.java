/*
 * Builds and posts system notifications from push payloads. showNotification pulls the title,
 * abstract and ID from the JSON, wraps a broadcast to PushClickReceiver carrying the page number
 * and content id, and hands it to showIntentNotification. That method fills a fresh builder,
 * obtains the NotificationManager into a static field, creates the channel on Android O and later,
 * and posts under the content id. The builder and manager are static shared state, and the manager
 * has to be set before setChannel runs.
 */
package cn.com.sylenor.rtx.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.server.PushClickReceiver;
import cn.com.sylenor.rtx.uikit.LogHelper;

import org.json.JSONObject;

class NoticeUtils {
    /**
     * Used both when creating the channel and when tagging each notification, so the two always
     * match.
     */
    static final String channelId = "hrrtx";
    static final int NotificationNumber = 1;

    static NotificationCompat.Builder mBuilder;
    static NotificationManager mManager;

    /**
     * 显示通知,用于自定义通知跳转
     *
     * @param context
     * @param jsonObject
     */
    public static void showNotification(Context context, JSONObject jsonObject) {
        String title = jsonObject.optString(PushConstants.TITLE);
        String content = jsonObject.optString(PushConstants.CONTENT);
        // An empty title or abstract drops the message, and nothing is posted.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content))
            return;

        // A missing ID gives 0, so all such messages share notification id 0 and replace one
        // another.
        int id = jsonObject.optInt(PushConstants.CONTENT_ID);
        //自定义跳转
        Intent intent = new Intent(context, PushClickReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putInt(PushConstants.PAGE_NUMBER, PushConstants.PAGE_ORDER_DETAIL);
        bundle.putInt(PushConstants.CONTENT_ID, id);
        intent.putExtras(bundle);
        // The request code is the content id, so messages with different ids keep separate pending
        // intents instead of sharing one.
        showIntentNotification(context, id, title, content, PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_IMMUTABLE));
    }

    static NotificationCompat.Builder getBuilder(Context context) {
        // A new builder is created on each call, so settings from an earlier notification are not
        // carried over. The static field is simply overwritten.
        mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setNumber(NotificationNumber)//显示的数量
                .setWhen(System.currentTimeMillis())//消息发送的时间
                .setPriority(Notification.PRIORITY_MAX)//提高消息的优先级
                .setAutoCancel(true)//点击后消失
        ;
        return mBuilder;
    }

    private static NotificationManager getManager(Context context) {
        // Lazy lookup: after the first call the cached manager is returned and the context
        // argument is not consulted.
        if (null == mManager) {
            synchronized (NoticeUtils.class) {
                if (null == mManager) {
                    mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                }
            }
        }
        return mManager;
    }

    static void showIntentNotification(Context context, int id, String contentTitle,
                                       String contentText, PendingIntent pi) {
        //设置跳转任务
        mBuilder = getBuilder(context);
        mManager = getManager(context);

        // setChannel reads mManager, so it must run after getManager above. Creating a channel
        // that already exists has no further effect, so doing it for every notification is
        // allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setChannel();
            mBuilder.setChannelId(channelId);
        }
        mBuilder.setContentTitle(contentTitle)
                .setContentText(contentText)
                .setSmallIcon(R.mipmap.ic_icon)//小图标
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_icon))//大图标
                .setDefaults(Notification.DEFAULT_SOUND)//消息默认属性
                .setWhen(System.currentTimeMillis()).setContentIntent(pi)
                .setAutoCancel(true);

        // 设置详细消息内容
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(contentText);
        mBuilder.setStyle(style);

        LogHelper.e(GeTuiIntentService.TAG, "showIntentNotification：" + contentTitle + " | " + contentText);

        // notify with an id already on screen replaces that notification rather than adding
        // another one.
        mManager.notify(id, mBuilder.build());
    }

    /**
     * 设置通知属性
     */
    private static void setChannel() {
        String channelName = "message notice";
        int importance = NotificationManager.IMPORTANCE_MAX;

        createNotificationChannel(channelName, importance);
    }

    /**
     * 创建通知渠道
     *
     * @param channelName 渠道名称
     * @param importance  设置等级
     */
    private static void createNotificationChannel(String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(NoticeUtils.channelId, channelName, importance);
        mManager.createNotificationChannel(channel);
    }
}
