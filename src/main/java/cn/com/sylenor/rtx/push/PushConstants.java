/*
 * Keys and page codes shared by the push payload parser and the notification intents. These are
 * the JSON fields Title, Abstract, ID and isNotification, plus the Bundle keys.
 */
package cn.com.sylenor.rtx.push;

/**
 * 个推消息模型
 */

public class PushConstants {
    public static final int PAGE_MAIN = 0;
    public static final int PAGE_ORDER_DETAIL = 1000;
    public static final int PAGE_MESSAGE_CENTER = 1001;

    public static final String PAGE_NUMBER = "pageNumber";
    public static final String CONTENT_ID = "ID";
    static final String IS_NOTIFICATION = "isNotification";
    static final String NOTIFY_TYPE = "notifyType";
    static final String TITLE = "Title";
    static final String CONTENT = "Abstract";
    static final int MESSAGE_CENTER_NOTIFY = 2000;
}
