/*
 * Robolectric test that the product catalogue screen, after a member login, fills a LinearLayout
 * with six group views, each holding a label and a GridView. It checks the title, that the loading
 * mask is gone, that the steel group's grid has two products and that a quotes group is there.
 */
package cn.com.sylenor.rtx.ui;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.sylenor.rtx.AppTestSupport;
import cn.com.sylenor.rtx.R;

import static cn.com.sylenor.rtx.ui.IndexDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class ProductCatalogActivityTest {

    /** Issue 12 slip 9: the catalogue (opened from the sort screen) shows its groups, one button and grid each. */
    @Test
    public void catalogueShowsItsGroups() {
        AppTestSupport.login(Robolectric.buildActivity(Activity.class).setup().get(), AppTestSupport.MEMBER);
        ProductCatalogActivity a = Robolectric.buildActivity(ProductCatalogActivity.class).setup().get();
        LinearLayout groups = a.findViewById(R.id.linear_list);
        // Groups are added after the catalogue loads, so the test waits for at least one before
        // checking.
        AppTestSupport.waitFor(() -> groups.getChildCount() > 0);
        assertEquals("产品目录", ((TextView) a.findViewById(R.id.tv_topname)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.linear_mask).getVisibility());
        assertEquals(6, groups.getChildCount());
        // text finds the TextView with that label; its parent is the group view, and its grid
        // holds the group's products.
        View steel = (View) text(groups, "钢材").getParent();
        GridView grid = steel.findViewById(R.id.gv_list);
        assertEquals(2, grid.getAdapter().getCount());
        assertNotNull(text(groups, "行情报价"));
    }
}
