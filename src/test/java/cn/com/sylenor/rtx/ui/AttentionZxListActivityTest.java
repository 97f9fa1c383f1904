/*
 * Opens a followed topic's article list directly, with the extras its caller uses. It checks that
 * the list fills from the server and ends at three rows. It then checks that a tap picks the
 * screen by article kind: a PDF article opens PDFActivity with its path and a positive length, and
 * an ordinary one opens NewsDetailActivity2 with its id and entry "2". Rows are found by visible
 * title with IndexDetailActivityTest's text and tap helpers.
 */
package cn.com.sylenor.rtx.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.sylenor.rtx.AppTestSupport;
import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.server.AppContext;

import static cn.com.sylenor.rtx.ui.IndexDetailActivityTest.tap;
import static cn.com.sylenor.rtx.ui.IndexDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AttentionZxListActivityTest {

    /** A followed topic's articles, as MyAttentionActivity opens them; issue 12 slip 7: a PDF article opens the PDF screen. */
    @Test
    public void topicArticlesOpenInTheirOwnScreens() {
        AppTestSupport.login(Robolectric.buildActivity(Activity.class).setup().get(), AppTestSupport.MEMBER);
        Intent i = new Intent(AppContext.appContext, AttentionZxListActivity.class).putExtra("attention_zx_id", 1).putExtra("attention_zx_title", "钢市周评");
        AttentionZxListActivity a = Robolectric.buildActivity(AttentionZxListActivity.class, i).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_zx_detail_list);
        // Rows load asynchronously after setup, so the wait is on a known title appearing.
        AppTestSupport.waitFor(() -> text(list, "钢市周评：需求淡季临近，价格震荡偏弱") != null);
        assertEquals("钢市周评", ((TextView) a.findViewById(R.id.tv_bar_title)).getText().toString());
        // The next page comes back empty, which ends the list without repeating rows.
        AppTestSupport.settle(300);
        assertEquals(3, list.getAdapter().getItemCount());

        tap(list, "钢材月评：5月市场回顾与6月展望");
        // getNextStartedActivity removes the intent it returns, so the later read sees only the
        // second tap's start.
        Intent pdf = shadowOf(a).getNextStartedActivity();
        assertEquals(PDFActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("/pdf/22.pdf", pdf.getStringExtra("url"));
        assertTrue(pdf.getLongExtra("length", 0) > 0);

        tap(list, "钢市周评：需求淡季临近，价格震荡偏弱");
        Intent html = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsDetailActivity2.class.getName(), html.getComponent().getClassName());
        assertEquals(21, html.getIntExtra("news_id", 0));
        assertEquals("2", html.getStringExtra("entry"));
    }
}
