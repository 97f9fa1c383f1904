/*
 * Shows the user agreement from a bundled HTML asset in a WebView and reports accept or decline to
 * a DialogCallBack, closing itself first in both cases.
 */
package cn.com.sylenor.rtx.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.interfaces.DialogCallBack;

import com.blankj.utilcode.util.ScreenUtils;

/**
 * 描述：用户条款协议页
 */

public class UserProtocolDialog extends Dialog implements View.OnClickListener {
    /**
     * This DialogCallBack is the two-method one from the interfaces package, not FloatDialog's
     * nested interface.
     */
    private final DialogCallBack lister;

    public UserProtocolDialog(Activity context, DialogCallBack listener) {
        super(context);
        lister = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_protocol_dialog);

        findViewById(R.id.btn_cancle).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        // scrollView的高度取屏幕高度的7/10
        View scrollView = findViewById(R.id.sv_mainView);
        int screenHeight = ScreenUtils.getScreenHeight();
        // Multiplying before dividing keeps integer precision: a 1920-pixel screen height gives
        // 1344, and a 1080-pixel width gives 972.
        int height = (screenHeight * 7) / 10;
        // 宽度取屏幕宽度的9/10
        int width = ScreenUtils.getAppScreenWidth();
        width = (width * 9) / 10;

        LinearLayout.LayoutParams scrollViewParam = new LinearLayout.LayoutParams(width, height);
        scrollView.setLayoutParams(scrollViewParam);

        WebView webView = (WebView) findViewById(R.id.web_content);

        webView.loadUrl("file:////android_asset/login_protocol.html");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                dismiss();
                // The dialog is dismissed before ok() is called, and it is passed along as the
                // first argument.
                lister.ok(UserProtocolDialog.this, "");
                break;
            case R.id.btn_cancle:
                dismiss();
                lister.onCancle();
                break;
        }
    }
}
