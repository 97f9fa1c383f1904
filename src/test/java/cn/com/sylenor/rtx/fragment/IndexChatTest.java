/*
 * Hosts the index chart fragment alone and checks its expandable table for the price and inventory
 * categories and the day/month switch. groups renders the table as each group's PName followed by
 * its child count, checking on the way that every group is expanded.
 */
package cn.com.sylenor.rtx.fragment;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.sylenor.rtx.AppTestSupport;
import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.models.IndexTreeItem;

import static cn.com.sylenor.rtx.ui.NewsDetailActivity2Test.text;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class IndexChatTest {

    /**
     * For two groups of two children each the result reads "钢材价格指数2 炉料价格指数2"; trim drops the last
     * space.
     */
    static String groups(ExpandableListView list) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < a.getGroupCount(); i++) {
            assertTrue(list.isGroupExpanded(i));
            b.append(((IndexTreeItem) a.getGroup(i)).PName).append(a.getChildrenCount(i)).append(' ');
        }
        return b.toString().trim();
    }

    @Test
    public void indexTableByCategoryAndMonthlyAverages() {
        IndexChat chat = NewsTabsTest.host(new IndexChat());
        View v = chat.getView();
        ExpandableListView list = v.findViewById(R.id.ex_list);
        // The table loads asynchronously, so wait for both groups before rendering it.
        AppTestSupport.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals("钢材价格指数2 炉料价格指数2", groups(list));
        assertEquals("日均", text(v.findViewById(R.id.tv_title_price)));

        // Monthly averages: the date button goes, the caption says so.
        v.findViewById(R.id.rb_month).performClick();
        assertEquals("月均", text(v.findViewById(R.id.tv_title_price)));
        assertEquals(View.INVISIBLE, v.findViewById(R.id.rb_date).getVisibility());
        // The monthly switch reloads the table, so wait again before the next tap.
        AppTestSupport.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);

        // Another category has no day/month choice.
        v.findViewById(R.id.rb_kc).performClick();
        // Waits for the whole rendering, so the old price groups can't pass by having the right
        // count.
        AppTestSupport.waitFor(() -> "社会库存2".equals(groups(list)));
        assertEquals(View.GONE, v.findViewById(R.id.rg_typeid).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.rb_date).getVisibility());
    }
}
