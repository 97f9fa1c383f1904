package cn.com.sylenor.rtx.widget;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import cn.com.sylenor.rtx.ui.PhotoBrowserActivity;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * The "imagelistener" object of the article WebView. A tapped image opens PhotoBrowserActivity
 * with all image URLs of the article and the tapped one.
 */
public class MJavascriptInterface {
    private final Context context;
    private final String[] imageUrls;

    public MJavascriptInterface(Context context, String html) {
        this.context = context;
        Elements imgs = Jsoup.parse(html).getElementsByTag("img");
        imageUrls = new String[imgs.size()];
        for (int i = 0; i < imgs.size(); i++) {
            Element img = imgs.get(i);
            imageUrls[i] = img.attr("src");
        }
    }

    @JavascriptInterface
    public void openImage(String img) {
        Intent intent = new Intent(context, PhotoBrowserActivity.class);
        intent.putExtra("imageUrls", imageUrls);
        intent.putExtra("curImageUrl", img);
        context.startActivity(intent);
    }
}
