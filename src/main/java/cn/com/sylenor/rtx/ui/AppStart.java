/*
 * Runs the splash screen: it shows an optional advertisement, counts down a skip timer and
 * re-verifies stored credentials, then opens one next screen and finishes. Three flags gate
 * redirectTo: isAnimation (ad request finished or countdown over), isLoadFinished (login check
 * settled or countdown over) and IsDestroy (a screen was already opened or the activity is gone).
 * The countdown, the skip button, a missing stored user and a late login answer each call
 * redirectTo, and the first call that finds every gate open picks the target from AppContext's
 * login state and mLoginCode. Clicking the ad opens a browser and cancels the countdown; when the
 * screen returns, onStart runs the setup again.
 */
package cn.com.sylenor.rtx.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.api.ApiByUser;
import cn.com.sylenor.rtx.api.Constants;
import cn.com.sylenor.rtx.interfaces.ErrorCallBack;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.AdResult;
import cn.com.sylenor.rtx.models.LoginResult;
import cn.com.sylenor.rtx.models.mEnum.LoginCode;
import cn.com.sylenor.rtx.server.AppContext;
import cn.com.sylenor.rtx.uikit.UIUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.igexin.sdk.PushManager;

import java.io.File;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class AppStart extends Activity {
    /**
     * Holds the stored credentials first, then is replaced by the parsed answer of the verify
     * request.
     */
    private LoginResult logResult = null;
    /**
     * True once the stored-login check has settled: no stored user, the verify request finished,
     * or the countdown ended or was skipped.
     */
    private boolean isLoadFinished = false;
    /**
     * Set by the first redirectTo that navigates and by onDestroy, so at most one next screen is
     * started.
     */
    private boolean IsDestroy = false;
    /**
     * True once the ad request finishes or the countdown ends or is skipped; redirectTo needs it
     * as well as isLoadFinished.
     */
    public boolean isAnimation = false;
    /**
     * Set only together with isLoadFinished and isAnimation; it lets a login answer that arrives
     * later call redirectTo on its own.
     */
    private boolean  isTimeOut = false;
    private Activity activity;

    private TextView tvTimer;
    /**
     * The countdown's starting value; the task lowers it once per second and redirects at zero.
     */
    private int secondLeft = 5;
    private Timer timer = new Timer();
    /**
     * Set after the ad link opens in a browser; the next onInitView then does not start the
     * countdown, because the cancelled timer cannot be scheduled again.
     */
    private boolean hasClickAD = false;
    /**
     * onInitView runs on every onStart, and Timer throws IllegalStateException if the same
     * TimerTask is scheduled twice, so this keeps the task to one scheduling.
     */
    private boolean timerStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=this;
        setContentView(R.layout.activity_start);
        BarUtils.transparentStatusBar(activity);
        UIUtils.registerHomeKeyReceiver(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resets AppContext's login state each time the screen becomes visible, before the
        // auto-login below runs again.
        AppContext.SetLogin(false);
        onInitView();
    }

    /**
     * Wires the skip button and starts the countdown with no timerStarted guard, so it may run
     * only while the task is still unscheduled; its skip handler leaves isTimeOut unset.
     */
    private void timer() {
        tvTimer = (TextView) findViewById(R.id.tv_timer);
        tvTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLoadFinished=true;
                isAnimation=true;
                redirectTo();
            }
        });
        timer.scheduleAtFixedRate(task, 500, 1000);
    }
    /**
     * Starts the ad and login requests, wires the skip button, and then either starts the
     * countdown or, when returning from an ad click, opens all gates at once.
     */
    private void onInitView() {
        x.view().inject(this);

        loadAdvertise();

        AutoLogin();

        // Skipping opens all three gates, so redirectTo navigates right away with whatever login
        // result is known; mLoginCode is still 0 if the verify request has not answered.
        tvTimer = (TextView) findViewById(R.id.tv_timer);
        tvTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLoadFinished=true;
                isTimeOut=true;
                isAnimation=true;
                redirectTo();
            }
        });
        if (!hasClickAD){
            if (!timerStarted) timer.scheduleAtFixedRate(task, 500, 1000);
            timerStarted = true;
        }else {
            isLoadFinished=true;
            isTimeOut=true;
            isAnimation=true;
            AutoLogin();
        }

    }

    /**
     * 0 means no answer yet or a network error, 1 an accepted login, and 2 a rejected one;
     * redirectTo branches on it.
     */
    private int mLoginCode = 0;
    /**
     * 自动登录
     */
    private void AutoLogin() {
        logResult = new AppContext().GetUserInfo();
        // With no stored user the check counts as done at once, but redirectTo still waits for
        // isAnimation, so it navigates here only if the ad request has already finished.
        if (logResult == null) {
            isLoadFinished = true;
            redirectTo();
            return;
        }
        ApiByUser.GetLoginVerify(logResult.ReturnValue.BaseInfo.Account, logResult.ReturnValue.BaseInfo.PWD, new QueryCallBack() {
            @Override
            public void onSuccess(String result) {
                logResult = GsonUtils.fromJson(result, LoginResult.class);
                if (logResult != null && logResult.IsSuccess) {
                    mLoginCode = 1;
                    new AppContext().SaveLoginInfo(activity, logResult, LoginCode.AUTO_LOGIN);
                }
                if (logResult != null && !logResult.IsSuccess) {
                    mLoginCode = 2;
                    AppContext.SetLogin(false);
                }
                // The countdown and skip paths call redirectTo themselves; the ad-return path sets
                // isTimeOut without doing so, and this call covers it.
                if (isTimeOut){
                    redirectTo();
                }
            }

            @Override
            public void onFinished() {
                isLoadFinished = true;
            }
        }, new ErrorCallBack() {
            @Override
            public void onError(String error) {
                // Treated like no answer: redirectTo sends the user to login if a token exists,
                // and otherwise into the main screen as a visitor.
                mLoginCode = 0;
                ToastUtils.showShort(R.string.network_not_connected);
            }
        });
    }

    private void loadAdvertise() {
        ImageView iv_maine = (ImageView) findViewById(R.id.img_splash_ad);
        ImageOptions imageOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setUseMemCache(false)
                .build();
        ApiByUser.GetAdvertise(new QueryCallBack() {
            @Override
            public void onSuccess(String result) {
                AdResult ad = GsonUtils.fromJson(result, AdResult.class);
                // Only a single ad is shown; an empty, missing or multi-entry list leaves the
                // splash image and an empty url, so tapping does nothing.
                if (ad.ReturnValue == null || ad.ReturnValue.size() != 1) {
                    return;
                }
                Glide.with(AppStart.this).load(ad.ReturnValue.get(0).HeadImgUrl).into(iv_maine);
                url = ad.ReturnValue.get(0).LinkUrl;
            }

            @Override
            public void onFinished() {
                // Opens the isAnimation gate when the ad request ends but does not redirect; the
                // countdown, the skip button or a login answer does that.
                isAnimation = true;
            }
        });
        iv_maine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(url)){
                    //1.打开浏览器Action 2.通过url生成链接Data
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        // Stopping the countdown keeps it from redirecting while the browser is in
                        // front; onInitView opens the gates on return.
                        if (timer!=null){
                            timer.cancel();
                        }
                        hasClickAD = true;
                    } catch (Exception e) {
                        // If the intent cannot start, hasClickAD stays false and the countdown
                        // keeps running.
                        Log.d("lgh"," Exception: "+e.toString());
                    }
                }
            }
        });
    }

    /**
     * Full path of the last saved ad image; downLoad compares it with the new file name to avoid
     * downloading the same file twice.
     */
    private String adName;
    /**
     * Link of the current ad; an empty value makes taps on the ad image do nothing.
     */
    private  String url ="";
    /**
     * Saves an ad image under Constants.AD_DIR, named after the last URL segment (for example
     * .../img/ad1.png becomes AD_DIR + ad1.png), unless adName already names that file and it
     * exists.
     */
    private void downLoad(final AdResult.ReturnValueBean bean) {
        String headUrl = bean.HeadImgUrl;
        int headIndex = headUrl.lastIndexOf("/");
        String fileName = headUrl.substring(headIndex + 1);

        if (adName != null && adName.contains(fileName)) {
            File file = new File(adName);
            if (file.exists()) {
                return;
            }
        }
        // adName is set before the download starts, so onSuccess renames the result to this path.
        adName = Constants.AD_DIR + fileName;
        // The directory is created only when external storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(Constants.AD_DIR);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        RequestParams requestParams = new RequestParams(headUrl);
        PriorityExecutor executor = new PriorityExecutor(2, true);
        requestParams.setExecutor(executor);
        Callback.ProgressCallback<File> ProgressCallback = new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
            }
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onSuccess(File result) {
                //将下载的文件处理重命名处理
                List<File> list =  FileUtils.listFilesInDir(Constants.AD_DIR, new Comparator<File>() {
                    @Override
                    public int compare(File file1, File file2) {
                        //返回零表示第一个参数等于第二个
                       // 返回负整数表示第一个参数小于第二个参数
                       // 返回正整数表示第一个参数大于第二个参数
                        return Long.compare(file2.lastModified(), file1.lastModified());
                    }
                });
                // The loop walks from the last entry to the first and deletes every file it found
                // in the directory.
                if (list.size()>0){
                    for (int i = list.size()-1;i>=0;i--){
                        list.get(i).delete();
                    }
                }
                File newDownLoadName = new File(adName);
                result.renameTo(newDownLoadName);
                bean.AdName = adName;
                // The bean, now carrying its local path in AdName, is stored as JSON under the
                // adFileInfo key.
                SPStaticUtils.put("adFileInfo", GsonUtils.toJson(bean));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        };
        x.http().get(requestParams,ProgressCallback);
    }


    /**
     * Fires 500 ms after scheduling and then every second on the timer thread, posting its work to
     * the UI thread because it touches tvTimer. Starting from 5, the label reads 4, 3, 2, 1, 0 at
     * 0.5, 1.5, 2.5, 3.5 and 4.5 seconds; at 0 the timer stops and all gates open.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {      // UI thread
                @Override
                public void run() {
                    secondLeft--;
                    tvTimer.setText(String.format("跳过：%d", secondLeft));
                    if (secondLeft<=0){
                        timer.cancel();
                        isLoadFinished=true;
                        isTimeOut=true;
                        isAnimation=true;
                        redirectTo();
                    }
                }
            });
        }
    };


    /**
     * Navigates only when the activity is not destroyed, no redirect has happened yet, and both
     * isAnimation and isLoadFinished are set; IsDestroy is set before a screen starts, so the
     * first passing call wins.
     */
    private void redirectTo() {
        if (!IsDestroy && isAnimation && isLoadFinished) {
            IsDestroy = true;
            if (AppContext.IsLogin()) {
                Intent intent = new Intent(activity, MainActivity.class);
                startActivity(intent);
            } else {
                // Codes 0 and 2 go to LoginActivity with is_logout when a token is stored, and to
                // MainActivity as a visitor when none is stored; any other code goes to
                // LoginActivity.
                if (mLoginCode == 0){
                    if (!TextUtils.isEmpty(AppContext.GetToken())){
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.putExtra("is_logout", true);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.putExtra("IS_VISITOR",true);
                        startActivity(intent);
                    }
                }else if (mLoginCode == 2){
                    if (!TextUtils.isEmpty(AppContext.GetToken())){
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.putExtra("is_logout", true);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.putExtra("IS_VISITOR",true);
                        startActivity(intent);
                    }
                }else {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("is_logout", true);
                    startActivity(intent);
                }
                // Stored user info is cleared on every path where AppContext does not report a
                // login.
                AppContext.clearUserInfo();
            }
            finish();
        }
    }

    @Override
    protected void onStop() {
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        super.onStop();
    }

    /**
     * Both a grant and a denial of the storage permissions continue into enterApp, so start-up
     * goes on either way.
     */
    private void requestPermission() {
        PermissionUtils.SimpleCallback callback=new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                enterApp();
            }

            @Override
            public void onDenied() {
                enterApp();
            }
        };
        PermissionUtils permission = PermissionUtils.permission(UIUtils.PERMISSIONS_STORAGE);
        permission.callback(callback);
        permission.request();
    }

    /**
     * Initializes the push SDK, opens LoginActivity and closes this screen without going through
     * redirectTo or its gates.
     */
    private void enterApp() {
        PushManager.getInstance().initialize(this);
        ActivityUtils.startActivity(LoginActivity.class);
        finish();
    }

    @Override
    public void onDestroy() {
        // Set first so that a login answer arriving after destruction cannot start a screen;
        // nulling the timer makes the ad tap handler skip its cancel.
        IsDestroy = true;
        if (timer!=null){
            timer.cancel();
            timer=null;
        }
        super.onDestroy();
    }
}
