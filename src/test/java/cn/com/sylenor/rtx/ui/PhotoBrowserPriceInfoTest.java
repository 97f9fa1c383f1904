/*
 * Robolectric tests of the latest-prices screen, the PriceInfo class nested in
 * PhotoBrowserActivity, reached through the main screen's price tab. The first test checks the
 * default category, sub-category, date and first row. It then opens the catalogue drawer and picks
 * another category, and the list and the big radio group follow that choice. The second logs in as
 * an expired account and expects the server's refusal text in a dialog. The fresh, member, until,
 * text and texts helpers come from NewsFlashTest.
 */
package cn.com.sylenor.rtx.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.com.sylenor.rtx.AppTestSupport;
import cn.com.sylenor.rtx.R;

import static cn.com.sylenor.rtx.fragment.NewsFlashTest.fresh;
import static cn.com.sylenor.rtx.fragment.NewsFlashTest.member;
import static cn.com.sylenor.rtx.fragment.NewsFlashTest.text;
import static cn.com.sylenor.rtx.fragment.NewsFlashTest.texts;
import static cn.com.sylenor.rtx.fragment.NewsFlashTest.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoBrowserPriceInfoTest {

    /** The main screen's price button opens the latest prices screen. */
    static PhotoBrowserActivity.PriceInfo open(MainActivity main) {
        main.findViewById(R.id.rb_tab_price).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoBrowserActivity.PriceInfo.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(PhotoBrowserActivity.PriceInfo.class, started).setup().get();
    }

    /**
     * A button must be checked: with none, the id is -1, no view is found and the cast text cannot
     * be read.
     */
    static String checked(RadioGroup group) {
        return ((RadioButton) group.findViewById(group.getCheckedRadioButtonId())).getText().toString();
    }

    @Test
    public void latestPricesByCategoryAndCatalogue() {
        PhotoBrowserActivity.PriceInfo a = open(fresh());
        ListView list = a.findViewById(R.id.list_news);
        // Polls until the adapter exists and holds the two rows of the default category.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        RadioGroup big = a.findViewById(R.id.rg_plist_big);
        assertEquals(2, big.getChildCount());
        assertEquals("钢材价格", checked(big));
        assertEquals("螺纹钢", checked(a.findViewById(R.id.rg_plist_small)));
        // The date shown is the fixture's price date formatted by AppTestSupport.day.
        assertEquals(AppTestSupport.day("2025-06-13"), ((TextView) a.findViewById(R.id.rb_date)).getText().toString());
        assertEquals("螺纹钢 HRB400E 20mm 上海", texts(list, R.id.tv_title).get(0));

        a.findViewById(R.id.btn_rightmenu).performClick();
        GridView catalogue = a.findViewById(R.id.gv_list);
        texts(catalogue, R.id.tv_title);      // lets the drawer lay out
        // Cells are matched by their text, not their position, and clicked with their index as
        // both position and id.
        for (int i = 0; i < catalogue.getChildCount(); i++) {
            View cell = catalogue.getChildAt(i);
            if (text(cell).contains("炉料价格")) catalogue.performItemClick(cell, i, i);
        }
        // A row of the newly picked category appearing marks the reload.
        until(() -> texts(list, R.id.tv_title).contains("PB粉 61.5% 青岛港"));
        assertEquals("炉料价格", checked(big));
    }

    /** A refused answer (expired account) shows the server's reason instead of failing silently. */
    @Test
    public void refusedPricesShowTheReason() {
        open(member(AppTestSupport.EXPIRED));
        // Waits for a dialog that has the text_content view, so an unrelated earlier dialog cannot
        // end the wait.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.text_content) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("您的账号已于" + AppTestSupport.day("2024-12-31") + "到期，请联系客服400-800-0000",
                ((TextView) d.findViewById(R.id.text_content)).getText().toString());
    }
}
