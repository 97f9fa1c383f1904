/*
 * Checks the data tab of the main screen, index 3, for members: browsing index families, opening
 * an index's detail screen with the ids it carries, editing the followed indices through the web
 * page's JavaScript bridge, reloading by date, and the tips shown to a lapsed account or one
 * signed in elsewhere. indexTab switches to the tab, next drains the launched screens down to the
 * last one, and assertDetail checks the detail intent's four extras. Server calls go through
 * IndexDetailActivityTest.call, and freshMember sets up a newly registered member.
 */
package cn.com.sylenor.rtx.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.sylenor.rtx.AppTestSupport;
import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.ui.IndexDetailActivity;
import cn.com.sylenor.rtx.ui.MainActivity;
import cn.com.sylenor.rtx.ui.WebViewActivity;

import static cn.com.sylenor.rtx.ui.IndexDetailActivityTest.call;
import static cn.com.sylenor.rtx.ui.IndexDetailActivityTest.freshMember;
import static cn.com.sylenor.rtx.ui.IndexDetailActivityTest.pickLatestDate;
import static cn.com.sylenor.rtx.ui.IndexDetailActivityTest.tap;
import static cn.com.sylenor.rtx.ui.IndexDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IndexFragmentTest {

    /** Main screen of a member, on tab 3 (数据). */
    private static View indexTab(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.tabbar)).getChildAt(3).performClick();
        // Takes the fourth fragment of the activity's manager as the data tab, so it relies on the
        // order the tab fragments were added.
        return main.getSupportFragmentManager().getFragments().get(3).getView();
    }

    /**
     * Empties the queue of started screens and returns the latest one, or null if none started, so
     * each later call sees only what came after.
     */
    private static Intent next(Activity a) {
        Intent last = null;
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) last = i;
        return last;
    }

    /**
     * Each extra defaults to 0, so one that is absent fails unless 0 is expected.
     */
    private static void assertDetail(Intent i, int appid, int pid, int customId, int tab) {
        assertEquals(IndexDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(appid, i.getIntExtra("index_appid", 0));
        assertEquals(pid, i.getIntExtra("index_pid", 0));
        assertEquals(customId, i.getIntExtra("index_customid", 0));
        assertEquals(tab, i.getIntExtra("index_title", 0));
    }

    @Test
    public void memberBrowsesFamiliesOpensDetailAndEditsIndices() {
        freshMember();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = indexTab(main);
        AppTestSupport.waitFor(() -> text(page, "钢材价格指数") != null);
        // Clears screens started while the tab loaded, so the tap's intent is the one read next.
        next(main);
        tap(page, "螺纹钢");
        // The 螺纹钢 row carries appid 3001, pid 31, custom id 301 and tab 1.
        assertDetail(next(main), 3001, 31, 301, 1);

        tap(page, "产品库存");
        AppTestSupport.waitFor(() -> text(page, "社会库存") != null);
        assertEquals("产品库存", ((TextView) page.findViewById(R.id.tv_zs_tabName)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.tv_hint)).getText().toString().contains("每周五"));
        // The red dot marks daily rows on the inventory and load tabs.
        View daily = (View) text(page, "热卷库存").getParent(), weekly = (View) text(page, "螺纹钢库存").getParent();
        assertEquals(View.VISIBLE, daily.findViewById(R.id.tv_dot).getVisibility());
        assertEquals(View.INVISIBLE, weekly.findViewById(R.id.tv_dot).getVisibility());
        tap(page, "热卷库存");
        assertDetail(next(main), 3003, 34, 322, 3);

        // Edit my indices: the category page of the family on show keeps one group, then hands its answer back.
        RecyclerView groups = page.findViewById(R.id.rv_attention);
        tap(page, "价格指数");
        AppTestSupport.waitFor(() -> text(page, "钢材价格指数") != null);
        // Before the edit the tab lists two groups.
        assertEquals(2, groups.getAdapter().getItemCount());
        page.findViewById(R.id.tv_setting).performClick();
        Intent edit = next(main);
        assertEquals(WebViewActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(3001, edit.getIntExtra("type", 0));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, edit).setup().get();
        // Saves index 31 alone through the page's own url and passes the server's JSON answer to
        // the bridge, as the web page would.
        String saved = call("POST", edit.getStringExtra("web_url") + "&ids=31").toJSONString();
        // The bridge is the object registered under the name "android"; setAccessible lets the
        // reflective call through even if its class is not public.
        Object bridge = shadowOf((WebView) web.findViewById(R.id.webView)).getJavascriptInterface("android");
        try {
            java.lang.reflect.Method js = bridge.getClass().getMethod("jsFun", String.class);
            js.setAccessible(true);
            js.invoke(bridge, saved);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The answer leaves one group, and handing it back finishes the web screen.
        AppTestSupport.waitFor(() -> groups.getAdapter().getItemCount() == 1);
        assertTrue(text(page, "钢材价格指数") != null);
        assertTrue(web.isFinishing());

        // A picked date reloads the tab on show.
        page.findViewById(R.id.rb_date).performClick();
        pickLatestDate();
        // The list hides while the picked date reloads and shows again once the answer is in.
        assertEquals(View.GONE, groups.getVisibility());
        AppTestSupport.waitFor(() -> groups.getVisibility() == View.VISIBLE);
        assertEquals(1, groups.getAdapter().getItemCount());
    }

    /** A lapsed account gets the server's tip over the mask instead of the list. */
    @Test
    public void expiredAccountSeesTheServersTip() {
        AppTestSupport.login(Robolectric.buildActivity(Activity.class).setup().get(), AppTestSupport.EXPIRED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = indexTab(main);
        TextView help = page.findViewById(R.id.tv_help);
        // The tip is posted 200 ms after the answer: let the main looper's clock run too.
        AppTestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Any text at all in the tip ends the wait.
            return help.length() > 0;
        });
        assertEquals(View.VISIBLE, help.getVisibility());
        assertTrue(help.getText().toString().contains("到期"));
        // The list stays hidden and none of its groups are shown.
        assertEquals(View.GONE, page.findViewById(R.id.rv_attention).getVisibility());
        assertNull(text(page, "钢材价格指数"));
    }

    /** Signed in on another phone: the tab's answer (220) ends its loading and puts the list back under the dialog. */
    @Test
    public void answerWithoutDataEndsTheLoading() {
        String mobile = freshMember();
        // The same mobile signs in with another phone's imsi, so the session this app holds is no
        // longer the current one.
        call("GET", "/api/v2/Account/Login?imsi=another-phone&pwd=" + AppTestSupport.PASSWORD + "&mobile=" + mobile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = indexTab(main);
        // The mask going away marks the end of loading.
        AppTestSupport.waitFor(() -> page.findViewById(R.id.linear_mask).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.rv_attention).getVisibility());
    }
}
