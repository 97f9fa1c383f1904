/*
 * Robolectric tests of the price tab PriceInfo2, opened from MainActivity's tab bar. open clicks
 * the fifth tab, waits for two price rows and checks that the date label shows the newest day.
 * emptyDay waits for the no-data help text and then expects an empty adapter. The tests step
 * through category taps and date picks. They also check that a category picked in the drawer drops
 * an earlier-picked empty day and shows the newest day again.
 */
package cn.com.sylenor.rtx.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.sylenor.rtx.AppTestSupport;
import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.ui.MainActivity;

import static cn.com.sylenor.rtx.fragment.NewsFlashTest.fresh;
import static cn.com.sylenor.rtx.fragment.NewsFlashTest.pick;
import static cn.com.sylenor.rtx.fragment.NewsFlashTest.tab;
import static cn.com.sylenor.rtx.fragment.NewsFlashTest.tap;
import static cn.com.sylenor.rtx.fragment.NewsFlashTest.texts;
import static cn.com.sylenor.rtx.fragment.NewsFlashTest.until;
import static cn.com.sylenor.rtx.fragment.NewsFlashTest.word;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PriceInfo2Test {

    /** The member taps the 行情 tab: the first price category's first product, newest day. */
    static View open(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.tabbar)).getChildAt(4).performClick();
        View v = tab(main, PriceInfo2.class).getView();
        ListView list = v.findViewById(R.id.list_news);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The date label must name 2025-06-13 as passed through AppTestSupport.day, the newest day
        // with prices.
        assertEquals(AppTestSupport.day("2025-06-13"), ((TextView) v.findViewById(R.id.tv_date)).getText().toString());
        return v;
    }

    static void emptyDay(View v) {
        // The help text is polled first because the empty answer arrives asynchronously. Only then
        // is the adapter checked to be zero, so a list left over from the previous day fails the
        // test.
        until(() -> "抱歉，当天暂无数据".equals(((TextView) v.findViewById(R.id.tv_help)).getText().toString()));
        assertEquals(0, ((ListView) v.findViewById(R.id.list_news)).getAdapter().getCount());
    }

    @Test
    public void pricesByCategoryAndDay() {
        View v = open(fresh());
        ListView list = v.findViewById(R.id.list_news);
        assertEquals("螺纹钢 HRB400E 20mm 上海", texts(list, R.id.tv_title).get(0));

        // Tapping 炉料价格 in the top sort row reloads the list, and the wait keys on a row that only
        // that category has.
        tap(v.findViewById(R.id.rv_sort_top1), R.id.tv_sort_name, "炉料价格");
        until(() -> texts(list, R.id.tv_title).contains("PB粉 61.5% 青岛港"));
        // The count is checked after the wait so the new category's full list, two rows, is what
        // gets counted.
        assertEquals(2, list.getAdapter().getCount());

        v.findViewById(R.id.rb_date).performClick();
        pick(-30);                            // before the seeded figures begin
        emptyDay(v);
        // The date button is clicked again before the second pick, each click opening a picker for
        // pick to answer.
        v.findViewById(R.id.rb_date).performClick();
        pick(0);                              // the newest seed day is today
        until(() -> list.getAdapter().getCount() == 2);
        assertEquals(AppTestSupport.day("2025-06-13"), ((TextView) v.findViewById(R.id.tv_date)).getText().toString());
    }

    /** A product picked in the drawer shows its newest prices, not those of the day picked before. */
    @Test
    public void drawerPickDropsThePickedDay() {
        View v = open(fresh());
        ListView list = v.findViewById(R.id.list_news);
        v.findViewById(R.id.rb_date).performClick();
        pick(-30);
        emptyDay(v);

        // Before the drawer opens, the category button's label must read 分类.
        assertEquals("分类", word(v.findViewById(R.id.sortTopView_hq).findViewById(R.id.iv_category)));
        v.findViewById(R.id.sortTopView_hq).findViewById(R.id.iv_category).performClick();
        tap(v.findViewById(R.id.rv_category), R.id.tv_sort_name, "炉料价格");
        until(() -> texts(list, R.id.tv_title).contains("PB粉 61.5% 青岛港"));
        // After the drawer pick the date label is back at the newest day, not the empty day picked
        // at -30.
        assertEquals(AppTestSupport.day("2025-06-13"), ((TextView) v.findViewById(R.id.tv_date)).getText().toString());
    }
}
