/*
 * Robolectric tests of the general search screen, whose results fill a RecyclerView. The first
 * test opens it with an empty key and searches three keywords in turn. It checks row titles, one
 * coloured span on the keyword, that a query with no hits empties the list, that a tap opens the
 * hit's detail screen and that the clear button empties the list and the box. The second opens it
 * with a key and binds every row again to check that no second bold span is added. search types a
 * key and fires the IME search action; titles reads each attached row's title.
 */
package cn.com.sylenor.rtx.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void searchFromHomeHighlightsClearsAndOpensAHit() {
        SearchActivity search = open("");   // the home header's search icon passes an empty key
        RecyclerView rv = search.findViewById(R.id.rv_more_list);
        search(search, "螺纹钢");
        AppTestSupport.waitFor(() -> titles(rv).size() == 3);
        // The three hits must come in the server's order.
        assertEquals("[上海螺纹钢现货价格小幅上涨, 某钢厂6月中旬螺纹钢出厂价上调, 北京螺纹钢价格持稳]", titles(rv).toString());
        Spanned first = (Spanned) titles(rv).get(0);
        ForegroundColorSpan[] marks = first.getSpans(0, first.length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals("螺纹钢", first.subSequence(first.getSpanStart(marks[0]), first.getSpanEnd(marks[0])).toString());

        // a query without hits leaves no rows of the previous one
        search(search, "不锈钢");
        // Waiting for an empty list shows that the previous query's rows were removed, not left in
        // place.
        AppTestSupport.waitFor(() -> titles(rv).isEmpty());

        search(search, "焦炭");
        AppTestSupport.waitFor(() -> titles(rv).size() == 1);
        // Clicking the only row starts the detail screen for news id 5.
        rv.getChildAt(0).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(NewsDetailActivity2.class.getName(), detail.getComponent().getClassName());
        assertEquals(5, detail.getIntExtra("news_id", 0));

        assertEquals("清除", ((TextView) search.findViewById(R.id.iv_close)).getText().toString());
        search.findViewById(R.id.iv_close).performClick();
        // Clearing must empty the list as well as the search box.
        AppTestSupport.waitFor(() -> titles(rv).isEmpty());
        assertEquals("", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
    }

    @Test
    public void highlightStaysSingleWhenRowsAreBoundAgain() {
        SearchActivity search = open("6");   // the home search box passes its text
        RecyclerView rv = search.findViewById(R.id.rv_more_list);
        AppTestSupport.waitFor(() -> titles(rv).size() == 3);
        // a further page's setData rebinds the rows already shown
        rv.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        Spanned title = (Spanned) titles(rv).get(0);
        assertEquals("某钢厂6月中旬螺纹钢出厂价上调", title.toString());
        // A second StyleSpan here would mean binding marked the same title again.
        assertEquals(1, title.getSpans(0, title.length(), StyleSpan.class).length);
    }

    private static SearchActivity open(String key) {
        AppTestSupport.login(Robolectric.setupActivity(Activity.class), AppTestSupport.MEMBER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("searchKey", key);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private static void search(SearchActivity activity, String key) {
        EditText box = activity.findViewById(R.id.et_search);
        box.requestFocus();
        shadowOf(activity).setCurrentFocus(box);   // Robolectric keeps the activity's focus apart from the window's
        box.setText(key);
        // Fires the box's editor-action listener as the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static List<CharSequence> titles(RecyclerView rv) {
        List<CharSequence> out = new ArrayList<>();
        // Only attached children are read, so titles returns just the rows currently laid out.
        for (int i = 0; i < rv.getChildCount(); i++)
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_dynamic_title)).getText());
        return out;
    }
}
