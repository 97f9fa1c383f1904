/*
 * Tests the news list screen, opened through UIUtils.News.showNewsMore from a signed-in main
 * screen. It checks the rows, date-range filtering through a calendar dialog and clearing that
 * filter. It also checks opening a row, asking again for a page that failed, and that a search
 * masks only its own list. rows and title read the adapter and the laid-out children, and tap
 * finds a calendar cell by its date tag. moreAfterAFailure swaps the process-wide ProxySelector to
 * make one endpoint fail, and restores it in finally. The helpers are static and package-visible
 * so other tests can reuse them.
 */
package cn.com.sylenor.rtx.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.timessquare.CalendarPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.com.sylenor.rtx.AppTestSupport;
import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.uikit.UIUtils;

import static cn.com.sylenor.rtx.ui.NewsDetailActivity2Test.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    /**
     * The adapter count includes headers and footers. With one header, two articles and one footer
     * the count is 4 and this returns 2.
     */
    static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Rows are offset by the header count and must already be laid out as children; otherwise
     * getChildAt returns null. This is why the tests also wait on getChildCount.
     */
    static String title(ListView list, int row) {
        return text(list.getChildAt(row + list.getHeaderViewsCount()).findViewById(R.id.tv_title));
    }

    /** Taps the day this many days from today in the picker's month grids. */
    static void tap(CalendarPickerView picker, int days) {
        // Cells are tagged with the Date of the day at midnight, so every time field, milliseconds
        // included, is zeroed for equals() to match the tag.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Each month grid is built afresh by the adapter and searched for the tagged cell; the
        // first match is clicked and the search stops.
        for (int i = 0; i < picker.getAdapter().getCount(); i++) {
            View cell = picker.getAdapter().getView(i, null, picker).findViewWithTag(c.getTime());
            if (cell != null) {
                cell.performClick();
                return;
            }
        }
        // Reached only when no month in the picker holds the day, for example a day outside the
        // picker's range.
        fail("no such day");
    }

    @Test
    public void browseFilterByDatesAndOpen() {
        // Opened as a section's "more" link opens it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        // The list loads as a signed-in member, so login must come before the screen is built.
        AppTestSupport.login(main, AppTestSupport.MEMBER);
        UIUtils.News.showNewsMore(main, 102, "钢厂动态");
        NewsActivity a = Robolectric.buildActivity(NewsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("钢厂动态", text(a.findViewById(R.id.tv_topname)));
        ListView list = a.findViewById(R.id.list_news);
        // Counting two adapter rows is not enough; the children must also exist before title() can
        // read them.
        AppTestSupport.waitFor(() -> rows(list) == 2 && list.getChildCount() > 2);
        assertEquals("某钢厂6月中旬螺纹钢出厂价上调", title(list, 0));
        assertEquals("钢厂5月检修情况汇总", title(list, 1));

        // The last three days only: the newest seed day, today, holds the first.
        RadioButton date = a.findViewById(R.id.rb_date);
        date.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        CalendarPickerView picker = d.findViewById(R.id.calendar_picker);
        // The first tap sets the range start three days back and the second sets the end at today;
        // the right button then confirms the range.
        tap(picker, -3);
        tap(picker, 0);
        d.findViewById(R.id.right_button).performClick();
        AppTestSupport.waitFor(() -> rows(list) == 1);
        assertEquals("某钢厂6月中旬螺纹钢出厂价上调", title(list, 0));
        assertTrue(date.isChecked());
        // The set range's icon shows on the title bar, in another colour than the cleared one.
        int set = ((GradientDrawable) date.getBackground()).getColor().getDefaultColor();
        // The icon's colour with a range set must differ from #3976F6, the colour it is compared
        // against here.
        assertNotEquals(Color.parseColor("#3976F6"), set);

        // Cleared, the whole section is back.
        date.performClick();
        d = ShadowDialog.getLatestDialog();
        // The left button clears the selected range and the right one applies it, which removes
        // the filter.
        d.findViewById(R.id.left_button).performClick();
        d.findViewById(R.id.right_button).performClick();
        AppTestSupport.waitFor(() -> rows(list) == 2 && list.getChildCount() > 2);
        assertFalse(date.isChecked());
        assertNotEquals(set, ((GradientDrawable) date.getBackground()).getColor().getDefaultColor());

        // Opening a row greys its title and starts the article.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals(Color.GRAY, ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getCurrentTextColor());
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsDetailActivity2.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("news_id", 0));
    }

    /**
     * Taps the list's "查看更多" footer once while the network is down for the list's pages and once when
     * it is back. Waits for the failure to be told (a toast) and returns the query of the page asked next.
     */
    static String moreAfterAFailure(ListView list) {
        // The flag is a one-element array so the anonymous selector can read the value the test
        // thread flips later.
        boolean[] down = {true};
        // select() runs on network threads while the test thread reads the size, so a
        // copy-on-write list keeps both sides consistent.
        List<URI> asked = new CopyOnWriteArrayList<>();
        ProxySelector old = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (!uri.getPath().endsWith("/GetFlashPageList")) return List.of(Proxy.NO_PROXY);
                asked.add(uri);
                return List.of(down[0] ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)) : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            // The footer is the list's last child, and its first child is the clickable view whose
            // text reads "查看更多" when idle.
            View footer = ((ViewGroup) list.getChildAt(list.getChildCount() - 1)).getChildAt(0);
            // Toasts are compared by identity, so any new toast, whatever its text, counts as the
            // failure being reported.
            Toast before = ShadowToast.getLatestToast();
            footer.performClick();
            AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != before);
            down[0] = false;
            // n marks the requests made so far; asked.get(n) is then the first page request of the
            // retry.
            int n = asked.size();
            footer.performClick();
            // The wait holds until a new request is recorded and the footer shows its idle label
            // again, meaning the retried load has finished.
            AppTestSupport.waitFor(() -> asked.size() > n && "查看更多".equals(text(footer)));
            return asked.get(n).getQuery();
        } finally {
            // The default selector is JVM-wide, so it is restored even if a wait fails; otherwise
            // later tests would also lose the network.
            ProxySelector.setDefault(old);
        }
    }

    static NewsActivity open(MainActivity main, int appId) {
        UIUtils.News.showNewsMore(main, appId, "钢厂动态");
        return Robolectric.buildActivity(NewsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aPageThatFailsIsToldAndAskedForAgain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        AppTestSupport.login(main, AppTestSupport.MEMBER);
        ListView list = open(main, 102).findViewById(R.id.list_news);
        AppTestSupport.waitFor(() -> rows(list) == 2 && list.getChildCount() > 2);
        String query = moreAfterAFailure(list);
        // The retry must ask for page 2 again, not skip to 3. pindex=2 must stand as a whole
        // parameter: "pindex=2&psize=10" matches, while "pindex=20" does not.
        assertTrue(query, query.matches("(.*&)?pindex=2(&.*)?"));
    }

    @Test
    public void aSecondListLeavesTheFirstOnesMaskAlone() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        AppTestSupport.login(main, AppTestSupport.MEMBER);
        NewsActivity first = open(main, 102);
        // Two screens for different sections are open at once; both must load before the search so
        // only the first list's mask changes.
        NewsActivity second = open(main, 101);
        AppTestSupport.waitFor(() -> rows(first.findViewById(R.id.list_news)) == 2 && rows(second.findViewById(R.id.list_news)) == 2);
        // A search in the first list masks that list while it loads, and not the second.
        ((SearchView) first.findViewById(R.id.sv_search)).setQuery("持稳", true);
        // Read right after submitting the query, before the load can finish, so the first mask is
        // still showing.
        assertEquals(View.VISIBLE, first.findViewById(R.id.linear_mask).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.linear_mask).getVisibility());
        AppTestSupport.waitFor(() -> first.findViewById(R.id.linear_mask).getVisibility() == View.GONE);
    }
}
