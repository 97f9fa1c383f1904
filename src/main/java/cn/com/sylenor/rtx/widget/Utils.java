/*
 * Static UI helpers for the app's screens. Two simple notice dialogs cover login and missing
 * access. A non-cancelable device-change dialog is guarded by a static builder so that only one
 * can be pending at a time. A relogin dialog logs out and opens the login screen. The remaining
 * helpers produce the day of month in UTC+8, switch a layout into its empty state, and test
 * whether a double is whole.
 */
package cn.com.sylenor.rtx.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.models.ChangeDevBean;
import cn.com.sylenor.rtx.server.AppContext;
import cn.com.sylenor.rtx.ui.LoginActivity;
import cn.com.sylenor.rtx.ui.MainActivity;
import cn.com.sylenor.rtx.uikit.AppManager;
import cn.com.sylenor.rtx.uikit.UIUtils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 通用弹框信息
 **/
public class Utils {

    /**
     * Non-null while a device-change dialog is pending; it is cleared only on the
     * successful-logout path in isChangeDev.
     */
    public static AlertDialog.Builder dialogBuilder;

    public static void showLoginDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("登录后才能查看").setMessage("是否登录");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.startActivity(new Intent(activity, LoginActivity.class));
                // Finishing after starting login removes the calling screen from the back stack.
                activity.finish();
            }
        });

        // A null listener on the negative button just lets the dialog dismiss itself.
        builder.setNegativeButton("取消", null).show();
    }

    public static void showContactKeFuDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("提示").setMessage("很抱歉，您尚未订阅此内容，暂无权限访问").setPositiveButton("确定", null);

        builder.show();
    }

    /**
     * 避免多次弹框
     */
    public static void isChangeDev(String jsonBaseInfo) {
        // While the guard is set, later device-change events do nothing.
        if (dialogBuilder != null) {
            return;
        }
        if (AppManager.activityStack == null) {
            return;
        }
        // The JSON is parsed only after both guards pass; its description field becomes the dialog
        // message.
        ChangeDevBean changeDevBean = JSON.parseObject(jsonBaseInfo, ChangeDevBean.class);
        MainActivity found = null;
        // The first MainActivity in the stack's iteration order hosts the dialog; with none, no
        // dialog is shown and the guard stays null.
        for (Activity activity : AppManager.activityStack) {
            if (activity instanceof MainActivity) {
                found = (MainActivity) activity;
                break;
            }
        }
        if (found == null) {
            return;
        }
        // found is reassigned above, so it is not effectively final. The anonymous listener needs
        // this copy to capture it.
        MainActivity mainActivity = found;
        // Not cancelable, so back presses and outside taps cannot close it; only the button can.
        dialogBuilder = new AlertDialog.Builder(found)
                .setTitle("提示")
                .setMessage(changeDevBean.description)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean bSuccess = UIUtils.Users.LoginOut(mainActivity);
                        if (bSuccess) {
                            AppContext.clearUserInfo();
                            dialog.dismiss();
                            //退出成功直接跳转登录页面
                            Intent intent = new Intent(mainActivity, LoginActivity.class);
                            // The extra lets the login screen tell a device-change logout apart
                            // from the is_logout case used below.
                            intent.putExtra("is_change_dev", true);
                            //清除之前存在的而Activity
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mainActivity.startActivity(intent);
                            // Reset before finishing, so a later device-change event can show a
                            // new dialog.
                            dialogBuilder = null;
                            mainActivity.finish();
                        } else {
                            ToastUtils.showLong("退出失败!");
                        }
                    }
                });

        dialogBuilder.show();


    }


    /**
     * 获取现在的时间:天
     */
    public static String getCurrentDay() {
        Calendar calendar = Calendar.getInstance();
        // Fixing the zone to UTC+8 makes the day independent of the device's zone setting.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

        // Only the day is returned, unpadded: the 5th gives "5", not "05".
        return day;
    }

    public static void showEmptyView(LinearLayout layout, ImageView ivError, ImageView ivEmpty, TextView tvEmpty, String text) {
        // Shows the container and hides the error image, so only the empty icon and the given text
        // are visible.
        layout.setVisibility(View.VISIBLE);
        ivError.setVisibility(View.GONE);
        ivEmpty.setImageResource(R.mipmap.icon_empty);
        ivEmpty.setVisibility(View.VISIBLE);
        tvEmpty.setText(text);
    }

    public static void showErrorWindowsAndExit(Activity activity, String msg) {
        // The given message gets a relogin suffix appended, and the dialog cannot be cancelled.
        new AlertDialog.Builder(activity).setTitle("提示").setMessage(msg + ",请重新登录").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean bSuccess = UIUtils.Users.LoginOut(activity);
                if (bSuccess) {
                    AppContext.clearUserInfo();
                    //退出成功直接跳转登录页面
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("is_logout", true);
                    // Unlike isChangeDev, no task-clearing flags are added, so only this activity
                    // is finished.
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    ToastUtils.showLong("退出失败!");
                }

            }
        }).show();
    }

    /**
     * A value that truncates to 0 is an integer only when it is 0, e.g. 0.5 → false. 3.0 % 3 == 0 →
     * true; 3.5 % 3 = 0.5 → false.
     */
    public static boolean isInt(double value) {
        // The cast truncates toward zero, so 3.7 gives 3 and -2.5 gives -2.
        int intValue = (int) value;
        if (intValue == 0) {//防止除以0异常
            return value == 0;
        }
        // Works for negatives too: -2.5 % -2 = -0.5, which gives false, and -4.0 % -4 = 0, which
        // gives true.
        return value % intValue == 0;
    }
}
