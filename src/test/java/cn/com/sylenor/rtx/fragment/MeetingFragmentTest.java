/*
 * Checks the meetings sub-tab of the home tab for a visitor: the type icons and the meeting list
 * load, scrolling to the end asks for a next page that is empty, and tapping a type or a meeting
 * opens the web view on its site. days builds the date-range text a meeting row shows, and
 * assertSite checks the screen that starts and the url it loads.
 */
package cn.com.sylenor.rtx.fragment;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.com.sylenor.rtx.AppTestSupport;
import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.ui.MainActivity;
import cn.com.sylenor.rtx.ui.WebViewActivity;

import static cn.com.sylenor.rtx.fragment.HomeFragmentTest.clickText;
import static cn.com.sylenor.rtx.fragment.HomeFragmentTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeetingFragmentTest {

    @Test
    public void meetingsSubTabListsMeetingsAndOpensTheirSites() {
        AppTestSupport.logout();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("IS_VISITOR", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        View total = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof HomeTotalFragment) total = f.getView();
        // The second sub-tab's header switches to the meetings, and its blue underline shows it is
        // the one selected.
        total.findViewById(R.id.linear_page2).performClick();
        HomeFragmentTest.idle();
        assertEquals(View.VISIBLE, total.findViewById(R.id.iv_blue_bottom2).getVisibility());
        RecyclerView meetings = total.findViewById(R.id.rv_meetings);
        RecyclerView types = total.findViewById(R.id.rv_meeting_icons);
        // Six texts are two meetings of three each: name, date range, place.
        AppTestSupport.waitFor(() -> texts(types).size() == 2 && texts(meetings).size() == 6);
        assertEquals(List.of("年会", "论坛"), texts(types));
        // Each meeting reads name, range, place; for example 钢材产业链论坛 runs from 2025-07-08 to
        // 2025-07-09 in 上海.
        assertEquals(List.of("行业年会", days("2025-11-20", "2025-11-22"), "北京", "钢材产业链论坛", days("2025-07-08", "2025-07-09"), "上海"), texts(meetings));
        // scrolling to the end asks for the next page, which is empty and adds nothing
        meetings.scrollBy(0, 1000);
        AppTestSupport.settle(1000);
        // The adapter holds three meetings; the rows on show are now the second and third, the
        // first having scrolled away.
        assertEquals(3, meetings.getAdapter().getItemCount());
        assertEquals(List.of("钢材产业链论坛", days("2025-07-08", "2025-07-09"), "上海", "铁矿石市场研讨会", days("2025-04-15", "2025-04-15"), "青岛"), texts(meetings));

        clickText(types, "年会");
        assertSite(main, "/page/annual");
        clickText(meetings, "铁矿石市场研讨会");
        assertSite(main, "/page/forum");
    }

    /**
     * Joins the two days with " - "; a one-day meeting repeats its day on both sides.
     */
    static String days(String start, String end) {
        return AppTestSupport.day(start) + " - " + AppTestSupport.day(end);
    }

    /** The next screen is the web view on the server's page, and it loads that page. */
    private static void assertSite(MainActivity main, String path) {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra("web_url");
        // The url must point at the local test server and end with the meeting's page path.
        assertTrue(url, url.startsWith("http://127.0.0.1:") && url.endsWith(path));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        // The web screen loads the intent's url unchanged.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
