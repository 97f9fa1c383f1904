package cn.com.sylenor.rtx.fragment;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cn.com.sylenor.rtx.AppTestSupport;
import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.ui.IndexDetailActivityTest;
import cn.com.sylenor.rtx.ui.MainActivity;

import static cn.com.sylenor.rtx.fragment.NewsFlashTest.count;
import static cn.com.sylenor.rtx.fragment.NewsFlashTest.loadMore;
import static cn.com.sylenor.rtx.fragment.NewsFlashTest.fresh;
import static cn.com.sylenor.rtx.fragment.NewsFlashTest.pick;
import static cn.com.sylenor.rtx.fragment.NewsFlashTest.search;
import static cn.com.sylenor.rtx.fragment.NewsFlashTest.tab;
import static cn.com.sylenor.rtx.fragment.NewsFlashTest.tap;
import static cn.com.sylenor.rtx.fragment.NewsFlashTest.texts;
import static cn.com.sylenor.rtx.fragment.NewsFlashTest.until;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")   // the banner row leaves room for the viewpoints below it
public class NewsVisionTest {

    /** The member taps the 视点 tab; its list is the banner row plus the viewpoints. */
    public static View open(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.tabbar)).getChildAt(2).performClick();
        View v = tab(main, NewsVision.class).getView();
        RecyclerView list = v.findViewById(R.id.rv_vision);
        until(() -> count(list) == 4);        // banner + 3 viewpoints of 钢材观点
        return v;
    }

    static void emptyViewSays(View v, String text) {
        until(() -> v.findViewById(R.id.iv_empty).getVisibility() == View.VISIBLE);
        assertEquals(text, ((TextView) v.findViewById(R.id.tv_help)).getText().toString());
    }

    @Test
    public void viewpointsByCategoryKeywordAndDateRange() {
        View v = open(fresh());
        RecyclerView list = v.findViewById(R.id.rv_vision);
        assertEquals("钢市周评：成本支撑增强，钢价止跌企稳", texts(list, R.id.tv_vision_title).get(0));

        tap(v.findViewById(R.id.rv_sort_top1), R.id.tv_sort_name, "炉料观点");
        until(() -> count(list) == 3);
        v.findViewById(R.id.rb_date).performClick();
        pick(-3, 0);                     // the newest seed day is today: only the newest viewpoint is that recent
        until(() -> count(list) == 2);
        assertEquals("铁矿观点：港口库存高位，矿价上行空间有限", texts(list, R.id.tv_vision_title).get(0));

        search(v.findViewById(R.id.et_search), "发运");   // only the older one says it: the server's "no data" text shows
        emptyViewSays(v, "暂无相关观点");
    }

    /** After paging on, a drawer pick and a date pick ask for page 1 and replace the list. */
    @Test
    public void drawerAndDatePicksStartFromPageOne() {
        View v = open(fresh());
        RecyclerView list = v.findViewById(R.id.rv_vision);
        loadMore(list);                       // page 2 is empty

        assertEquals(View.GONE, v.findViewById(R.id.rb_category).getVisibility());   // its list is never built
        v.findViewById(R.id.sortTopView_sd).findViewById(R.id.iv_category).performClick();
        ViewGroup drawer = v.findViewById(R.id.rv_category);
        tap(drawer.getChildAt(0).findViewById(R.id.rv_right_category_detail), R.id.tv_sort_name, "月评");
        until(() -> count(list) == 2);
        assertEquals("钢材月评：5月市场回顾与6月展望", texts(list, R.id.tv_vision_title).get(0));

        loadMore(list);
        v.findViewById(R.id.rb_date).performClick();
        pick(-3, 0);
        emptyViewSays(v, "暂无相关观点");
    }

    /** Rows bound again after the keyword changed highlight the new keyword only. */
    @Test
    public void reboundRowsHighlightTheCurrentKeyword() {
        View v = open(fresh());
        RecyclerView list = v.findViewById(R.id.rv_vision);
        EditText box = v.findViewById(R.id.et_search);
        search(box, "钢");
        until(() -> count(list) == 4 && highlighted(list).equals(List.of("钢")));

        box.setText("价");                      // typed, not searched; paging on sends it
        loadMore(list);
        until(() -> highlighted(list).equals(List.of("价")));
    }

    /** The highlighted words of the first row's abstract. */
    static List<String> highlighted(RecyclerView list) {
        texts(list, R.id.tv_vision_content);
        List<String> out = new ArrayList<>();
        if (!(((TextView) list.getChildAt(1).findViewById(R.id.tv_vision_content)).getText() instanceof Spanned)) return out;
        Spanned text = (Spanned) ((TextView) list.getChildAt(1).findViewById(R.id.tv_vision_content)).getText();
        for (ForegroundColorSpan s : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            String word = text.subSequence(text.getSpanStart(s), text.getSpanEnd(s)).toString();
            if (!out.contains(word)) out.add(word);
        }
        return out;
    }

    /** The main screen closes while the viewpoints load: their late answer must not break the app. */
    @Test
    public void closingWhileViewpointsLoad() {
        IndexDetailActivityTest.freshMember();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView flash = tab(screen.get(), NewsFlash.class).getView().findViewById(R.id.list_news);
        until(() -> count(flash) > 0);
        AppTestSupport.settle(500);
        ((ViewGroup) screen.get().findViewById(R.id.tabbar)).getChildAt(2).performClick();
        screen.pause().stop().destroy();
        AppTestSupport.settle(2000);
    }
}
