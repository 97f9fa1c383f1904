/*
 * Drives the main screen under Robolectric to check the home feed, first as a visitor and then as
 * a signed-in member, finding views by the text they show rather than by position. Each test
 * starts MainActivity, gets the feed fragment out of the home tab's child fragments with home,
 * taps through clickText and reads rows back with texts. Started screens are read from the
 * activity's shadow in launch order. The main looper only advances when idle or frames runs it, so
 * a tap that posts work or animates needs one of them before its effect is asserted.
 */
package cn.com.sylenor.rtx.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.com.sylenor.rtx.AppTestSupport;
import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.ui.MainActivity;
import cn.com.sylenor.rtx.ui.MoreListActivity;
import cn.com.sylenor.rtx.ui.NewsDetailActivity2;
import cn.com.sylenor.rtx.ui.SearchActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void visitorSeesFeedRefreshesAndOpensItsParts() {
        // Sets up the test support and signs out, so the screen built below has no member session
        // and the IS_VISITOR extra puts it in visitor mode.
        AppTestSupport.init();
        AppTestSupport.logout();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("IS_VISITOR", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        View root = home(main).getView();
        RecyclerView rv = root.findViewById(R.id.rv_home);
        // The feed arrives asynchronously, so wait for its update-time line before reading rows;
        // the expected date goes through AppTestSupport.day, as every dated string here does.
        AppTestSupport.waitFor(() -> texts(rv).contains("更新时间: " + AppTestSupport.day("2025-06-13")));
        List<String> top = texts(rv);
        // The message holds every visible text, so a failure shows what the feed did render.
        assertTrue(top.toString(), top.containsAll(List.of("钢市周评：需求淡季临近，价格震荡偏弱", "钢材", "炉料", "螺纹钢", "3280.8")));

        // pull down at the top: the refresh band shows until the reload answers
        long t = SystemClock.uptimeMillis();
        // A 290 px pull from y 10 to y 300 in 50 ms, starting at the list's top, then a lift 10 ms
        // later.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 300, 0));
        // The refresh band shows as top padding: above zero right after the lift, back to 0 once
        // the reload answers.
        assertTrue(rv.getPaddingTop() > 0);
        AppTestSupport.waitFor(() -> rv.getPaddingTop() == 0);
        assertTrue(texts(rv).contains("更新时间: " + AppTestSupport.day("2025-06-13")));

        // the banner opens its article
        ((View) find(rv, "钢市周评：需求淡季临近，价格震荡偏弱").getParent()).findViewById(R.id.iv_banner).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailActivity2.class.getName(), detail.getComponent().getClassName());
        // The default 0 makes a missing extra fail against 21.
        assertEquals(21, detail.getIntExtra("news_id", 0));

        // a visitor tapping a category is asked to subscribe
        Dialog before = ShadowDialog.getLatestDialog();
        clickText(rv, "炉料");
        Dialog asked = ShadowDialog.getLatestDialog();
        assertNotSame(before, asked);
        assertEquals("很抱歉，您尚未订阅此内容，暂无权限访问", ((TextView) asked.findViewById(android.R.id.message)).getText().toString());
        asked.dismiss();

        // the search box hands its trimmed text to the search screen
        EditText box = root.findViewById(R.id.et_search);
        // The spaces on both sides check that the key is trimmed before it is handed on; the clear
        // button shows as soon as the box has text.
        box.setText(" 螺纹钢 ");
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_close).getVisibility());
        box.requestFocus();
        shadowOf(main).setCurrentFocus(box);   // Robolectric keeps the activity's focus apart from the window's
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("螺纹钢", search.getStringExtra("searchKey"));

        // lower sections and their "more" lists
        rv.scrollToPosition(6);
        idle();
        assertTrue(texts(rv).toString(), texts(rv).containsAll(List.of("某钢厂6月中旬螺纹钢出厂价上调", "焦炭第三轮提降落地")));
        root.findViewById(R.id.tv_important_more).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(MoreListActivity.class.getName(), more.getComponent().getClassName());
        // The default -1 keeps a missing extra from matching any real type.
        assertEquals(5, more.getIntExtra("more_type", -1));
    }

    @Test
    public void memberJumpsFromCategoriesAndDrawerToFlashTab() {
        // A throwaway Activity serves as the context for signing in the member account; the main
        // screen below then opens without IS_VISITOR.
        AppTestSupport.login(Robolectric.setupActivity(Activity.class), AppTestSupport.MEMBER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping the first tab makes the home page the one on show before the feed is read.
        main.mTabbed.getChildAt(0).performClick();
        idle();
        assertEquals(0, main.mPager.getCurrentItem());
        View root = home(main).getView();
        RecyclerView rv = root.findViewById(R.id.rv_home);
        View flash = flash(main).getView().findViewById(R.id.list_news);
        AppTestSupport.waitFor(() -> texts(rv).contains("炉料") && !texts(flash).isEmpty());   // the flash tab has its first list

        // a top category opens the flash tab on that category
        clickText(rv, "炉料");
        idle();
        // A category tap moves the pager to index 1, the flash tab, filtered to that category.
        assertEquals(1, main.mPager.getCurrentItem());
        AppTestSupport.waitFor(() -> has(flash, "焦炭第三轮提降"));
        assertFalse(has(flash, "热轧板卷"));

        // the drawer's sub-category closes the drawer and opens the flash tab on that sub-category
        main.mTabbed.getChildAt(0).performClick();
        idle();
        DrawerLayout drawer = root.findViewById(R.id.drawerlayout);
        // The sort button's label is the text laid over it, read by NewsFlashTest.word.
        assertEquals("分类", NewsFlashTest.word(root.findViewById(R.id.iv_sort)));
        root.findViewById(R.id.iv_sort).performClick();
        frames(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        RecyclerView cats = root.findViewById(R.id.rv_category);
        assertTrue(texts(cats).containsAll(List.of("钢材", "建筑钢材", "板材", "铁矿石")));
        clickText(cats, "板材");
        frames(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
        assertEquals(1, main.mPager.getCurrentItem());
        AppTestSupport.waitFor(() -> has(flash, "冷轧板卷市场价格窄幅震荡"));
        assertFalse(has(flash, "焦炭"));
        AppTestSupport.logout();
    }

    /**
     * Runs one second of main-looper time, so posts delayed up to that long are run.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Draws frames for 0.7 s, as the screen does while the drawer slides (it settles within 0.6 s). */
    static void frames(DrawerLayout drawer) {
        // Draws the drawer's parent so the drawer and what lies over it are drawn; the bitmap
        // takes the parent's laid-out size, and 45 frames of 16 ms make 720 ms.
        View v = (View) drawer.getParent();
        Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
        for (int k = 0; k < 45; k++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            v.draw(canvas);
        }
    }

    /**
     * The feed is a child fragment of HomeTotalFragment, not a fragment of the activity itself, so
     * both levels are searched; the first match is returned.
     */
    static HomeFragment home(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof HomeTotalFragment)
                for (Fragment c : f.getChildFragmentManager().getFragments())
                    if (c instanceof HomeFragment) return (HomeFragment) c;
        throw new AssertionError("no home feed");
    }

    /**
     * Only the activity's own fragments are searched.
     */
    static NewsFlash flash(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof NewsFlash) return (NewsFlash) f;
        throw new AssertionError("no flash tab");
    }

    /**
     * Depth-first, parent before children, in child order; matches only a shown TextView whose
     * whole text equals the given one, and gives null when none does.
     */
    static TextView find(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                TextView t = find(((ViewGroup) v).getChildAt(k), text);
                if (t != null) return t;
            }
        return null;
    }

    /** Taps the view a person would touch for this text: the nearest clickable view holding it. */
    public static View clickText(View root, String text) {
        View v = find(root, text);
        // The message lists every visible text, to show what the screen held instead.
        if (v == null) throw new AssertionError("no " + text + " in " + texts(root));
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        return v;
    }

    /**
     * True when any shown text contains the part anywhere, not only as the whole text.
     */
    static boolean has(View v, String part) {
        return texts(v).stream().anyMatch(s -> s.contains(part));
    }

    /**
     * Collects shown texts depth-first, parent before children, so sibling rows come out in child
     * order.
     */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) out.addAll(texts(((ViewGroup) v).getChildAt(k)));
        return out;
    }
}
