/*
 * Logs in as the member account, opens HelpListActivity, and waits for its three topics in server
 * order. It taps the second topic and follows the intent into WebViewActivity, where the topic's
 * HTML body must be loaded with loadDataWithBaseURL. HomeFragmentTest's texts and clickText
 * helpers read and click the RecyclerView rows.
 */
package cn.com.sylenor.rtx.ui;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.com.sylenor.rtx.AppTestSupport;
import cn.com.sylenor.rtx.R;

import static cn.com.sylenor.rtx.fragment.HomeFragmentTest.clickText;
import static cn.com.sylenor.rtx.fragment.HomeFragmentTest.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpListActivityTest {

    @Test
    public void helpTopicsOpenTheirArticle() {
        AppTestSupport.login(Robolectric.setupActivity(Activity.class), AppTestSupport.MEMBER);
        HelpListActivity help = Robolectric.setupActivity(HelpListActivity.class);
        RecyclerView topics = help.findViewById(R.id.rv_help_list);
        AppTestSupport.waitFor(() -> texts(topics).size() == 3);
        assertEquals(List.of("如何订阅栏目？", "如何查看历史价格？", "账号到期怎么办？"), texts(topics));

        clickText(topics, "如何查看历史价格？");
        Intent next = shadowOf(help).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The tapped topic must hand id 2 to the article screen.
        assertEquals(2, next.getIntExtra("help_id", 0));
        WebViewActivity article = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        WebView web = article.findViewById(R.id.webView);
        // The body arrives asynchronously, so the wait lasts until a loadDataWithBaseURL call has
        // been recorded.
        AppTestSupport.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals("<p>在价格页点击日期按钮，选择日期即可查看当天价格。</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
    }
}
