/*
 * Checks the category page opened from a news tab's drawer, and what happens when a choice is
 * saved there. saveInPage() opens the page, POSTs the chosen ids to the same server address the
 * WebView loaded, and passes the server's answer to the WebView's "android" JavaScript interface.
 * That is the hand-off the page's script would make. The tests then check that the tab's top
 * categories, drawer and list reload with the saved categories.
 */
package cn.com.sylenor.rtx.ui;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.fragment.NewsFlash;
import cn.com.sylenor.rtx.fragment.NewsVisionTest;

import static cn.com.sylenor.rtx.fragment.NewsFlashTest.fresh;
import static cn.com.sylenor.rtx.fragment.NewsFlashTest.tab;
import static cn.com.sylenor.rtx.fragment.NewsFlashTest.tap;
import static cn.com.sylenor.rtx.fragment.NewsFlashTest.texts;
import static cn.com.sylenor.rtx.fragment.NewsFlashTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewCategoryTest {

    /** What the page's script sends on "保存": the same address with the ticked ids. */
    static String save(String page, String ids) throws IOException {
        // The page address already carries a query string, so the ids are joined with "&"; the
        // whole request is sent as a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(page + "&ids=" + ids).openConnection();
        c.setRequestMethod("POST");
        // try-with-resources closes the response stream once the body has been read as UTF-8.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** From the tab's drawer, 分类设置 opens the category page of this type; saving there hands the answer back. */
    static void saveInPage(MainActivity main, View v, int sortView, String type, String ids) throws Exception {
        // The category icon inside the given sort view opens the drawer, and tv_sort in the drawer
        // starts the category page.
        v.findViewById(sortView).findViewById(R.id.iv_category).performClick();
        v.findViewById(R.id.tv_sort).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        WebView web = page.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        // The page must load the ChangeCategory address for the type asked for, for example
        // "&type=10" for flash news.
        assertTrue(url.contains("/common/Common/ChangeCategory?") && url.contains("&type=" + type));
        // the page's script hands the saved answer to android.jsFun
        String answer = save(url, ids);
        // The interface object is reached by reflection. setAccessible lets jsFun be invoked even
        // when the object's class is not public to this package.
        Object android = shadowOf(web).getJavascriptInterface("android");
        Method jsFun = android.getClass().getMethod("jsFun", String.class);
        jsFun.setAccessible(true);
        jsFun.invoke(android, answer);
        // The page finishes after receiving the answer; waiting for that makes sure the hand-off
        // was processed before the caller's assertions.
        until(page::isFinishing);
    }

    /** Saving the flash categories replaces the tab's categories and reloads the list with them. */
    @Test
    public void savedCategoriesReplaceTheFlashTabs() throws Exception {
        MainActivity main = fresh();
        View v = tab(main, NewsFlash.class).getView();
        RecyclerView list = v.findViewById(R.id.list_news);
        // Unfiltered, the flash list holds 6 items. Tapping the "建筑钢材" sub-category narrows it to
        // 4.
        until(() -> list.getAdapter().getItemCount() == 6);
        tap(v.findViewById(R.id.rv_sort_top2), R.id.tv_sort_name, "建筑钢材");
        until(() -> list.getAdapter().getItemCount() == 4);

        // Saving ids "2" for type 10 leaves "炉料" as the only top category and the only drawer
        // entry.
        saveInPage(main, v, R.id.sortTopView_kx, "10", "2");
        assertEquals(List.of("炉料"), texts(v.findViewById(R.id.rv_sort_top1), R.id.tv_sort_name));
        RecyclerView drawer = v.findViewById(R.id.rv_category);
        assertEquals(List.of("炉料"), texts(drawer, R.id.tv_sort_title));
        // the list now holds all of 炉料, not the sub-category picked before
        until(() -> texts(list, R.id.tv_title).get(0).contains("青岛港PB粉成交放量"));
        // Four items again, but now they are the whole of 炉料, whose first title is the one waited
        // for above.
        assertEquals(4, list.getAdapter().getItemCount());
    }

    /** Saving the viewpoint categories reloads the 视点 list with the saved ones. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void savedCategoriesReloadTheViewpoints() throws Exception {
        // This test runs on a 360×720 dp screen configuration. It saves id "6" for type 20 from
        // the 视点 tab and expects "炉料观点" as the top category, with a list starting with "铁矿观点".
        MainActivity main = fresh();
        View v = NewsVisionTest.open(main);
        saveInPage(main, v, R.id.sortTopView_sd, "20", "6");
        RecyclerView list = v.findViewById(R.id.rv_vision);
        until(() -> texts(list, R.id.tv_vision_title).get(0).startsWith("铁矿观点"));
        assertEquals(List.of("炉料观点"), texts(v.findViewById(R.id.rv_sort_top1), R.id.tv_sort_name));
    }
}
