/*
 * Tests the second article screen, opened as a news row opens it through
 * UIUtils.News.showNewsDetail. It checks the title and HTML body, toggling a favourite and a topic
 * follow against what the server returns, and the share dialog with no clients installed. It also
 * checks image taps through the page's script interface, links to other articles, the message for
 * a missing article, and that a reopened article shows the server's state. api queries the server
 * directly with the signed-in token, so the UI can be compared with the server. Each toggle is
 * undone before a test ends, and the starting state is read rather than assumed because the server
 * keeps it between tests.
 */
package cn.com.sylenor.rtx.ui;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.com.sylenor.rtx.AppTestSupport;
import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.dialog.ShareDialog;
import cn.com.sylenor.rtx.models.NewsItem;
import cn.com.sylenor.rtx.server.AppContext;
import cn.com.sylenor.rtx.uikit.UIUtils;
import cn.com.sylenor.rtx.widget.MJavascriptInterface;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivity2Test {

    /** Opens an article as a news row does: showNewsDetail, then the screen it starts. */
    static NewsDetailActivity2 open(int id, int appId) {
        // The main activity is never set up; it only serves as the context whose started intent
        // builds the article screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        NewsItem item = new NewsItem();
        item.ID = id;
        item.AppID = appId;
        item.Title = "全部";
        UIUtils.News.showNewsDetail(main, item);
        return Robolectric.buildActivity(NewsDetailActivity2.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Public and static so the other test classes reuse it through a static import.
     */
    public static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The latest toast's text (the app's toasts carry it in their own view). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // The app's toasts hold their text in a custom view, so the message view is looked up
        // inside it; with no toast yet this returns null.
        return t == null ? null : text(t.getView().findViewById(android.R.id.message));
    }

    /** The stand-in server's answer to the signed-in user. */
    static String api(String path) throws Exception {
        // The base URL comes from the rtx.server system property, and the bearer header uses the
        // current token, so this only works after a login. A non-2xx reply makes getInputStream
        // throw.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("rtx.server") + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + AppContext.GetToken());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static boolean favourite(int id) throws Exception {
        // A plain substring check on the raw JSON; the trailing comma keeps id 4 from also
        // matching 41 or 42.
        return api("/api/Users/GetFaveoriteList?pindex=1&token=" + AppContext.GetToken()).contains("\"ID\":" + id + ",");
    }

    static boolean starred(ImageView star) {
        // Starred means the drawable was created from the selected-star resource, whatever the
        // starting state was.
        return shadowOf(star.getDrawable()).getCreatedFromResId() == R.mipmap.icon_star_sel;
    }

    @Test
    public void readFavouriteFollowShareAndTapAnImage() throws Exception {
        AppTestSupport.login(Robolectric.buildActivity(MainActivity.class).get(), AppTestSupport.MEMBER);
        NewsDetailActivity2 a = open(4, 201);
        TextView title = a.findViewById(R.id.tv_title);
        // The article loads asynchronously, and a non-empty title marks the load as done.
        AppTestSupport.waitFor(() -> title.getText().length() > 0);
        assertEquals("青岛港铁矿石现货成交放量", title.getText().toString());
        WebView web = a.findViewById(R.id.web_content);
        // The body is loaded as data with a base URL; it must carry the price text and the second
        // image's path.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("765元/湿吨") && html.contains("/img/news-4-2.png"));
        // The shadow WebView does not render, so the page-finished callback is invoked by hand; it
        // is what hides the loading mask.
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        assertEquals(View.GONE, a.findViewById(R.id.linear_mask).getVisibility());

        // Favourite: the star and the server's list agree, and a second tap undoes it.
        ImageView star = a.findViewById(R.id.iv_collect);
        // The starting state is read, not assumed, because favourites persist on the server across
        // tests.
        boolean before = starred(star);
        a.findViewById(R.id.linear_collect).performClick();
        AppTestSupport.waitFor(() -> starred(star) != before);
        // After the first tap the server's favourite list must agree with the flipped star.
        assertEquals(!before, favourite(4));
        a.findViewById(R.id.linear_collect).performClick();
        AppTestSupport.waitFor(() -> starred(star) == before);
        assertEquals(before, favourite(4));

        // Follow the article's topic.
        assertEquals("铁矿港口", text(a.findViewById(R.id.tv_tag_title)));
        TextView hint = a.findViewById(R.id.tv_star_hint);
        String shown = text(hint);
        a.findViewById(R.id.linear_tag_layout).performClick();
        // The follow reply changes the hint text. The server's topic list must hold the tag
        // exactly when the hint reads "已关注".
        AppTestSupport.waitFor(() -> !text(hint).equals(shown));
        assertEquals(text(hint).equals("已关注"), api("/api/v2/Concern/GetZXTagList?imsi=1").contains("铁矿港口"));
        a.findViewById(R.id.linear_tag_layout).performClick();
        AppTestSupport.waitFor(() -> text(hint).equals(shown));

        // Share: neither WeChat nor QQ is installed here, and the dialog says so.
        a.findViewById(R.id.linear_share).performClick();
        // The cast fails the test if the latest dialog is not the share dialog.
        ShareDialog share = (ShareDialog) ShadowDialog.getLatestDialog();
        share.findViewById(R.id.im_tencent_wx).performClick();
        AppTestSupport.waitFor(() -> "您还未安装微信客户端".equals(toast()));
        share.findViewById(R.id.im_tencent_qq).performClick();
        AppTestSupport.waitFor(() -> "您还未安装QQ客户端".equals(toast()));

        // Tapping an image (the page's script calls imagelistener) opens the browser on it.
        String second = System.getProperty("rtx.server") + "/img/news-4-2.png";
        ((MJavascriptInterface) shadowOf(web).getJavascriptInterface("imagelistener")).openImage(second);
        Intent photos = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoBrowserActivity.class.getName(), photos.getComponent().getClassName());
        assertArrayEquals(new String[]{second.replace("-2", ""), second}, photos.getStringArrayExtra("imageUrls"));
        assertEquals(second, photos.getStringExtra("curImageUrl"));
    }

    @Test
    public void aLinkOpensTheArticleItNamesAndAMissingArticleSaysSo() {
        AppTestSupport.login(Robolectric.buildActivity(MainActivity.class).get(), AppTestSupport.MEMBER);
        NewsDetailActivity2 a = open(2, 102);
        WebView web = a.findViewById(R.id.web_content);
        AppTestSupport.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Returning true means the WebView does not navigate. The article number in the link, 1
        // here, opens a new article screen.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://news.example/news/1.html"));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsDetailActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("news_id", 0));
        // A link that names no article in the page stays put.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://news.example/other.html"));
        assertNull(shadowOf(a).getNextStartedActivity());

        // Id 9999 names no article, so the screen shows the message and keeps its mask.
        NewsDetailActivity2 missing = open(9999, 101);
        TextView help = missing.findViewById(R.id.tv_help);
        AppTestSupport.waitFor(() -> help.getText().length() > 0);
        assertEquals("该资讯不存在或已删除", help.getText().toString());
        assertEquals(View.VISIBLE, missing.findViewById(R.id.linear_mask).getVisibility());
    }

    @Test
    public void reopenedArticleShowsItsFavouriteAndFollowAsTheServerHasThem() {
        AppTestSupport.login(Robolectric.buildActivity(MainActivity.class).get(), AppTestSupport.MEMBER);
        NewsDetailActivity2 a = open(4, 201);
        AppTestSupport.waitFor(() -> text(a.findViewById(R.id.tv_title)).length() > 0);
        ImageView star = a.findViewById(R.id.iv_collect);
        TextView hint = a.findViewById(R.id.tv_star_hint);
        boolean starredBefore = starred(star);
        String followBefore = text(hint);
        a.findViewById(R.id.linear_collect).performClick();
        a.findViewById(R.id.linear_tag_layout).performClick();
        // Both toggles must have landed on the server before the article is reopened, or the new
        // screen could read the old state.
        AppTestSupport.waitFor(() -> starred(star) != starredBefore && !text(hint).equals(followBefore));

        // A fresh screen loads its state from the server, which is what makes this comparison
        // meaningful.
        NewsDetailActivity2 again = open(4, 201);
        AppTestSupport.waitFor(() -> text(again.findViewById(R.id.tv_title)).length() > 0);
        ImageView star2 = again.findViewById(R.id.iv_collect);
        TextView hint2 = again.findViewById(R.id.tv_star_hint);
        assertEquals(!starredBefore, starred(star2));
        assertEquals(text(hint), text(hint2));
        // Both back as they were.
        again.findViewById(R.id.linear_collect).performClick();
        again.findViewById(R.id.linear_tag_layout).performClick();
        AppTestSupport.waitFor(() -> starred(star2) == starredBefore && text(hint2).equals(followBefore));
    }
}
