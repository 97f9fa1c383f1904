/*
 * Shows the app's version name from ApiByUser, a back link that just closes the screen, and a row
 * that runs an update check on each tap with the one UpdateManager built in onCreate.
 */
package cn.com.sylenor.rtx.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.api.ApiByUser;
import cn.com.sylenor.rtx.uikit.UpdateManager;

/**
 * 关于：应用名称、版本号和检查更新
 */
public class AboutActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first, because CommonActivity sets mA there and the
        // UpdateManager below is given mA.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Created with the screen, as MainActivity does: it checks quietly once.
        final UpdateManager updateManager = new UpdateManager(mA);
        TextView tvVersion = findViewById(R.id.tv_version);
        tvVersion.setText("版本号：" + ApiByUser.getVersionName());

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //检查更新：向服务器查询，有新版本时弹出更新对话框，否则提示已是最新版本
        findViewById(R.id.rl_check_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap reuses the manager and passes true, unlike the quiet check made when
                // the manager was created.
                updateManager.checkAppUpdate(true);
            }
        });
    }
}
