/*
 * A bottom sheet that shows a fixed poster from its own layout and shares a snapshot of it to a
 * WeChat chat, WeChat Moments or QQ. It works like SharePosterDialog without the network steps.
 * ShowShareView only calls show(), and onCreate wires the buttons and builds one snapshot task per
 * target. onClick posts the chosen task and then dismisses.
 */
package cn.com.sylenor.rtx.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.uikit.ImageUtils;
import cn.com.sylenor.rtx.uikit.PlatformUtil;

import java.io.File;

/**
 * 描述： 本地生成的分享海报
 */
public class SharePosterDialogLocal extends Dialog implements View.OnClickListener {
    private final Activity mA;
    private Runnable runnable, runnable_pyj, runnable_qq;
    private View scrollView;
    private View shareMainView;

    public SharePosterDialogLocal(Activity activity) {
        super(activity, R.style.BottomDialog);
        mA = activity;
        Window win = getWindow();
        win.setGravity(Gravity.BOTTOM);

        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Full width with no side margin or decor padding, pinned to the bottom.
        lp.horizontalMargin = 0.0f;
        win.setAttributes(lp);
    }

    public void ShowShareView() {
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_photo_local);

        findViewById(R.id.btn_friend).setOnClickListener(this);
        findViewById(R.id.btn_friend_pyj).setOnClickListener(this);
        findViewById(R.id.btn_friend_QQ).setOnClickListener(this);
        findViewById(R.id.layout_body).setOnClickListener(this);

        // Only lay_share_main is captured. The tasks below read it when they run, after onCreate
        // has set it.
        shareMainView = findViewById(R.id.lay_share_main);
        runnable = new Runnable() {
            @Override
            public void run() {
                // Each WeChat task first writes the poster to an image file, then hands that file
                // to the share. No share is reported to the server here.
                String path = ImageUtils.viewSaveToImage(shareMainView,"makemone");
                File file = new File(path);
                PlatformUtil.shareWechatFriend(mA,file);
            }
        };
        runnable_pyj = new Runnable() {
            @Override
            public void run() {
                String path = ImageUtils.viewSaveToImage(shareMainView,"makemone");
                File file = new File(path);
                PlatformUtil.shareWechatMoment(mA,file);
            }
        };
        runnable_qq = new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = com.blankj.utilcode.util.ImageUtils.view2Bitmap(shareMainView);
                PlatformUtil.shareImageToQQ(mA,bitmap);
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_friend:
                // The task runs on a later loop pass, after the dismiss() below. A tap on
                // layout_body, or on any other view, only dismisses.
                new Handler().post(runnable);
                break;
            case R.id.btn_friend_QQ:
                new Handler().post(runnable_qq);
                break;
            case R.id.btn_friend_pyj:
                new Handler().post(runnable_pyj);
                break;
        }
        dismiss();
    }


}
