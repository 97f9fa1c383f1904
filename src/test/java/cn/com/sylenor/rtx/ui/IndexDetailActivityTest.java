/*
 * Tests the index detail screen and holds helpers that other tests import. freshMember registers
 * and logs in a new account, and call makes authorised requests to the server. text and tap find
 * and click views by their text, pickLatestDate drives the calendar dialog, and open builds
 * IndexDetailActivity from four extras and waits for its time line. The tests cover chart
 * switching by period, following checked against the server's concern list, the share poster, a
 * date pick keeping the chosen period, and the settlement and family branches.
 */
package cn.com.sylenor.rtx.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import cn.com.sylenor.rtx.AppTestSupport;
import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.api.ApiByUser;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.server.AppContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IndexDetailActivityTest {

    // ---- small helpers shared by this group's tests (index, follows, subscriptions, catalogue) ----
    private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 100000));

    /** Registers a new account on the stand-in server (own follows, categories and share quota) and logs it in. */
    public static String freshMember() {
        AppTestSupport.init();
        // 1370 plus seven digits from a counter seeded by the nanosecond clock gives each call a
        // new number; a seed of 12345 gives 13700012346 on the first call.
        String mobile = "1370" + String.format("%07d", SEQ.incrementAndGet() % 10000000);
        // A one-element array lets the anonymous callback flag completion to the wait below.
        boolean[] done = {false};
        ApiByUser.Register(mobile, AppTestSupport.PASSWORD, "新会员", "测试公司", "", new QueryCallBack() {
            @Override
            public void onSuccess(String value) {
                done[0] = true;
            }

            @Override
            public void onFinished() {
            }
        });
        // Only onSuccess sets the flag, so login is attempted only after the server accepted the
        // registration.
        AppTestSupport.waitFor(() -> done[0]);
        AppTestSupport.login(Robolectric.buildActivity(Activity.class).setup().get(), mobile);
        return mobile;
    }

    /** A call to the stand-in server as the logged-in user, the way a page or another screen makes it. */
    public static JSONObject call(String method, String pathAndQuery) {
        try {
            // A full URL is used as given, while a bare path is prefixed with the rtx.server
            // system property.
            HttpURLConnection c = (HttpURLConnection) new URL(pathAndQuery.startsWith("http") ? pathAndQuery : System.getProperty("rtx.server") + pathAndQuery).openConnection();
            c.setRequestMethod(method);
            // The current session token goes in a bearer header, so the request is made as the
            // logged-in user.
            c.setRequestProperty("Authorization", "Bearer " + AppContext.GetToken());
            try (InputStream in = c.getInputStream()) {
                // The whole body is read as UTF-8 and parsed as one JSON object.
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            // Any failure, including an HTTP error status that makes getInputStream throw, is
            // rethrown as AssertionError so callers need no checked exception.
            throw new AssertionError(e);
        }
    }

    /** The TextView showing exactly this text, or null. */
    public static TextView text(View root, String s) {
        // contentEquals compares by characters, so text held as a styled CharSequence still
        // matches.
        if (root instanceof TextView && s.contentEquals(((TextView) root).getText())) return (TextView) root;
        // The search is depth-first with children in order, so the first match in layout order
        // wins.
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = text(((ViewGroup) root).getChildAt(i), s);
                if (t != null) return t;
            }
        return null;
    }

    /** Taps the text where a person would: the nearest view around it that takes clicks. */
    public static void tap(View root, String s) {
        View v = text(root, s);
        // The searched text becomes the failure message when no view shows it.
        assertNotNull(s, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** In the open date dialog, taps the latest day it offers (today) and confirms. */
    public static void pickLatestDate() {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView picker = d.findViewById(R.id.calendar_picker);
        // The adapter's last item is rendered with getView so the day cells of the latest month it
        // offers can be searched.
        ViewGroup month = (ViewGroup) picker.getAdapter().getView(picker.getAdapter().getCount() - 1, null, picker);
        View day = null;
        // The loop keeps the last enabled view tagged with a Date, which is the latest selectable
        // day in that month.
        for (View v : month.getTouchables()) if (v.getTag() instanceof Date && v.isEnabled()) day = v;
        day.performClick();
        // A second click is made only when the first left the picker with no selected date.
        if (((com.squareup.timessquare.CalendarPickerView) picker).getSelectedDate() == null) day.performClick();
        d.findViewById(R.id.right_button).performClick();
    }

    static IndexDetailActivity open(int appid, int pid, int customId, int tab) {
        Intent i = new Intent(AppContext.appContext, IndexDetailActivity.class)
                .putExtra("index_appid", appid).putExtra("index_pid", pid).putExtra("index_customid", customId).putExtra("index_title", tab);
        IndexDetailActivity a = Robolectric.buildActivity(IndexDetailActivity.class, i).setup().get();
        // A non-empty tv_time is taken as the sign that the index data has loaded.
        AppTestSupport.waitFor(() -> ((TextView) a.findViewById(R.id.tv_time)).length() > 0);
        return a;
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void detailShowsChartsFollowsAndSharesAPoster() {
        freshMember();
        IndexDetailActivity a = open(3001, 31, 302, 1);
        assertEquals("热轧板卷价格指数", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("价格", ((TextView) a.findViewById(R.id.tv_bar_title)).getText().toString());
        assertEquals("年均", ((TextView) a.findViewById(R.id.tv_year_balance_text)).getText().toString());
        assertNotNull(text(a.findViewById(R.id.rv_index_detail_list), "螺纹钢"));
        // The period shown at first uses the line chart, with the bar chart hidden.
        assertTrue(shown(a, R.id.linechart) && !shown(a, R.id.barchart));

        // Clicking rl_zhou swaps to the bar chart and moves the indicator from view_ri to
        // view_zhou.
        a.findViewById(R.id.rl_zhou).performClick();
        assertTrue(shown(a, R.id.barchart) && !shown(a, R.id.linechart) && shown(a, R.id.view_zhou) && !shown(a, R.id.view_ri));

        TextView tag = a.findViewById(R.id.tv_star_hint);
        assertEquals("+ 关注", tag.getText().toString());
        a.findViewById(R.id.linear_tag_layout).performClick();
        // The follow must show both in the label and in the server's concern list as CustomID 302.
        AppTestSupport.waitFor(() -> "已关注".contentEquals(tag.getText()));
        assertTrue(call("GET", "/api/v2/Index/GetConcernList?imsi=1&appid=3001&timer=").toString().contains("\"CustomID\":302"));
        a.findViewById(R.id.linear_tag_layout).performClick();
        AppTestSupport.waitFor(() -> "+ 关注".contentEquals(tag.getText()));
        // After unfollowing, the concern list must be empty, which holds because freshMember gives
        // this test a new account.
        assertTrue(call("GET", "/api/v2/Index/GetConcernList?imsi=1&appid=3001&timer=").getJSONArray("ReturnValue").isEmpty());

        // The header price is read before sharing so the poster can be compared with it.
        String price = ((TextView) a.findViewById(R.id.tv_price1)).getText().toString();
        a.findViewById(R.id.iv_share).performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog poster = ShadowDialog.getLatestDialog();
        assertEquals(price, ((TextView) poster.findViewById(R.id.tv_price1)).getText().toString());
        assertEquals("【热轧板卷价格指数】", ((TextView) poster.findViewById(R.id.tv_title)).getText().toString());
    }

    /** Issue 12 slip 5: the reload after a date pick draws the chart of the period still selected. */
    @Test
    public void datePickKeepsTheSelectedPeriodsChart() {
        AppTestSupport.login(Robolectric.buildActivity(Activity.class).setup().get(), AppTestSupport.MEMBER);
        IndexDetailActivity a = open(3001, 31, 301, 1);
        a.findViewById(R.id.rl_yue).performClick();
        TextView time = a.findViewById(R.id.tv_time);
        // Clearing tv_time lets the wait below detect the reload that the date pick triggers.
        time.setText("");
        a.findViewById(R.id.iv_date).performClick();
        pickLatestDate();
        AppTestSupport.waitFor(() -> time.length() > 0);
        // The rl_yue period must survive the reload: the bar chart shows, view_yue is marked, and
        // the first x label ends in 月.
        assertTrue(shown(a, R.id.barchart) && !shown(a, R.id.linechart) && shown(a, R.id.view_yue));
        assertTrue(((com.github.mikephil.charting.charts.BarChart) a.findViewById(R.id.barchart)).getXAxis().getFormattedLabel(0, 0).endsWith("月"));
    }

    /** Monthly-settled indices show 月结 and its info row; other families have no period selector and a title of their own. */
    @Test
    public void settlementAndFamilyBranches() {
        AppTestSupport.login(Robolectric.buildActivity(Activity.class).setup().get(), AppTestSupport.MEMBER);
        IndexDetailActivity a = open(3001, 31, 301, 1);
        // With customid 301 the balance label reads 月结, unlike the 年均 that customid 302 shows in
        // the first test.
        assertEquals("月结", ((TextView) a.findViewById(R.id.tv_year_balance_text)).getText().toString());
        assertTrue(shown(a, R.id.linear_yuejie_info));

        // appid 3003 with customid 322 takes another family's branch: the bar title reads 库存, no
        // period selector shows, and only the line chart is drawn.
        IndexDetailActivity b = open(3003, 34, 322, 3);
        assertEquals("库存", ((TextView) b.findViewById(R.id.tv_bar_title)).getText().toString());
        assertTrue(!shown(b, R.id.linear_select_container) && shown(b, R.id.linechart));
        // The sign of the change picks the colour and the "+" of the header.
        TextView diff = b.findViewById(R.id.tv_price2);
        char sign = diff.getText().charAt(0);
        // The expected colour is red 0xFFFF0000 for a leading '+', 0xFF029676 for '-', and black
        // otherwise, so "+12" must be drawn in red.
        assertEquals(sign == '+' ? 0xFFFF0000 : sign == '-' ? 0xFF029676 : Color.BLACK, diff.getCurrentTextColor());
    }
}
