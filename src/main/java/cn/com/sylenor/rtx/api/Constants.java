/*
 * Holds shared names and values used across the app: preference keys, WeChat login settings,
 * head-image request codes and event names, and directories on external storage. The directory
 * strings are computed once at class load from the external storage root. ApiClient keeps its
 * device-id file in Imis_DIR. A few fields are mutable statics that serve as process-wide shared
 * state.
 */
package cn.com.sylenor.rtx.api;

import android.net.Uri;
import android.os.Environment;

public class Constants {


    public static final String Login_Toke_key = "Login_Toke_key";

    public static final String authority = "cn.com.sylenor.rtx.provider";

    public static class Wechat {
        public static final String WX_APPID = "YOUR_WX_APPID";
        /**
         * Package-private, so only classes in this api package, such as ApiByWx, can read it.
         */
        static final String WX_SECRET = "YOUR_WX_SECRET";
        /**
         * The scopes are joined with commas into a single string.
         */
        public static final String WX_AuthScope = "snsapi_message" +
                ",snsapi_userinfo" +
                ",snsapi_friend" +
                ",snsapi_contact";
        public static final String WXS_UserName = "YOUR_WXS_USERNAME";

        public static class ShowMsgActivity {
            public static final String STitle = "showmsg_title";
            public static final String SMessage = "showmsg_message";
            public static final String BAThumbData = "showmsg_thumb_data";
        }
    }

    public static class HeadImg {
        /**
         * Three distinct codes, 0, 1 and 2, used to tell the choose, take and crop results apart.
         */
        public static final int CHOOSE_PICTURE = 0;
        public static final int TAKE_PICTURE = 1;
        public static final int CROP_SMALL_PICTURE = 2;
        /**
         * Mutable static, so its value is shared across the process and lasts until it is
         * overwritten.
         */
        public static Uri tempUri;
        public static final String IMAGE_FILE_NAME = "fileImg.jpg";
        public static final String Bus_UpdateImg = "Bus_UpHeadImg";
        public static final String Bus_ShowLeftMenu = "Bus_ShowLeftMenu";
    }


    public static final String ACCOUNT = "account";//手机号
    /**
     * Mutable process-wide counter; it starts at 0 and is not persisted.
     */
    public static int UNREAD_SIZE;

    /**
     * 是否访客模式
     */
    public static final String IS_VISITOR = "IS_VISITOR";
    public static final String IS_LOGIN_NEW = "IsLoginVerify";

    /**
     * 相关目录路径
     */
    public static final String PDF_DIR = Environment.getExternalStorageDirectory() + "/cn.com.sylenor.rtx/pdf/";
    /**
     * Directory holding the imsi.ini file that ApiClient writes and reads.
     */
    public static final String Imis_DIR = Environment.getExternalStorageDirectory() + "/cn.com.sylenor.rtx/imsi/";
    public static final String AD_DIR = Environment.getExternalStorageDirectory() + "/cn.com.sylenor.rtx/ad/";
    public static final String IMG_DIR = Environment.getExternalStorageDirectory() + "/cn.com.sylenor.rtx/image/";

    /**
     * sp参数名
     */
    public static final String IS_PRIVACY_DIALOG_OPEN = "PRIVACY_DIALOG";
    public static final String IS_PERMISSION_DENIED = "IS_PERMISSION_DENIED";
    public static final String ISReadXY = "ISReadXY";
    public static final String AD_BASE_64 = "AD_BASE_64";
    public static final String AD_fileInfo = "adFileInfo";

}
