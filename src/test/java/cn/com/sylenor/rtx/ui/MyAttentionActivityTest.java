/*
 * Robolectric tests of MyAttentionActivity, which shows a member's followed topics and followed
 * indices on two tabs. Each tab has a manage mode, select-all and a bulk unfollow behind a
 * confirming AlertDialog. Follows are created through IndexDetailActivityTest's call helper before
 * the screen opens. Results are checked in the rows and again by asking the server's follow lists.
 * frame advances the main looper by 100 ms, so redraws and dialogs happen between taps as they
 * would for a person.
 */
package cn.com.sylenor.rtx.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.com.sylenor.rtx.AppTestSupport;
import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.server.AppContext;

import static cn.com.sylenor.rtx.ui.IndexDetailActivityTest.call;
import static cn.com.sylenor.rtx.ui.IndexDetailActivityTest.freshMember;
import static cn.com.sylenor.rtx.ui.IndexDetailActivityTest.tap;
import static cn.com.sylenor.rtx.ui.IndexDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyAttentionActivityTest {

    private static MyAttentionActivity open() {
        // The explicit intent uses AppContext's application context, and setup runs the whole
        // start, including the list load started from the screen's lifecycle.
        return Robolectric.buildActivity(MyAttentionActivity.class, new Intent(AppContext.appContext, MyAttentionActivity.class)).setup().get();
    }

    /** Lets the screen redraw after a tap, as it does between a person's taps. */
    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void confirm() {
        // The confirming dialog appears only after a frame, so time is advanced before its
        // positive button is pressed.
        frame();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static boolean empty(MyAttentionActivity a) {
        // The empty view becomes visible once the list has no rows left.
        return a.findViewById(R.id.linear_empty_view).getVisibility() == View.VISIBLE;
    }

    @Test
    public void followsOpenTheirPagesAndUnfollowInBulk() {
        // A fresh account keeps these follows separate from other tests.
        freshMember();
        // One topic (tag 1) and two indices (301 and 303) are followed before the screen opens.
        call("POST", "/api/v2/Concern/ConcernZX?imsi=1&subscribeTagId=1");
        call("POST", "/api/v2/Concern/ConcernZS?imsi=1&customID=301");
        call("POST", "/api/v2/Concern/ConcernZS?imsi=1&customID=303");
        MyAttentionActivity a = open();
        View list = a.findViewById(R.id.rv_attention);
        // The topic tab is shown first, so the test waits until its row text appears.
        AppTestSupport.waitFor(() -> text(list, "钢市周评") != null);
        tap(list, "钢市周评");
        Intent topic = shadowOf(a).getNextStartedActivity();
        assertEquals(AttentionZxListActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(1, topic.getIntExtra("attention_zx_id", 0));
        assertEquals("钢市周评", topic.getStringExtra("attention_zx_title"));

        a.findViewById(R.id.tv_attention_zs).performClick();
        AppTestSupport.waitFor(() -> text(list, "螺纹钢") != null);
        tap(list, "螺纹钢");
        Intent index = shadowOf(a).getNextStartedActivity();
        assertEquals(IndexDetailActivity.class.getName(), index.getComponent().getClassName());
        // The index row passes 3001, 301 and 1 under these extra names.
        assertEquals(3001, index.getIntExtra("index_appid", 0));
        assertEquals(301, index.getIntExtra("index_customid", 0));
        assertEquals(1, index.getIntExtra("index_title", 0));

        // Indices: manage, select all, cancel, confirm.
        a.findViewById(R.id.tv_edit).performClick();
        frame();
        a.findViewById(R.id.tv_select_all).performClick();
        // Select-all switches its label while everything is ticked.
        assertEquals("取消全选", ((TextView) a.findViewById(R.id.tv_select_all)).getText().toString());
        frame();
        a.findViewById(R.id.tv_cancel_attention).performClick();
        confirm();
        AppTestSupport.waitFor(() -> empty(a));
        // With every index unfollowed, the server's list for appid 3001 must be empty.
        assertTrue(call("GET", "/api/v2/Index/GetConcernList?imsi=1&appid=3001&timer=").getJSONArray("ReturnValue").isEmpty());

        // Topics: the same controls send the topic ids.
        a.findViewById(R.id.tv_attention_zx).performClick();
        AppTestSupport.waitFor(() -> text(list, "钢市周评") != null);
        a.findViewById(R.id.tv_edit).performClick();
        frame();
        a.findViewById(R.id.tv_select_all).performClick();
        frame();
        a.findViewById(R.id.tv_cancel_attention).performClick();
        confirm();
        AppTestSupport.waitFor(() -> empty(a));
        // The topic list on the server must also be empty after the second bulk unfollow.
        assertTrue(call("GET", "/api/v2/Concern/GetZXTagList?imsi=1").getJSONArray("ReturnValue").isEmpty());
    }

    /** Issue 12 slip 11: entering 指数 again shows 价格指数 as the only chosen sub-tab and in the caption. */
    @Test
    public void switchingBackToIndicesResetsTheSubTabs() {
        // Logs in as the shared member. No follows are needed, because only the tab captions and
        // colours are checked.
        AppTestSupport.login(Robolectric.buildActivity(android.app.Activity.class).setup().get(), AppTestSupport.MEMBER);
        MyAttentionActivity a = open();
        a.findViewById(R.id.tv_attention_zs).performClick();
        // Choosing this sub-tab changes the caption, which shows the reset below is real.
        a.findViewById(R.id.linear_xy).performClick();
        TextView caption = a.findViewById(R.id.tv_zs_tabName);
        assertEquals("效益价差", caption.getText().toString());
        a.findViewById(R.id.tv_attention_zx).performClick();
        a.findViewById(R.id.tv_attention_zs).performClick();
        assertEquals("价格指数", caption.getText().toString());
        // The previously chosen sub-tab is drawn black again and the default one is drawn in
        // #3976F6, so only one looks chosen.
        assertEquals(Color.BLACK, ((TextView) a.findViewById(R.id.tv_zs_xy)).getCurrentTextColor());
        assertEquals(Color.parseColor("#3976F6"), ((TextView) a.findViewById(R.id.tv_zs_jg)).getCurrentTextColor());
    }

    /** An index unticked after 全选 stays unticked through 完成 and 管理, so it is kept. */
    @Test
    public void untickedIndexOutlivesAModeSwitch() {
        freshMember();
        call("POST", "/api/v2/Concern/ConcernZS?imsi=1&customID=301");
        call("POST", "/api/v2/Concern/ConcernZS?imsi=1&customID=303");
        MyAttentionActivity a = open();
        View list = a.findViewById(R.id.rv_attention);
        a.findViewById(R.id.tv_attention_zs).performClick();
        AppTestSupport.waitFor(() -> text(list, "铁矿石") != null);
        a.findViewById(R.id.tv_edit).performClick();
        frame();
        a.findViewById(R.id.tv_select_all).performClick();
        frame();
        View row = text(list, "铁矿石");
        while (row.findViewById(R.id.radioButton) == null) row = (View) row.getParent();
        row.findViewById(R.id.radioButton).performClick();   // all but 铁矿石
        // Pressing edit twice leaves manage mode and enters it again, and the untick must survive
        // both switches.
        a.findViewById(R.id.tv_edit).performClick();
        frame();
        a.findViewById(R.id.tv_edit).performClick();
        frame();
        a.findViewById(R.id.tv_cancel_attention).performClick();
        confirm();
        // Waits until the unfollowed index is gone from the rows.
        AppTestSupport.waitFor(() -> text(list, "螺纹钢") == null);
        // Only the unticked index remains on the server.
        assertEquals(1, call("GET", "/api/v2/Index/GetConcernList?imsi=1&appid=3001&timer=").getJSONArray("ReturnValue").size());
    }

    /** Ticks made by hand survive scrolling, and cancel sends just those. */
    @Test
    public void handTicksSurviveScrollingAndAreWhatCancelSends() throws Exception {
        freshMember();
        // The server's seed is edited by reflection to hold enough topics for the list to scroll.
        Class<?> store = Class.forName("stubserver.Store");
        Field seed = store.getDeclaredField("seed");
        seed.setAccessible(true);
        JSONArray tags = ((JSONObject) seed.get(null)).getJSONArray("tags");
        List<Object> added = new ArrayList<>();
        synchronized (store) {
            // Twenty tags with ids 900 to 919 under MenuID "201" are added as one batch, so the
            // same objects can be removed afterwards.
            for (int i = 0; i < 20; i++) added.add(new JSONObject().fluentPut("Id", 900 + i).fluentPut("Tag", "专题" + i).fluentPut("MenuID", "201"));
            tags.addAll(added);
        }
        try {
            // Follows each added tag so that all twenty appear on the topic tab.
            for (int i = 0; i < 20; i++) call("POST", "/api/v2/Concern/ConcernZX?imsi=1&subscribeTagId=" + (900 + i));
            MyAttentionActivity a = open();
            RecyclerView list = a.findViewById(R.id.rv_attention);
            AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 20);
            AppTestSupport.settle(1000);   // onCreate and onResume both load the list: let both answers land
            a.findViewById(R.id.tv_edit).performClick();
            frame();
            // Ticks the first two rows only.
            list.getChildAt(0).findViewById(R.id.radioButton).performClick();
            list.getChildAt(1).findViewById(R.id.radioButton).performClick();
            // Scrolling to the end and back rebinds those rows' views, so the ticks must come from
            // the adapter's state and not from the views.
            list.scrollToPosition(19);
            frame();
            list.scrollToPosition(0);
            frame();
            a.findViewById(R.id.tv_cancel_attention).performClick();
            confirm();
            // 20 minus the 2 ticked rows.
            AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 18);
            JSONArray left = call("GET", "/api/v2/Concern/GetZXTagList?imsi=1").getJSONArray("ReturnValue");
            assertEquals(18, left.size());
            // With 专题0 and 专题1 removed, the first topic left is expected to be 专题2.
            assertEquals("专题2", left.getJSONObject(0).getString("Tag"));
        } finally {
            synchronized (store) {
                // The added tags are removed under the monitor, so later tests see the original
                // seed.
                tags.removeAll(added);
            }
        }
    }
}
