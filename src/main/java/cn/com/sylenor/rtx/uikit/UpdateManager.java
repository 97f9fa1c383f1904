/*
 * Asks the server for the latest version and, if it is newer, walks the user through a notice
 * dialog, an optional storage permission request, a download with a progress dialog, and
 * installation. checkAppUpdate fills mUpdate, apkUrl and updateMsg, and showNoticeDialog and
 * downloadApk read them, so a download only makes sense after a successful check. downloadApk
 * stores the target in apkFilePath; installApk saves that path and installApkNew reads it. The
 * context must be an Activity for the unknown-sources settings path, because it is cast there.
 */
package cn.com.sylenor.rtx.uikit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.api.ApiByUser;
import cn.com.sylenor.rtx.api.Constants;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.UpdateResult;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.concurrent.Executor;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 更新管理
 *
 */
public class UpdateManager {

    /**
     * Used for every dialog, intent and package manager call.
     */
    private final Context mContext;

    // 提示语
    private String updateMsg = "";
    //缓存目录
    private String savePath = "";

    // 保存apk的文件地址
    public String apkFilePath = "";

    /**
     * Preference key under which installApk saves the APK path.
     */
    public static final String SAVE_APK_PATH = "SAVE_APK_PATH";

    private ProgressBar mProgress;

    private Dialog downloadDialog;
    private ProgressDialog mProDialog;

    //版本信息
    private UpdateResult mUpdate;

    // 文件大小
    private String apkFileSize;

    // 已下载文件大小
    private String tmpFileSize;

    /**
     * A percentage from 0 to 100 pushed into mProgress.
     */
    private int progress;// 当前进度

    private String apkUrl = "";

    /**
     * The installed version code; an update is offered only when the server's code is higher.
     */
    private final int curVersionCode;
    private TextView mProgressText;

    public UpdateManager(Context ctx) {
        // The default is a folder under the external storage root. On Android 10 and later the
        // app-specific external files directory is used instead, which needs no storage
        // permission, matching the version check in showNoticeDialog.
        savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sampleApp/UpdateResult/";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            savePath = ctx.getExternalFilesDir(null).toString() + "/sampleApp/UpdateResult/";
        }

