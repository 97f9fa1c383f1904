package cn.com.sylenor.rtx.widget;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of the article screens. Links in the article are not followed in the WebView but
 * handed to overLoading. When the page has finished, every image is made to report a tap to the
 * "imagelistener" object (MJavascriptInterface), then onFinished is called.
 */
public class MyWebViewClient extends WebViewClient {
    private final ResultCallback callback;

    public interface ResultCallback {
        //文章内链接被点击
        void overLoading(String url);

        //页面加载完成
        void onFinished();
    }

    public MyWebViewClient(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        callback.overLoading(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        view.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName(\"img\");"
                + "for(var i=0;i<objs.length;i++){"
                + "objs[i].onclick=function(){window.imagelistener.openImage(this.src);};"
                + "}})()");
        callback.onFinished();
    }
}
