/*
 * Robolectric test of the subscription sort screen. A long press and drag in its GridView moves
 * the last item to the front. The new order is saved to the app database and read back through
 * AppContext.getProductSort, and the latest-prices screen then offers its categories in that
 * order. touch sends a synthetic MotionEvent at a cell's centre, cell reads a cell's label and
 * first reads the first saved product name. The finally block writes an empty value to config 2
 * and logs out, so the order does not carry into other tests.
 */
package cn.com.sylenor.rtx.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.com.sylenor.rtx.AppTestSupport;
import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.db.DbHelper;
import cn.com.sylenor.rtx.server.AppContext;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductCatalogSortActivityTest {

    /**
     * The point is the target cell's centre in the grid's coordinates, since getLeft and getTop
     * are relative to the parent; a 100×80 cell at (200, 0) gives (250, 40). The event is recycled
     * after dispatch, as MotionEvent.obtain expects.
     */
    private static void touch(View v, int action, View at) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static String cell(GridView grid, int i) {
        // Expects each cell to be a ViewGroup whose first child is the label TextView.
        return ((TextView) ((android.view.ViewGroup) grid.getChildAt(i)).getChildAt(0)).getText().toString();
    }

    private static String first() {
        // getProductSort is called on every invocation, so waitFor can poll it until the saved
        // order shows up.
        return AppContext.getProductSort().get(0).ProdName;
    }

    /** Drag 炉料价格 to the front: the order is saved, read back by getProductSort and followed by the latest-prices screen. */
    @Test
    public void dragReordersMyProductsForThePriceScreens() {
        AppTestSupport.login(Robolectric.buildActivity(Activity.class).setup().get(), AppTestSupport.MEMBER);
        try {
            ProductCatalogSortActivity a = Robolectric.buildActivity(ProductCatalogSortActivity.class).setup().get();
            GridView grid = a.findViewById(R.id.activity_grid_view_sort_main);
            assertEquals("我的订阅", ((TextView) a.findViewById(R.id.tv_topname)).getText().toString());
            assertEquals("钢材", cell(grid, 0));
            assertEquals("钢材价格", cell(grid, 2));

            // Press and hold the last cell, move onto the first, let go.
            touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(3));
            // Holding for one second of looper time passes the platform's long-press timeout,
            // which starts the drag.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(0));
            touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(0));
            shadowOf(Looper.getMainLooper()).idle();
            // The dragged item now leads, and the former first item moves to second.
            assertEquals("炉料价格", cell(grid, 0));
            assertEquals("钢材", cell(grid, 1));
            // The save is asynchronous, so the test polls until the first saved product is the
            // dragged one.
            AppTestSupport.waitFor(() -> "炉料价格".equals(first()));

            // The price screen offers the price categories in the saved order.
            PhotoBrowserActivity.PriceInfo prices = Robolectric.buildActivity(PhotoBrowserActivity.PriceInfo.class).setup().get();
            RadioGroup big = prices.findViewById(R.id.rg_plist_big);
            // The prices screen is built fresh, after the save, so it reads the new order.
            assertEquals(2, big.getChildCount());
            assertEquals("炉料价格", ((TextView) big.getChildAt(0)).getText().toString());

            a.findViewById(R.id.btn_product_catalog).performClick();
            // The catalogue button on the sort screen starts ProductCatalogActivity.
            assertEquals(ProductCatalogActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // The saved order outlives the test in the app database: back to the login's order.
            DbHelper.getInstance().SaveConfigInfo(2, "");
            AppTestSupport.logout();
            // Waits until the reset value is readable from the database before the next test runs.
            AppTestSupport.waitFor(() -> "".equals(DbHelper.getInstance().GetConfigInfo(2)));
        }
    }
}
