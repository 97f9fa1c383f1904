package cn.com.sylenor.rtx.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.timessquare.CalendarPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.com.sylenor.rtx.AppTestSupport;
import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.ui.IndexDetailActivityTest;
import cn.com.sylenor.rtx.ui.MainActivity;
import cn.com.sylenor.rtx.ui.NewsActivity;

import static cn.com.sylenor.rtx.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsFlashTest {

    // ---- helpers shared by this group's tests ----

    /** Logs the account in and opens the main screen as a member (no IS_VISITOR). */
    public static MainActivity member(String account) {
        AppTestSupport.login(Robolectric.buildActivity(Activity.class).setup().get(), account);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The main screen of a newly registered member: its own favourites, share quota and categories. */
    public static MainActivity fresh() {
        IndexDetailActivityTest.freshMember();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The fragment of this type on the main screen (pages and their child fragments). */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
            for (Fragment c : f.getChildFragmentManager().getFragments()) if (type.isInstance(c)) return (T) c;
        }
        throw new AssertionError("no " + type);
    }

    /** The texts of the views with this id in the rows on screen, top to bottom. */
    public static List<String> texts(ViewGroup list, int id) {
        idle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    /** Taps the row on screen whose text view (id) reads text. */
    public static void tap(ViewGroup list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null && t.getText().toString().equals(text)) {
                (t.hasOnClickListeners() ? t : list.getChildAt(i)).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError(text + " not in " + texts(list, id));
    }

    /** A finger drag over the view: dy < 0 drags up (scrolls on to the end), dy > 0 pulls down. */
    static void drag(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = dy < 0 ? v.getHeight() - 10 : 10;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        // the finger rests before it lifts, so no fling follows
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    /** Drags the list to its end, which asks for the next page, and waits until that page is in. */
    static void loadMore(RecyclerView list) {
        drag(list, -600);
        until(() -> {
            try {
                Field f = list.getClass().getDeclaredField("mLoadingMore");
                f.setAccessible(true);
                return !f.getBoolean(list);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    static void search(EditText box, String key) {
        box.setText(key);
        box.requestFocus();
        // Robolectric's activity reports the focused view only when told
        shadowOf((Activity) box.getContext()).setCurrentFocus(box);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** In the open date dialog, taps these days (counted from today, 0 = today) and confirms. */
    static void pick(int... days) {
        Dialog d = ShadowDialog.getLatestDialog();
        CalendarPickerView picker = d.findViewById(R.id.calendar_picker);
        for (int day : days) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, day);
            idle();                           // the month list lays out its new data first
            picker.scrollToDate(c.getTime());
            idle();
            dayCell(picker, c).performClick();
            idle();
            // the pickers remember the last day tapped, and tapping it again clears it: tap once more
            if (!dayCell(picker, c).isSelected()) dayCell(picker, c).performClick();
        }
        d.findViewById(R.id.right_button).performClick();
        idle();
    }

    static View dayCell(View v, Calendar day) {
        if (v.getTag() instanceof Date) {
            Calendar c = Calendar.getInstance();
            c.setTime((Date) v.getTag());
            if (c.get(Calendar.YEAR) == day.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) return v;
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = dayCell(((ViewGroup) v).getChildAt(i), day);
                if (found != null) return found;
            }
        return null;
    }

    /** The text of the latest toast (its view is a custom one). */
    static String toast() {
        return ShadowToast.getLatestToast() == null ? "" : text(ShadowToast.getLatestToast().getView());
    }

    public static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** Waits for the condition while the main looper's clock runs (layout passes need frames). */
    public static void until(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** The word laid over a placeholder button. */
    public static String word(View button) {
        return ((TextView) ((ViewGroup) button.getParent()).getChildAt(1)).getText().toString();
    }

    /** Lets a second of the main looper's clock pass, so delayed posts and animations finish. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    // ---- tests ----

    @Test
    public void memberBrowsesFiltersFavouritesAndShares() {
        MainActivity main = fresh();
        View v = tab(main, NewsFlash.class).getView();
        RecyclerView list = v.findViewById(R.id.list_news);
        until(() -> count(list) > 0);
        assertEquals(1, main.mPager.getCurrentItem());
        assertEquals(6, count(list));        // the first category, 钢材
        tap(v.findViewById(R.id.rv_sort_top1), R.id.tv_sort_name, "炉料");
        until(() -> count(list) == 4);
        assertTrue(texts(list, R.id.tv_title).get(0).contains("青岛港PB粉成交放量"));

        search(v.findViewById(R.id.et_search), "焦炭");
        until(() -> count(list) == 1);
        assertTrue(texts(list, R.id.tv_title).get(0).contains("主流焦企接受焦炭第三轮提降"));

        CheckBox fav = list.getChildAt(0).findViewById(R.id.btn_favor);
        assertFalse(fav.isChecked());
        fav.performClick();
        until(() -> toast().equals("收藏成功"));
        drag(list, 400);                      // pull to refresh: the server now marks it
        until(() -> ((CheckBox) list.getChildAt(0).findViewById(R.id.btn_favor)).isChecked());
        list.getChildAt(0).findViewById(R.id.btn_favor).performClick();
        until(() -> toast().equals("已取消收藏"));

        list.getChildAt(0).findViewById(R.id.iv_share).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertEquals("主流焦企接受焦炭第三轮提降，幅度50元/吨。", content.getText().toString());
    }

    /** Drawer pick, clearing the search and a date range each start again from page 1 and replace the list. */
    @Test
    public void drawerClearAndDateRangeStartFromPageOne() {
        MainActivity main = fresh();
        View v = tab(main, NewsFlash.class).getView();
        RecyclerView list = v.findViewById(R.id.list_news);
        until(() -> count(list) == 6);
        loadMore(list);                       // page 2 is empty

        assertEquals(View.GONE, v.findViewById(R.id.rb_category).getVisibility());   // its list is never built
        assertEquals("分类", word(v.findViewById(R.id.sortTopView_kx).findViewById(R.id.iv_category)));
        v.findViewById(R.id.sortTopView_kx).findViewById(R.id.iv_category).performClick();
        ViewGroup drawer = v.findViewById(R.id.rv_category);
        idle();
        tap(drawer.getChildAt(1).findViewById(R.id.rv_right_category_detail), R.id.tv_sort_name, "铁矿石");
        until(() -> count(list) == 2);
        assertTrue(texts(list, R.id.tv_title).get(0).contains("青岛港PB粉成交放量"));

        search(v.findViewById(R.id.et_search), "卡粉");
        until(() -> count(list) == 1);
        loadMore(list);
        v.findViewById(R.id.iv_close).performClick();
        until(() -> count(list) == 2);

        // a six-month picker elsewhere picks dates older than this one-month picker shows
        Intent more = new Intent(main, NewsActivity.class).putExtra("app_id", 101).putExtra("app_name", "市场快讯");
        NewsActivity older = Robolectric.buildActivity(NewsActivity.class, more).setup().get();
        older.findViewById(R.id.rb_date).performClick();
        pick(-100, -95);

        v.findViewById(R.id.rb_date).performClick();
        pick(-2, 0);                     // the newest seed day is today: the older 卡粉 item drops out
        until(() -> count(list) == 1);
        assertTrue(texts(list, R.id.tv_title).get(0).contains("青岛港PB粉成交放量"));
        v.findViewById(R.id.rb_date).performClick();
        pick(-25, -20);                  // nothing that old: the empty view
        until(() -> count(list) == 0);
        assertEquals("暂无数据", ((TextView) v.findViewById(R.id.tv_help)).getText().toString());
    }

    /** After a jump from the home page's category row, the app chip "全部" keeps to the category jumped to. */
    @Test
    public void homeJumpLeavesNoStaleSubCategory() {
        MainActivity main = fresh();
        View v = tab(main, NewsFlash.class).getView();
        RecyclerView list = v.findViewById(R.id.list_news);
        until(() -> count(list) == 6);
        tap(v.findViewById(R.id.rv_sort_top2), R.id.tv_sort_name, "建筑钢材");
        until(() -> count(list) == 4);

        ((ViewGroup) main.findViewById(R.id.tabbar)).getChildAt(0).performClick();
        RecyclerView home = tab(main, HomeFragment.class).getView().findViewById(R.id.rv_home);
        until(() -> home.findViewById(R.id.rv_home_tab) != null && ((ViewGroup) home.findViewById(R.id.rv_home_tab)).getChildCount() > 0);
        tap(home.findViewById(R.id.rv_home_tab), R.id.tv_category, "炉料");
        until(() -> main.mPager.getCurrentItem() == 1 && texts(list, R.id.tv_title).get(0).contains("青岛港PB粉成交放量"));

        tap(v.findViewById(R.id.rv_sort_top3), R.id.tv_sort_name, "全部");
        until(() -> count(list) == 4);
        assertTrue(texts(list, R.id.tv_title).get(0).contains("青岛港PB粉成交放量"));
    }

    /** A recycled row takes its line limit and its keyword highlight from its own item, bind after bind. */
    @Test
    public void reboundRowsShowTheirOwnItem() {
        MainActivity main = fresh();
        View v = tab(main, NewsFlash.class).getView();
        RecyclerView list = v.findViewById(R.id.list_news);
        until(() -> count(list) == 6);
        search(v.findViewById(R.id.et_search), "北京");
        until(() -> count(list) == 1);
        TextView row = list.getChildAt(0).findViewById(R.id.tv_title);
        list.getChildAt(0).findViewById(R.id.linear_container).performClick();   // no detail page: it unfolds
        assertEquals(20, row.getMaxLines());

        search(v.findViewById(R.id.et_search), "2");
        until(() -> count(list) == 3);
        String first = "09:30\u00a0\u00a0今日上海地区螺纹钢现货价格较昨日上涨20元/吨，成交一般。";
        assertEquals(first, texts(list, R.id.tv_title).get(0));
        for (int i = 0; i < list.getChildCount(); i++)
            assertEquals(5, ((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getMaxLines());

        loadMore(list);                       // page 2 is empty; the rows bind again
        assertEquals(first, texts(list, R.id.tv_title).get(0));
    }

    /** A jump from the home drawer to a sub-category leaves only that sub-category's apps in the app row. */
    @Test
    public void homeDrawerJumpListsTheSubCategorysApps() {
        MainActivity main = fresh();
        View v = tab(main, NewsFlash.class).getView();
        RecyclerView list = v.findViewById(R.id.list_news);
        until(() -> count(list) == 6);
        ((ViewGroup) main.findViewById(R.id.tabbar)).getChildAt(0).performClick();
        View home = tab(main, HomeFragment.class).getView();
        home.findViewById(R.id.iv_sort).performClick();
        HomeFragmentTest.frames(home.findViewById(R.id.drawerlayout));
        HomeFragmentTest.clickText(home.findViewById(R.id.rv_category), "铁矿石");
        until(() -> main.mPager.getCurrentItem() == 1 && count(list) == 2);
        assertEquals(List.of("全部", "港口快讯"), texts(v.findViewById(R.id.rv_sort_top3), R.id.tv_sort_name));
    }

    /** A favourite ticked in a row stays ticked when the rows bind again. */
    @Test
    public void favouriteTickOutlivesARebind() {
        MainActivity main = fresh();
        View v = tab(main, NewsFlash.class).getView();
        RecyclerView list = v.findViewById(R.id.list_news);
        until(() -> count(list) == 6);
        search(v.findViewById(R.id.et_search), "北京");
        until(() -> count(list) == 1);
        list.getChildAt(0).findViewById(R.id.btn_favor).performClick();
        until(() -> toast().equals("收藏成功"));
        loadMore(list);                       // page 2 is empty; the rows bind again
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.btn_favor)).isChecked());
    }
}
