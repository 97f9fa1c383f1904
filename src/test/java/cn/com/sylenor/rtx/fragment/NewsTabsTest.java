/*
 * Robolectric tests of the news tab page and its focus page, all run with a member logged in. host
 * puts a fragment as the only page of a ViewPager on MyFragmentPagerAdapter and waits for its
 * view. Each test then polls with AppTestSupport.waitFor until lists fill before asserting. The
 * tests cover the two tabs and their content, a NewsTabs that replaces an earlier one loading its
 * own list, and an offline pull-down that keeps the rows already shown and resets the pull header.
 */
package cn.com.sylenor.rtx.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import cn.com.sylenor.rtx.AppTestSupport;
import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.adapters.MyFragmentPagerAdapter;

import static cn.com.sylenor.rtx.ui.NewsDetailActivity2Test.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsTabsTest {

    /** Shows the fragment as a tab host does: the one page of a pager on the app's pager adapter. */
    static <F extends Fragment> F host(F fragment) {
        // setup() takes the activity through to resumed, so fragments the pager adds get their
        // views created.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Logging in before the pager gets its adapter means the fragment is created under a
        // member session.
        AppTestSupport.login(activity, AppTestSupport.MEMBER);
        ViewPager pager = new ViewPager(activity);
        // The pager gets a generated id because fragment transactions add its pages into the
        // container by that id.
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        pager.setAdapter(new MyFragmentPagerAdapter(activity.getSupportFragmentManager(), Collections.singletonList(fragment)));
        // The pager creates its page only when it lays out, so the helper polls until the
        // fragment's view exists instead of returning straight away.
        AppTestSupport.waitFor(() -> fragment.getView() != null);
        return fragment;
    }

    @Test
    public void focusPagerAndListThenObservationSections() {
        NewsTabs tabs = host(new NewsTabs());
        TabLayout strip = tabs.getView().findViewById(R.id.tabs);
        assertEquals(2, strip.getTabCount());
        // Both tab titles are joined into one string, so one assert checks text and order: "焦点"
        // followed by "观察" gives "焦点观察".
        assertEquals("焦点观察", "" + strip.getTabAt(0).getText() + strip.getTabAt(1).getText());

        // Focus: page 1 of the focus news, in the picture pager and in the list.
        ListView list = tabs.getView().findViewById(R.id.list_news);
        // The wait needs both the adapter count and the laid-out child count, because getChildAt
        // below reads only rows the ListView has laid out.
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
        // The dot row under the picture pager holds two children here, the same count as the list
        // rows.
        assertEquals(2, ((ViewGroup) tabs.getView().findViewById(R.id.linear_dot)).getChildCount());
        assertEquals("上海螺纹钢现货价格小幅上涨", text(list.getChildAt(0).findViewById(R.id.tv_title)));
        assertEquals("青岛港铁矿石现货成交放量", text(list.getChildAt(1).findViewById(R.id.tv_title)));

        // Observation: one section per viewpoint column.
        strip.getTabAt(1).select();
        ViewGroup sections = tabs.getView().findViewById(R.id.main_content);
        // The observation sections are added only after the tab switch and its load, so the
        // container is polled until its first child appears.
        AppTestSupport.waitFor(() -> sections.getChildCount() > 0);
        assertEquals("钢材周评", text(sections.getChildAt(0).findViewById(R.id.tv_title)));
    }

    /** A new tab page put where the old one was shows its own 焦点 page. */
    @Test
    public void newTabsInTheOldPlaceShowItsOwnPages() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppTestSupport.login(activity, AppTestSupport.MEMBER);
        NewsTabs first = new NewsTabs();
        // commitNow adds the first NewsTabs synchronously, so its view exists before the wait
        // starts.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, first).commitNow();
        AppTestSupport.waitFor(() -> first.getView().findViewById(R.id.list_news) != null);
        NewsTabs again = new NewsTabs();
        // replace removes the first instance from the same container, and the wait then needs the
        // new instance's own list to reach two rows, not merely exist.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, again).commitNow();
        AppTestSupport.waitFor(() -> again.getView().findViewById(R.id.list_news) != null
                && ((ListView) again.getView().findViewById(R.id.list_news)).getCount() == 2);
    }

    /** Pulled down offline, the focus page shows what it keeps and closes its header. */
    @Test
    public void offlinePullClosesTheHeader() {
        View v = host(new NewsPage01()).getView();
        ListView list = v.findViewById(R.id.list_news);
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Clearing the active network makes the shadowed ConnectivityManager report no connection,
        // and this happens only after the first two rows have loaded.
        shadowOf((ConnectivityManager) v.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ViewGroup pull = v.findViewById(R.id.main_pull_refresh_view);
        // a finger pulls down from the list: the picture pager above it turns by itself and may keep the touch
        long t = SystemClock.uptimeMillis();
        // Twelve events 20 ms apart at x=100: DOWN at i=0 with y=230, ten MOVEs from y=270 up to
        // y=630, then UP at i=11 still at y=630, because i is capped at 10, giving a 400 px pull.
        for (int i = 0; i <= 11; i++)
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN
                    : i < 11 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 100, 230 + Math.min(i, 10) * 40, 0));
        // Idling lets the refresh attempt and its offline outcome run before the asserts.
        NewsFlashTest.idle();
        assertEquals(2, list.getAdapter().getCount());
        // The header's first child shows 下拉刷新 again, the text it has while closed.
        assertEquals("下拉刷新", text(pull.getChildAt(0)));
    }
}
