/*
 * Robolectric tests of MoreListActivity for three more_type values. Each test logs in as the
 * shared member, waits until the list is filled from the server, then checks the row texts and
 * what a tapped row starts. A tapped row must start NewsDetailActivity2 with the item's news_id
 * and an entry string. Row texts are collected and clicked through HomeFragmentTest's texts and
 * clickText helpers.
 */
package cn.com.sylenor.rtx.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.com.sylenor.rtx.AppTestSupport;
import cn.com.sylenor.rtx.R;

import static cn.com.sylenor.rtx.fragment.HomeFragmentTest.clickText;
import static cn.com.sylenor.rtx.fragment.HomeFragmentTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreListActivityTest {

    @Test
    public void moreViewpointsListsTheSectionAndOpensAnItem() {
        // Type 3 is expected to list three items, and the wait ends only when exactly three rows
        // are attached.
        MoreListActivity more = open(3);
        RecyclerView rows = more.findViewById(R.id.rv_more_list);
        AppTestSupport.waitFor(() -> rows.getChildCount() == 3);
        List<String> shown = texts(rows);
        // The shown texts are passed as the failure message, so a missing title prints what was
        // actually listed.
        assertTrue(shown.toString(), shown.containsAll(List.of("钢市周评：需求淡季临近，价格震荡偏弱", "钢材月评：5月市场回顾与6月展望",
                "铁矿观点：港口库存高位，矿价上行空间有限", "港口库存维持高位，矿价上行空间有限。")));

        clickText(rows, "钢材月评：5月市场回顾与6月展望");
        Intent detail = shadowOf(more).getNextStartedActivity();
        assertEquals(NewsDetailActivity2.class.getName(), detail.getComponent().getClassName());
        // For type 3 the item keeps its server id, 22 here, and the entry is "1".
        assertEquals(22, detail.getIntExtra("news_id", 0));
        assertEquals("1", detail.getStringExtra("entry"));
    }

    @Test
    public void dynamicsAndImportantNewsUseTheirOwnRows() {
        MoreListActivity dynamics = open(4);
        RecyclerView rows = dynamics.findViewById(R.id.rv_more_list);
        AppTestSupport.waitFor(() -> rows.getChildCount() == 2);
        assertTrue(texts(rows).containsAll(List.of("上海螺纹钢现货价格小幅上涨", "青岛港铁矿石现货成交放量")));
        clickText(rows, "青岛港铁矿石现货成交放量");
        Intent detail = shadowOf(dynamics).getNextStartedActivity();
        assertEquals(4, detail.getIntExtra("news_id", 0));
        assertEquals("10", detail.getStringExtra("entry"));   // the item's own family, not "1"

        MoreListActivity important = open(5);
        RecyclerView rows5 = important.findViewById(R.id.rv_more_list);
        AppTestSupport.waitFor(() -> rows5.getChildCount() == 2);
        assertTrue(texts(rows5).containsAll(List.of("某钢厂6月中旬螺纹钢出厂价上调", "焦炭第三轮提降落地")));
        // Rows for type 5 hide the point-name view, unlike the viewpoint rows of type 3.
        assertEquals(View.GONE, rows5.getChildAt(0).findViewById(R.id.tv_point_name).getVisibility());
    }

    /** As the home feed's "more" links start it. */
    private static MoreListActivity open(int type) {
        // Logs in before the screen is built, so its first load runs under a member session.
        AppTestSupport.login(Robolectric.setupActivity(Activity.class), AppTestSupport.MEMBER);
        // The list type is the only input, passed as the more_type extra of an explicit intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreListActivity.class).putExtra("more_type", type);
        return Robolectric.buildActivity(MoreListActivity.class, intent).setup().get();
    }
}
