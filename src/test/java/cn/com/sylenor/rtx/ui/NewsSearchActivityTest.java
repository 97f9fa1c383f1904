/*
 * Robolectric test of the news search screen for one list's app id. It logs in as a member and
 * waits for the unfiltered first page of two rows. It then filters by a keyword and checks that
 * one coloured span covers it, and searches a literal parenthesis to show the keyword is matched
 * as plain text. Tapping the hit starts the detail screen. A second test uses NewsActivityTest's
 * failure helper to check that a failed next page is requested again as page 2. The rows and
 * titles helpers only see rows attached to the ListView.
 */
package cn.com.sylenor.rtx.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.com.sylenor.rtx.AppTestSupport;
import cn.com.sylenor.rtx.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsSearchActivityTest {

    @Test
    public void searchesOneCategoryHighlightsAndOpensAHit() {
        // Login runs against a throwaway plain Activity, because the search screen's loads need a
        // member session before it is built.
        AppTestSupport.login(Robolectric.setupActivity(Activity.class), AppTestSupport.MEMBER);
        // NewsActivity's search button passes the app id of the list it shows
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsSearchActivity.class).putExtra("app_id", 101);
        // setup() runs create through resume, which starts the first page load; the list fills
        // later, so the test polls with waitFor.
        NewsSearchActivity search = Robolectric.buildActivity(NewsSearchActivity.class, intent).setup().get();
        ListView list = search.findViewById(R.id.list_news);
        // With app id 101 and no keyword, the first page holds exactly two rows.
        AppTestSupport.waitFor(() -> titles(list).size() == 2);
        assertEquals("[上海螺纹钢现货价格小幅上涨, 北京螺纹钢价格持稳]", titles(list).toString());

        SearchView box = search.findViewById(R.id.sv_search);
        // Passing true submits the query, so the SearchView fires its submit listener instead of
        // only changing the text.
        box.setQuery("持稳", true);
        AppTestSupport.waitFor(() -> titles(list).size() == 1);
        Spanned title = (Spanned) titles(list).get(0);
        // Exactly one ForegroundColorSpan must cover the keyword; a second one would mean the
        // title was marked twice.
        ForegroundColorSpan[] marks = title.getSpans(0, title.length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals("持稳", title.subSequence(title.getSpanStart(marks[0]), title.getSpanEnd(marks[0])).toString());

        // a keyword that is a pattern character is matched as text (the hit has it in its abstract)
        box.setQuery("", false);
        // Clearing without submitting must bring back both rows; waiting here keeps the next
        // search from racing that reload.
        AppTestSupport.waitFor(() -> titles(list).size() == 2);
        box.setQuery("(", true);
        AppTestSupport.waitFor(() -> titles(list).size() == 1);
        assertEquals("北京螺纹钢价格持稳", titles(list).get(0).toString());

        View row = rows(list).get(0);
        // getPositionForView maps the child view back to its adapter position; the row id passed
        // is 0 and is not checked.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(NewsDetailActivity2.class.getName(), detail.getComponent().getClassName());
        // The started detail screen gets news id 6, the id of the one row that matched.
        assertEquals(6, detail.getIntExtra("news_id", 0));
        // Once opened, the tapped row's title turns grey, marking it as read.
        assertEquals(Color.GRAY, ((TextView) row.findViewById(R.id.tv_title)).getCurrentTextColor());
    }

    /**
     * Children that have no title view are left out, so rows that are not news items never count
     * toward the sizes the tests wait for.
     */
    private static List<View> rows(ListView list) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).findViewById(R.id.tv_title) != null) out.add(list.getChildAt(i));
        return out;
    }

    private static List<CharSequence> titles(ListView list) {
        List<CharSequence> out = new ArrayList<>();
        for (View row : rows(list)) out.add(((TextView) row.findViewById(R.id.tv_title)).getText());
        return out;
    }

    @Test
    public void aPageThatFailsIsToldAndAskedForAgain() {
        AppTestSupport.login(Robolectric.setupActivity(Activity.class), AppTestSupport.MEMBER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsSearchActivity.class).putExtra("app_id", 101);
        ListView list = Robolectric.buildActivity(NewsSearchActivity.class, intent).setup().get().findViewById(R.id.list_news);
        AppTestSupport.waitFor(() -> titles(list).size() == 2);
        // The helper drives a failed next-page load in this list and returns the query string of
        // the request sent again.
        String query = NewsActivityTest.moreAfterAFailure(list);
        // The pattern accepts pindex=2 as any of the &-separated parameters; the query itself is
        // the failure message.
        assertTrue(query, query.matches("(.*&)?pindex=2(&.*)?"));
    }
}
