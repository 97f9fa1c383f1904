/*
 * Application subclass that keeps process-wide login state in static fields and starts background
 * services when the app launches. onCreate stores the application context, initialises xUtils,
 * creates the static DemoHandler, starts the keep-alive service and registers BusPlugin, so
 * sendMessage and initPush depend on onCreate having run. The token and LoginResult are cached in
 * static fields. GetToken and GetUserInfo rebuild them on demand from the JSON saved under
 * "Login_Toke_key", SaveLoginInfo writes them, and clearUserInfo wipes them. After a login that is
 * not automatic, bindAlias polls the push SDK on a timer until a client ID appears or its retries
 * run out.
 */
package cn.com.sylenor.rtx.server;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.com.sylenor.rtx.api.ApiByUser;
import cn.com.sylenor.rtx.db.DbHelper;
import cn.com.sylenor.rtx.models.LoginResult;
import cn.com.sylenor.rtx.models.ProductItem;
import cn.com.sylenor.rtx.models.mEnum.LoginCode;
import cn.com.sylenor.rtx.uikit.LogHelper;

import com.blankj.utilcode.util.BusPlugin;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.NotificationUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.fanjun.keeplive.KeepLive;
import com.fanjun.keeplive.config.ForegroundNotification;
import com.fanjun.keeplive.config.KeepLiveService;
import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.x;

public class AppContext extends Application {

    /**
     * Assigned in onCreate; the static push helpers and the keep-alive callback pass it to
     * PushManager, so it is null until the application has been created.
     */
    public static Context appContext;
    public static boolean IsGag = false;//禁言
    /**
     * Cached token; when it is null or empty, GetToken reloads it from the saved login JSON.
     */
    private static String TokenSecret;
    /**
     * Only changed through SetLogin, which SaveLoginInfo calls with true and clearUserInfo calls
     * with false.
     */
    private static boolean IsLogin;
    public static boolean IS_VISITOR = true;
    /**
     * Cached login response, shared by GetToken, GetUserInfo, SaveLoginInfo and clearUserInfo.
     */
    public static LoginResult logResult;
    // 处理接收message的队列
    private static DemoHandler handler;

    /**
     * Posts to the handler created in onCreate; calling this before the application is created
     * would hit a null handler.
     */
    public static void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    /**
     * SaveLoginInfo replaces this with a new empty table on each login instead of clearing the old
     * one.
     */
    public static Map<String, String> AppState = new Hashtable<String, String>();//临时存储用户登录状态

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first because the keep-alive callback started below reads appContext.
        appContext = this;
        x.Ext.init(this);
        // The static handler is created only once per process.
        if (handler == null)
            handler = new DemoHandler();

