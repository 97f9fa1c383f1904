/*
 * Wires each row of the settings screen to its action in onCreate: notification settings through
 * the push SDK, clearing the database cache after a confirmation, changing the password, showing
 * the version name, and opening the record-filing site in a browser. Two more paths, the logout
 * row and account deletion, both end in logout. logout only leaves the screen when the logout
 * helper reports success.
 */
package cn.com.sylenor.rtx.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.api.ApiByUser;
import cn.com.sylenor.rtx.db.DbHelper;
import cn.com.sylenor.rtx.server.AppContext;
import cn.com.sylenor.rtx.uikit.AppManager;
import cn.com.sylenor.rtx.uikit.UIUtils;
import cn.com.sylenor.rtx.widget.LogoutAccountDialog;

import com.blankj.utilcode.util.ToastUtils;
import com.igexin.sdk.PushManager;

public class SettingActivity extends CommonActivity {
    ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_layout);
        ivBack = findViewById(R.id.iv_back);
        findViewById(R.id.rl_push_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PushManager.getInstance().openNotification(mA);
            }
        });
        findViewById(R.id.rl_clear_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(SettingActivity.this).setTitle("确认").setMessage("清理系统缓存？");
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cache is cleared only after the user confirms, and the toast reports
                        // whether the database helper succeeded.
                        if (DbHelper.getInstance().ClearDbCache()) {
                            ToastUtils.showLong("缓存清理成功");
                        } else {
                            ToastUtils.showLong("缓存清理失败!");
                        }
                    }
                });
                dialog.setNegativeButton("取消", null).show();
            }
        });
        findViewById(R.id.rl_change_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mA, UpdatePwdActivity.class);
                intent.putExtra("is_change_pwd", true);
                startActivity(intent);
            }
        });
        findViewById(R.id.rl_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(mA).setTitle("确认").setMessage("是否退出登录？");
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                });
                dialog.setNegativeButton("取消", null).show();
            }
        });
        findViewById(R.id.rl_current_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showShort(ApiByUser.getVersionName());
            }
        });
        findViewById(R.id.tv_record_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An implicit VIEW intent, so whichever browser handles the URL opens it outside
                // the app.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse("https://beian.miit.gov.cn/");
                intent.setData(content_url);
                startActivity(intent);
            }
        });

        findViewById(R.id.rl_delete_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming in the account dialog runs the same logout as the logout row;
                // cancelling does nothing.
                LogoutAccountDialog dialog = new LogoutAccountDialog(SettingActivity.this, new LogoutAccountDialog.OnClickListener() {
                    @Override
                    public void onClicked() {
                        logout();
                    }

                    @Override
                    public void onCanceled() {

                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The back listener is attached in onStart, so it is set again each time this screen
        // returns; the new listener replaces the old one.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Asks the logout helper to sign out. On success it clears stored user info, finishes every
     * activity AppManager tracks, and opens LoginActivity in a fresh task marked with is_logout,
     * finishing this screen too. On failure nothing is cleared; only a toast is shown and the
     * screen stays open.
     */
    public void logout() {
        boolean isSuccess = UIUtils.Users.LoginOut(this);
        if (isSuccess) {
            AppContext.clearUserInfo();
            Intent intent = new Intent(mA, LoginActivity.class);
            intent.putExtra("is_logout", true);
            AppManager.getAppManager().finishAllActivity();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            ToastUtils.showLong("退出失败!");
        }
    }
}
