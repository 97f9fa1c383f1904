/*
 * Robolectric test of PriceInfo hosted as a single pager page, checking that its big and small
 * radio rows, its price list and its drawer grid stay in step. titles builds one joined title
 * string from the adapter. The test moves from a small-row pick to a drawer pick and waits for
 * each reload.
 */
package cn.com.sylenor.rtx.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.sylenor.rtx.AppTestSupport;
import cn.com.sylenor.rtx.R;

import static cn.com.sylenor.rtx.ui.NewsDetailActivity2Test.text;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PriceInfoTest {

    static String titles(ListView list) {
        StringBuilder b = new StringBuilder();
        // Each row is built from the adapter with getView(i, null, list) rather than read from
        // laid-out children, so rows off screen count too. Every title ends in ';', so two rows
        // give "A;B;".
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            b.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_title)).getText()).append(';');
        return b.toString();
    }

    @Test
    public void pricesByProductAndFromTheDrawer() {
        PriceInfo price = NewsTabsTest.host(new PriceInfo());
        View v = price.getView();
        RadioGroup big = v.findViewById(R.id.rg_plist_big), small = v.findViewById(R.id.rg_plist_small);
        ListView list = v.findViewById(R.id.list_news);
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("钢材价格", text(big.getChildAt(0)));
        assertEquals(2, small.getChildCount());
        assertEquals("螺纹钢 HRB400E 20mm 上海;螺纹钢 HRB400E 20mm 北京;", titles(list));

        // The second child of the same product.
        small.getChildAt(1).performClick();
        // The second small button loads a list of one row.
        AppTestSupport.waitFor(() -> titles(list).equals("热轧板卷 Q235B 4.75mm 上海;"));

        // The drawer grid picks the second product, whose first child loads.
        v.findViewById(R.id.btn_rightmenu).performClick();
        GridView grid = v.findViewById(R.id.gv_list);
        assertEquals(2, grid.getAdapter().getCount());
        // performItemClick with position 1 and id 1 picks the second product as a tap would,
        // without needing a row view.
        grid.performItemClick(null, 1, 1);
        // The grid pick checks the big row's button with id 1 straight away, before the list
        // reloads.
        assertEquals(1, big.getCheckedRadioButtonId());
        AppTestSupport.waitFor(() -> titles(list).equals("PB粉 61.5% 青岛港;卡粉 65% 日照港;"));
        // Picking from the grid also hides the product menu.
        assertEquals(View.GONE, v.findViewById(R.id.liner_product_meun).getVisibility());
    }
}
