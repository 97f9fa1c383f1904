/*
 * Tests the favourites list end to end. Four favourite calls go through
 * NewsDetailActivity2Test.api as an expired-account user, and the list is opened from
 * MainActivity's favourite entry, with rows read by position. The test opens the first row,
 * refreshes with a synthetic pull gesture, and expects that row to turn grey. It then removes the
 * row through its swipe menu and checks on the list, then on the server, that article 3 is gone
 * while 9 remains.
 */
package cn.com.sylenor.rtx.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.sylenor.rtx.AppTestSupport;
import cn.com.sylenor.rtx.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavsActivityTest {

    static TextView title(ListView list, int row) {
        // Turns a data row into a child index: headers come first and children start at the first
        // visible position; one header with first visible 0 makes row 0 child 1.
        return list.getChildAt(row + list.getHeaderViewsCount() - list.getFirstVisiblePosition()).findViewById(R.id.tv_title);
    }

    /** A finger dragged down from the top of the list and let go. */
    static void pull(ListView list) {
        // All four events share one down time, and y moves 5 → 200 → 400 before the finger lifts
        // at 400, making a downward drag from the list's top.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 20, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 20, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 20, 400, 0));
    }

    @Test
    public void listOpenAndRemoveFavourites() throws Exception {
        // This MainActivity is only built, not set up, and serves as the context for the login
        // before the real screen is created.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        AppTestSupport.login(main, AppTestSupport.EXPIRED);
        // The newest two favourites: 3 saved after 9, so 3 comes first.
        for (String q : new String[]{"3&typeid=2", "9&typeid=2", "9&typeid=1", "3&typeid=1"})
            NewsDetailActivity2Test.api("/api/v2/User/FavoriteByUserNews?imsi=1&appid=103&newsid=" + q);
        // A new MainActivity is set up only after the favourites are saved, so it starts logged in
        // with them in place.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.set_favorite).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(FavsActivity.class.getName(), open.getComponent().getClassName());
        FavsActivity a = Robolectric.buildActivity(FavsActivity.class, open).setup().get();
        ListView list = a.findViewById(R.id.list_news);
        // More than three children means rows past any header have been laid out.
        AppTestSupport.waitFor(() -> list.getChildCount() > 3);
        // The count before removal, headers included, lets the later wait expect exactly one
        // fewer.
        int rows = list.getAdapter().getCount();
        assertEquals(View.GONE, a.findViewById(R.id.linear_mask).getVisibility());
        assertEquals("热轧板卷库存连续三周下降", title(list, 0).getText().toString());
        assertEquals("冷轧板卷市场价格震荡", title(list, 1).getText().toString());

        // Open the first: its detail starts.
        View row = list.getChildAt(list.getHeaderViewsCount());
        // The position passed is the first data row's adapter position, which comes after the
        // header views.
        list.performItemClick(row, list.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(3, detail.getIntExtra("news_id", 0));

        // Back on the list, a pull refreshes it and the opened one is grey.
        pull(list);
        // The refreshed list must draw the opened article's title in grey.
        AppTestSupport.waitFor(() -> title(list, 0).getCurrentTextColor() == Color.GRAY);
        row = list.getChildAt(list.getHeaderViewsCount());

        // Remove it with the row's swipe menu; the next one moves up into its row and is not grey.
        ViewGroup menu = (ViewGroup) ((ViewGroup) row).getChildAt(1);
        menu.getChildAt(0).performClick();
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == rows - 1 && "冷轧板卷市场价格震荡".equals(title(list, 0).getText().toString()));
        assertNotEquals(Color.GRAY, title(list, 0).getCurrentTextColor());
        // Time is settled so the removal reaches the server before the favourite state of 3 and 9
        // is read back.
        AppTestSupport.settle(300);
        assertFalse(NewsDetailActivity2Test.favourite(3));
        assertTrue(NewsDetailActivity2Test.favourite(9));
    }
}
