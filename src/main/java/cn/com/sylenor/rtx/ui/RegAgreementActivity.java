/*
 * Shows the privacy policy or the user agreement in a JavaScript-enabled web view, chosen by the
 * privacyIndex extra. After a page finishes loading, it polls once a second on the UI thread until
 * the surrounding scroll view has been scrolled to the bottom. The isPolling flag keeps the shared
 * timer from being scheduled more than once, even though onPageFinished can fire several times,
 * and onDestroy cancels the timer.
 */
package cn.com.sylenor.rtx.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.api.URLs;
import cn.com.sylenor.rtx.uikit.LogHelper;
import cn.com.sylenor.rtx.widget.NewWebView;

import java.util.Timer;
import java.util.TimerTask;

public class RegAgreementActivity extends CommonActivity implements View.OnClickListener {

    private NewWebView mWebView;
    private ScrollView mSv;
    private int registerType;
    /**
     * One timer runs the bottom-of-page poll. Once it is cancelled, here or in onDestroy, it is
     * not scheduled again because isPolling is already true by then.
     */
    private final Timer timer = new Timer();
    private boolean isPolling = false;
    private boolean isFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_agreement);

        findViewById(R.id.iv_back).setOnClickListener(this);
        TextView tvTopName = findViewById(R.id.tv_topname);
        tvTopName.setText("用户协议及隐私政策");
        mSv = findViewById(R.id.sv_mainpanel);
        mWebView = findViewById(R.id.web_content);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        registerType = getIntent().getIntExtra("register_type", 0);
        int privacyIndex = getIntent().getIntExtra("privacyIndex", 1);
        // Any privacyIndex other than 1 or 2 loads nothing and leaves the view blank. A missing
        // extra defaults to 1, the privacy policy.
        if (privacyIndex == 1) {
            //隐私协议
            mWebView.loadUrl(URLs.host("https://docs.example") + "/issue/PrivacyPolicy.html");
        } else if (privacyIndex == 2) {
            //用户协议
            mWebView.loadUrl(URLs.host("https://docs.example") + "/issue/Agreement.html");
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true stops the web view from following links inside the document, so
                // the reader stays on the loaded page.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // First poll runs 500 ms after the first finish, then once every 1000 ms.
                if (!isPolling) timer.scheduleAtFixedRate(task, 500, 1000);
                isPolling = true;
            }
        });
    }

    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // The timer thread must not touch views, so the measurements and the cancel run on the
            // UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //获取ScrollView滚动的距离
                    long scrollY = mSv.getScrollY();
                    //获取webview高度
                    long webViewHeight = mWebView.getHeight();
                    //获取ScrollView高度
                    long height = mSv.getHeight();

                    // The bottom counts as reached once the scroll offset covers the web view
                    // height minus the visible scroll height. For example, a 3000 px page in a
                    // 1200 px scroll view stops polling once scrollY reaches 1800.
                    if (scrollY >= ((webViewHeight - height))) {
                        timer.cancel();
                        isFinish = true;
                    }
                    LogHelper.d("RegAgree", "onScrollChanged:" + scrollY + "|" + webViewHeight + "|sv:" + height);
                }
            });
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the polling when the reader leaves before reaching the bottom; a page that
        // finishes loading after this starts none.
        isPolling = true;
        timer.cancel();
        super.onDestroy();
    }
}
