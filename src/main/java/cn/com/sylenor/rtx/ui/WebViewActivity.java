/*
 * Loads web content into a WebView in one of two modes. A non-zero help_id extra makes it fetch a
 * help article and render its HTML. Otherwise it loads the web_url extra and remembers the type
 * extra. Pages can call the "android" bridge's jsFun, which posts an EventBusBean carrying that
 * type and the page's JSON, then closes the activity. Link clicks stay inside the WebView.
 */
package cn.com.sylenor.rtx.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.api.ApiClient;
import cn.com.sylenor.rtx.api.URLs;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.EventBusBean;
import cn.com.sylenor.rtx.models.HelpDetailBean;
import cn.com.sylenor.rtx.server.AppContext;

import com.alibaba.fastjson.JSON;

import org.greenrobot.eventbus.EventBus;
import org.xutils.http.RequestParams;

/**
 * 加载WebView控件
 */
public class WebViewActivity extends AppCompatActivity {

    private WebView mWebView;

    ImageView ivBack;

    /**
     * Zero means no help article was requested, which selects URL mode.
     */
    int helpId = 0;

    String url = "";

    /**
     * Sent back with any JavaScript result so receivers can tell requests apart. It is only read
     * from the intent in URL mode, so it stays 0 for help articles.
     */
    int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        ivBack = findViewById(R.id.iv_back);
        mWebView = (WebView) findViewById(R.id.webView);
        // 启用JavaScript支持
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // 添加JavaScript接口到WebView
        mWebView.addJavascriptInterface(new MyJavascriptInterface(), "android");

        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 返回true表示在WebView中打开链接
                view.loadUrl(url);
                // The URL is loaded here, and returning true stops the system from also handing
                // the link to another app.
                return true;
            }
        });

        helpId = getIntent().getIntExtra("help_id",0);


        if (helpId != 0){
            getHelpHtml();
        }else {
            url = getIntent().getStringExtra("web_url");
            type = getIntent().getIntExtra("type",0);
            // A missing or empty web_url leaves the WebView blank.
            if (!TextUtils.isEmpty(url)) {
                String encodedUrl = url.replace("+", "%2B");
                mWebView.loadUrl(encodedUrl);
            }
        }



    }

    /**
     * Sends a GET to HELP_DETAIL_URL with a Bearer token header and imsi and id query parameters.
     * On success it renders returnValue.txtContent as UTF-8 HTML with a null base URL. If
     * returnValue is null, nothing is shown.
     */
    private void getHelpHtml() {
        RequestParams entityRP = new RequestParams(URLs.Users.HELP_DETAIL_URL);
        entityRP.addHeader("Authorization", "Bearer " + AppContext.GetToken());
        entityRP.addQueryStringParameter("imsi",ApiClient.getImsi());
        entityRP.addQueryStringParameter("id",helpId);

        ApiClient.HttpGet(entityRP, new QueryCallBack() {
            @Override
            public void onSuccess(String result) {
                HelpDetailBean bean = JSON.parseObject(result,HelpDetailBean.class);
                if (bean.returnValue != null){
                    // 加载HTML字符串到WebView
                    mWebView.loadDataWithBaseURL(null, bean.returnValue.txtContent, "text/html", "UTF-8", null);
                }
            }

            @Override
            public void onFinished() {

            }
        });

    }

    // 自定义JavaScript接口
    private class MyJavascriptInterface {
        /**
         * Exposed to page script as android.jsFun(json). Android invokes JavascriptInterface
         * methods on a WebView background thread, not the UI thread. After posting the event,
         * finish() closes the screen.
         */
        @JavascriptInterface
        public void jsFun(String jsonString) {
            EventBusBean eventBusBean = new EventBusBean();
            // Copies the type taken from the intent, 0 in help mode.
            eventBusBean.type = type;
            eventBusBean.json = jsonString;
            EventBus.getDefault().post(eventBusBean);

            finish();

        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Set on every onStart. Each call replaces the previous listener.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