        initKeepLive();
        BusPlugin.register();
    }

    /**
     * Returns the cached token, or else parses the saved login JSON, caching both logResult and
     * its token; it returns null when nothing has been saved or loaded.
     */
    public static String GetToken() {
        if (!ObjectUtils.isEmpty(TokenSecret)) {
            return TokenSecret;
        }
        String loginStr = SPStaticUtils.getString("Login_Toke_key");

        if (!ObjectUtils.isEmpty(loginStr)) {
            logResult = GsonUtils.fromJson(loginStr, LoginResult.class);
            if (!ObjectUtils.isEmpty(logResult))
                TokenSecret = logResult.ReturnValue.BaseInfo.TokenSecret;
        }
        return TokenSecret;
    }

    //保存登录信息
    public void SaveLoginInfo(Activity activity, LoginResult logResult, LoginCode loginCode) {

        // A null result is ignored, leaving the previous login state untouched.
        if (logResult == null)
            return;


        TokenSecret = logResult.ReturnValue.BaseInfo.TokenSecret;
        String account = logResult.ReturnValue.BaseInfo.Account;

        // The whole response is saved as JSON so GetToken and GetUserInfo can restore it after the
        // process restarts.
        SPStaticUtils.put("Login_Toke_key", GsonUtils.toJson(logResult));
        AppState = new Hashtable<>();
        AppContext.logResult = logResult;
        SPStaticUtils.put("ISReadXY", true);//第一次已读用户协议
        SPStaticUtils.put("IsLoginVerify", loginCode.toString());
        SPStaticUtils.put("account", account);
        // Automatic logins skip the unbind and rebind of the push alias.
        if (!loginCode.equals(LoginCode.AUTO_LOGIN)) {
            bindAlias(activity, account);
        }

        // Marked logged in only after everything has been persisted.
        SetLogin(true);//告诉UI用户已经登录

    }


    /**
     * Clears every shared preference except the saved account and the privacy-dialog flag, then
     * marks the user logged out.
     */
    public static void clearUserInfo() {
        TokenSecret = "";
        logResult = null;

        String accont = SPStaticUtils.getString("account");
        // Both values are read before clear() erases them; the default of true means the flag is
        // written back only when it was stored as false.
        boolean isReadXY = SPStaticUtils.getBoolean("PRIVACY_DIALOG", true);

        SPStaticUtils.clear();

        if (!isReadXY) {
            // The trailing true commits the write synchronously.
            SPStaticUtils.put("PRIVACY_DIALOG", false, true);
        }

        SPStaticUtils.put("account", accont);

        SetLogin(false);//告诉UI用户已经注销
    }

    /**
     * 解绑后延迟 5s 开始，每 10s 重新绑定别名；
     * 取到 CID 或次数用完时上报 CID 并停止定时器。
     *
     * @param activity 当前界面
     * @param mobile   绑定的账号
     */
    private void bindAlias(Activity activity, String mobile) {
        PushManager.getInstance().unBindAlias(activity, mobile, false);
        final Timer timer = new Timer();
        //执行次数
        final int[] runNum = {5};
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                String cid = PushManager.getInstance().getClientid(activity);
                LogHelper.e("GetuiSdkDemo", "login:" + cid);
                // Example: runNum starts at 5 and drops by one per run, so with no client ID the
                // runs at 5, 15, 25, 35 and 45 s bring it to 0, and the run at 55 s reports the
                // ID, possibly empty, and cancels.
                if (!TextUtils.isEmpty(cid) || runNum[0] <= 0) {
                    ApiByUser.SetTagCID(mobile, cid);
                    timer.cancel();
                }
                // The alias is bound again on every run, including the one that cancels the timer.
                PushManager.getInstance().bindAlias(activity, mobile);
                runNum[0]--;
            }
        }, 5000, 10000);
    }


    /**
     * Same lazy restore as GetToken, but it returns the whole login response.
     */
    public LoginResult GetUserInfo() {
        if (logResult != null) {
            return logResult;
        }
        String loginStr = SPStaticUtils.getString("Login_Toke_key");

        if (!ObjectUtils.isEmpty(loginStr)) {
            AppContext.logResult = GsonUtils.fromJson(loginStr, LoginResult.class);
            if (!ObjectUtils.isEmpty(AppContext.logResult))
                TokenSecret = AppContext.logResult.ReturnValue.BaseInfo.TokenSecret;
        }
        return AppContext.logResult;
    }

    /**
     * Prefers the JSON list stored as config entry 2 in the local database. Any exception while
     * reading or parsing it is swallowed, and the method falls back to the product list from the
     * login response.
     */
    public static synchronized List<ProductItem> getProductSort() {

        try {
            String data = DbHelper.getInstance().GetConfigInfo(2);
            if (!ObjectUtils.isEmpty(data)) {
                return GsonUtils.fromJson(data, GsonUtils.getListType(ProductItem.class));
            }

        } catch (Exception e) {

        }
        //本地没有或读取出错时，从登录返回报文获取
        LoginResult logResult = new AppContext().GetUserInfo();
        List<ProductItem> plist = new ArrayList<>();
        // GetUserInfo only touches static fields, so a fresh instance is enough; the empty list is
        // returned only when no login is cached or saved.
        if (logResult != null) {
            return logResult.ReturnValue.powList.list;
        }

        return plist;
    }

    public static boolean IsLogin() {
        return IsLogin;
    }

    public static void SetLogin(boolean loign) {
        IsLogin = loign;
    }


    /**
     * Runs KeepLive in ENERGY mode with a foreground notification. Each onWorking callback starts
     * push if it is off and cancels all notifications.
     */
    private void initKeepLive() {
        //开启保活服务
        KeepLive.startWork(this, KeepLive.RunMode.ENERGY, ForegroundNotification.ini(), new KeepLiveService() {
            @Override
            public void onWorking() {
                if (!PushManager.getInstance().isPushTurnedOn(appContext)) {
                    PushManager.getInstance().initialize(appContext);
                }
                NotificationUtils.cancelAll();
            }

            @Override
            public void onStop() {
                LogHelper.e("KeepLive", "initKeepLive--->onStop");
            }
        });
    }

    /**
     * Initialises the push SDK with the application context and routes its debug log to LogHelper;
     * appContext must already be set.
     */
    public static void initPush() {
        // SDK初始化，第三方程序启动时，都要进行SDK初始化工作
        PushManager.getInstance().initialize(appContext);
        PushManager.getInstance().setDebugLogger(appContext, new IUserLoggerInterface() {
            @Override
            public void log(String s) {
                LogHelper.i("PUSH_LOG", s);
            }
        });

    }

    /**
     * Created in onCreate on the main thread, so it handles messages on the main looper. Only
     * SHOW_TOAST is acted on, and its msg.obj must be a String; all other codes are ignored.
     */
    public static class DemoHandler extends Handler {

        public static final int SHOW_TOAST = 3;
        public static final int RECEIVE_CLIENT_ID = 1;
        public static final int RECEIVE_MESSAGE_DATA = 0;
        public static final int RECEIVE_ONLINE_STATE = 2;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case SHOW_TOAST:
                    ToastUtils.showLong((String) msg.obj);
                    break;

                default:
                    break;
            }
        }
    }


}