        curVersionCode = AppUtils.getAppVersionCode();
        mContext = ctx;
        // The constructor starts a silent check: no progress dialog, and no "already latest"
        // toast.
        checkAppUpdate(false);
    }

    /**
     * 从服务器获取App Version
     */
    public void checkAppUpdate(boolean showDialog) {
        // When offline, it returns before any dialog, so even an explicit check gives the user no
        // feedback.
        if (!NetworkUtils.isConnected()) return;
        if (showDialog) {
            // The progress dialog is indeterminate and can be cancelled with back; it is only
            // shown for explicit checks.
            if (mProDialog == null) mProDialog = ProgressDialog.show(mContext, null, "正在检测，请稍后...", true, true);
        }

        ApiByUser.GetNewVersion(new QueryCallBack() {

            @Override
            public void onSuccess(String responseInfo) {

                // An update is offered only when IsSuccess is true and the server code is higher.
                // For example, installed 12 and server 13 shows the notice; server 12 only shows
                // the toast when showDialog is true.
                mUpdate = GsonUtils.fromJson(responseInfo, UpdateResult.class);
                if (mUpdate.IsSuccess) {
                    if (curVersionCode < mUpdate.ReturnValue.getVersionCode()) {
                        apkUrl = mUpdate.ReturnValue.getDownloadUrl();
                        updateMsg = "新版本号：" + mUpdate.ReturnValue.getVersionName();
                        // The message is the version-name line, then "\r\n", then the server's
                        // update log.
                        updateMsg = updateMsg + "\r\n" + mUpdate.ReturnValue.getUpdateLog();
                        showNoticeDialog();
                    } else if (showDialog) {
                        ToastUtils.showShort("当前已是最新版本");
                    }
                }
            }

            @Override
            public void onFinished() {
                // Runs after success or failure, so the checking dialog never stays open.
                if (mProDialog != null) mProDialog.dismiss();
            }
        });

    }

    /**
     * 下载apk
     */
    private void downloadApk() {
        // apkUrl stays empty unless a newer version was found.
        if (TextUtils.isEmpty(apkUrl)) {
            ToastUtils.showLong(R.string.down_address_null);
            return;
        }

        final String fileName = "sampleApp" + mUpdate.ReturnValue.getNewName() + ".apk";
        // apkFilePath is only set while external storage is mounted; otherwise it keeps its
        // earlier value, and while still empty the check below stops the download.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(savePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // Canonical paths reject a name that would resolve outside the folder, for example one
            // containing "../"; the dialog closes and nothing is downloaded.
            if (!isInsideDir(dir, new File(dir, fileName))) {
                downloadDialog.dismiss();
                return;
            }

            apkFilePath = savePath + fileName;
        }

        final File apkFile = new File(apkFilePath);
        // An APK already at that path is installed without downloading again.
        if (apkFile.exists()) {
            downloadDialog.dismiss();
            installApk();
            return;
        }

        if (TextUtils.isEmpty(apkFilePath)) {
            return;
        }

        final DecimalFormat df = new DecimalFormat("0.00");

        RequestParams params = new RequestParams(apkUrl);
        // Requests run on this two-thread pool, and setCancelFast lets the cancel button stop the
        // transfer quickly.
        params.setExecutor(executor);
        params.setCancelFast(true);

        // The handle is kept so the dialog's cancel button can abort the request.
        xCancelable = x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Bytes are divided by 1024 twice for MB. For example, 5242880 of 20971520 bytes
                // gives progress 25 and the text "5.00MB/20.00MB".
                progress = (int) (((float) current / total) * 100);
                tmpFileSize = df.format((float) current / 1024 / 1024) + "MB";
                apkFileSize = df.format((float) total / 1024 / 1024) + "MB";
                mProgress.setProgress(progress);
                mProgressText.setText(tmpFileSize + "/" + apkFileSize);
            }

            @Override
            public void onSuccess(File file) {
                // The downloaded file is moved to the target path; install starts only if the
                // rename succeeds.
                if (file.renameTo(apkFile)) {
                    installApk();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the progress dialog always closes.
                downloadDialog.dismiss();
            }
        });
    }

    private final Executor executor = new PriorityExecutor(2, true);
    private Callback.Cancelable xCancelable;

    /**
     * The separator is appended so that "/a/b" does not match "/a/bc/x"; an IOException counts as
     * outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 显示下载进度条
     */
    private void showDownloadDialog() {
        // 构造软件下载对话框 
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("正在下载新版本");

        final LayoutInflater inflater = LayoutInflater.from(mContext);
        // The layout must contain update_progress and update_progress_text, because onLoading
        // writes to both.
        View v = inflater.inflate(R.layout.update_progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.update_progress);

        mProgressText = v.findViewById(R.id.update_progress_text);

        builder.setView(v);
        // 取消更新
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Aborting the request ends in onFinished, which dismisses the dialog again.
                if (null != xCancelable) {
                    xCancelable.cancel();
                }
            }
        });

        // The dialog is created and shown before downloadApk, which dismisses it on several paths
        // and updates its views while loading.
        downloadDialog = builder.create();
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.show();
        // 下载apk文件 
        downloadApk();
    }


    /**
     * 安装APK文件
     */
    public void installApk() {
        // The path is saved synchronously (commit true) before any install attempt.
        SPUtils.getInstance().put(SAVE_APK_PATH,apkFilePath,true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            /**兼容8.0  */
            boolean installAllowed = mContext.getPackageManager().canRequestPackageInstalls();
            if (!installAllowed) {
                startInstallPermissionSettingActivity(mContext);
            } else {
                installApkNew();
            }
        } else {
            installApkNew();
        }
    }

    public void installApkNew() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(apkFilePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(mContext, Constants.authority, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }

        mContext.startActivity(intent);
    }

    private void checkPermission(DialogInterface dialog) {
        // Only reached below Android 10; the download starts only once read/write storage is
        // granted.
        boolean isGranted = PermissionUtils.isGranted(UIUtils.PERMISSIONS_PICS_READE);
        if (!isGranted) {
            PermissionUtils permission = PermissionUtils.permission(UIUtils.PERMISSIONS_PICS_READE)
                    .callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            dialog.dismiss();
                            showDownloadDialog();
                        }

                        @Override
                        public void onDenied() {
                            dialog.dismiss();
                            ToastUtils.showShort("无法使用功能,请到设置里开启存储权限");
                        }
                    });
            permission.request();
        } else {
            dialog.dismiss();
            showDownloadDialog();
        }
    }

    private void showNoticeDialog() {
        // 构造对话框 
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("软件版本更新");
        builder.setMessage(updateMsg);
        // 更新 
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Android 10 and later save to the app-specific directory, so no permission is
                // requested.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    checkPermission(dialog);
                } else {
                    dialog.dismiss();
                    showDownloadDialog();
                }

            }
        });
        // 稍后更新 
        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog noticeDialog = builder.create();
        // The notice cannot be dismissed by back or by touching outside; one of the two buttons
        // must be used.
        noticeDialog.setCancelable(false);
        noticeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // Returns true only for the search key, which consumes it so it cannot act on the
                // dialog.
                return i == KeyEvent.KEYCODE_SEARCH;
            }
        });
        noticeDialog.show();
    }

    /**
     * 跳到设置 授予权限
     **/
    private void startInstallPermissionSettingActivity(Context context) {
        if (context == null) {
            return;
        }
        // Request code 100 is delivered to the calling activity's onActivityResult; a non-Activity
        // context throws at the cast.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        ((Activity) context).startActivityForResult(intent, 100);
    }

}
