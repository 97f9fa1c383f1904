package cn.com.sylenor.rtx.ui;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.fragment.NewsFlash;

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
        HttpURLConnection c = (HttpURLConnection) new URL(page + "&ids=" + ids).openConnection();
        c.setRequestMethod("POST");
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Editing the flash categories in the web page replaces the tab's categories with the saved ones. */
    @Test
    public void savedCategoriesReplaceTheFlashTabs() throws Exception {
        MainActivity main = fresh();
        View v = tab(main, NewsFlash.class).getView();
        RecyclerView list = v.findViewById(R.id.list_news);
        until(() -> list.getAdapter().getItemCount() == 6);
        tap(v.findViewById(R.id.rv_sort_top2), R.id.tv_sort_name, "建筑钢材");
        until(() -> list.getAdapter().getItemCount() == 4);

        v.findViewById(R.id.sortTopView_kx).findViewById(R.id.iv_category).performClick();
        v.findViewById(R.id.tv_sort).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        WebView web = page.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url.contains("/common/Common/ChangeCategory?") && url.contains("&type=10"));
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.contains("value=\"1\" checked> 钢材") && html.contains("value=\"2\" checked> 炉料"));
        }
        // the page's script hands the saved answer to android.jsFun
        String answer = save(url, "2");
        Object android = shadowOf(web).getJavascriptInterface("android");
        Method jsFun = android.getClass().getMethod("jsFun", String.class);
        jsFun.setAccessible(true);
        jsFun.invoke(android, answer);
        until(page::isFinishing);

        assertEquals(List.of("炉料"), texts(v.findViewById(R.id.rv_sort_top1), R.id.tv_sort_name));
        RecyclerView drawer = v.findViewById(R.id.rv_category);
        assertEquals(List.of("炉料"), texts(drawer, R.id.tv_sort_title));
        // the app chip "全部" now means all of 炉料, not the sub-category picked before
        tap(v.findViewById(R.id.rv_sort_top3), R.id.tv_sort_name, "全部");
        until(() -> texts(list, R.id.tv_title).get(0).contains("青岛港PB粉成交放量"));
        assertEquals(4, list.getAdapter().getItemCount());
    }
}
