/*
 * Shows a password reset web page in a JavaScript-enabled WebView inside the agreement layout,
 * with its title set to "重置密码". When the is_change_pwd extra is true, it builds a URL from the
 * host, the imsi and the token and stores it in the static URLs.Users.URL_ModPwd3 before loading
 * it. Otherwise it loads URLs.Users.URL_ModPwd2. The back icon closes the activity.
 */
package cn.com.sylenor.rtx.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.api.ApiClient;
import cn.com.sylenor.rtx.api.URLs;
import cn.com.sylenor.rtx.server.AppContext;

public class UpdatePwdActivity extends CommonActivity implements View.OnClickListener {

    boolean mIsChangePwd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_agreement);

        findViewById(R.id.iv_back).setOnClickListener(this);

        mIsChangePwd = getIntent().getBooleanExtra("is_change_pwd", false);

        TextView tvTopName = findViewById(R.id.tv_topname);
        tvTopName.setText("重置密码");

        WebView webView = findViewById(R.id.web_content);

        // 启用JavaScript支持
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);


        if (mIsChangePwd){
            // Assigns the shared static field, so later readers of URL_ModPwd3 see this URL. The
            // %s is filled with the value returned by URLs.host.
            URLs.Users.URL_ModPwd3 = String.format("%s/common/Common/resetpw_new?imsi=" + ApiClient.getImsi() + "&token=" + AppContext.GetToken(), URLs.host("https://service.example"));
            // A literal "+" in a query string is decoded as a space, so "+" is escaped to %2B to
            // keep it intact.
            webView.loadUrl(URLs.Users.URL_ModPwd3.replace("+", "%2B"));
        }else {
            webView.loadUrl(URLs.Users.URL_ModPwd2.replace("+", "%2B"));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
