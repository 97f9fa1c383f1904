/*
 * Robolectric tests of the message list's paging and read state against the in-process server
 * class stubserver.Store. Messages for a fresh account are appended straight into that server's
 * seed data. With the two messages sent to everyone, 21 extra messages make 23, which the list
 * shows as a page of 20 and a page of 3. unreadOnServer asks the server for the unread count over
 * HTTP with the session token, so each test checks the server state as well as the rows. loadMore
 * scrolls to the end and waits for the second page.
 */
package cn.com.sylenor.rtx.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.com.sylenor.rtx.AppTestSupport;
import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.api.URLs;
import cn.com.sylenor.rtx.models.LoginResult;
import cn.com.sylenor.rtx.server.AppContext;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MsgListActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.init();
        MainActivityDrawerTest.freshApp();
    }

    /** Sends n messages to one account through the stand-in server's store (the server has no sending call). */
    static void send(String account, int n) throws Exception {
        // seed is a private static field, so reflection is used to reach the live data the server
        // answers from.
        Class<?> store = Class.forName("stubserver.Store");
        Field seed = store.getDeclaredField("seed");
        seed.setAccessible(true);
        // The append runs under the Store class monitor, the same lock taken below when a route is
        // swapped.
        synchronized (store) {
            JSONArray messages = ((JSONObject) seed.get(null)).getJSONArray("messages");
            // Ids continue from the array's current size. For example, with 5 messages already
            // there, this batch gets ids 1005 onward, so repeated calls on the same seed do not
            // collide.
            int id = 1000 + messages.size();
            for (int i = 0; i < n; i++)
                messages.add(new JSONObject().fluentPut("Id", id + i).fluentPut("FromID", 1).fluentPut("To", account)
                        .fluentPut("Title", "通知" + i).fluentPut("SendContent", "内容" + i).fluentPut("Type", 1).fluentPut("Status", 1)
                        .fluentPut("CreateDate", String.format("%s 23:%02d:00", LocalDate.now(), i)));
        }
    }

    static int unreadOnServer() throws Exception {
        // Uses the same fixed imsi value the app sends and the current session's bearer token, so
        // the count is for the logged-in account.
        HttpURLConnection c = (HttpURLConnection) new URL(URLs.Users.UNREAD_MSG_URL + "?imsi=1").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + AppContext.GetToken());
        try (InputStream in = c.getInputStream()) {
            // The count is the integer under ReturnValue in the JSON answer.
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getIntValue("ReturnValue");
        }
    }

    static void loadMore(RecyclerView rv) {
        // Scrolling to the top and letting frames run first resets the scroll position. The large
        // scrollBy then reaches the last row, which triggers the next page, and the wait needs all
        // 23 rows.
        rv.scrollToPosition(0);
        MainActivityDrawerTest.frames();
        rv.scrollBy(0, 100000);
        AppTestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 23);
    }

    @Test
    public void readOneThenAllWithoutRepeatedRows() throws Exception {
        LoginResult me = MainActivityDrawerTest.freshLogin("消息用户");
        send(me.ReturnValue.BaseInfo.Account, 21); // with the two sent to everyone: a page of 20 and one of 3
        // 21 sent plus the 2 sent to everyone.
        assertEquals(23, unreadOnServer());
        ActivityController<MsgListActivity> c = Robolectric.buildActivity(MsgListActivity.class).setup();
        RecyclerView rv = c.get().findViewById(R.id.rv_msg_list);
        // The first page holds 20 rows.
        AppTestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 20);
        loadMore(rv);

        rv.scrollToPosition(0);
        MainActivityDrawerTest.frames();
        View row = rv.getChildAt(0);
        // The newest message comes first, and 通知20 at 23:20 is the newest.
        assertEquals("通知20", ((TextView) row.findViewById(R.id.tv_msg_title)).getText().toString());
        row.performClick();
        Intent open = shadowOf(c.get()).getNextStartedActivity();
        MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class, open).setup().get();
        AppTestSupport.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_content)).getText().toString().equals("内容20"));
        assertEquals("通知20", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        // The detail screen prefixes the stored CreateDate with its own label.
        assertEquals("发信时间: " + LocalDate.now() + " 23:20:00", ((TextView) detail.findViewById(R.id.tv_time)).getText().toString());
        // Opening one message marks it read on the server, so 23 becomes 22.
        assertEquals(22, unreadOnServer());

        // back to the list: page 1 again, not page 2 once more
        c.pause().stop().restart().start().resume();
        // The restart reloads the list, so the test waits for the count to leave 23 and then
        // requires exactly one page.
        AppTestSupport.waitFor(() -> rv.getAdapter().getItemCount() != 23);
        assertEquals(20, rv.getAdapter().getItemCount());

        loadMore(rv);
        // Marking all read reloads the first page and must bring the server count to 0.
        c.get().findViewById(R.id.iv_set_allread).performClick();
        AppTestSupport.waitFor(() -> rv.getAdapter().getItemCount() != 23);
        assertEquals(20, rv.getAdapter().getItemCount());
        assertEquals(0, unreadOnServer());
        MainActivityDrawerTest.frames();
        Set<CharSequence> titles = new HashSet<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            titles.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_msg_title)).getText());
            ImageView state = rv.getChildAt(i).findViewById(R.id.iv_msg_read_state);
            // Every visible row must show the read icon, compared by the resource its drawable was
            // created from.
            assertEquals(R.mipmap.icon_msg_read, shadowOf(state.getDrawable()).getCreatedFromResId());
        }
        // A set of titles as large as the number of rows means no message is shown twice after the
        // reload.
        assertEquals(rv.getChildCount(), titles.size());
    }

    /** A load-more that fails, or is refused, is asked for again by the next one. */
    @Test
    public void failedLoadMoreAsksForTheSamePageAgain() throws Exception {
        LoginResult me = MainActivityDrawerTest.freshLogin("翻页用户");
        send(me.ReturnValue.BaseInfo.Account, 21);
        ActivityController<MsgListActivity> c = Robolectric.buildActivity(MsgListActivity.class).setup();
        RecyclerView rv = c.get().findViewById(R.id.rv_msg_list);
        AppTestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 20);

        Class<?> store = Class.forName("stubserver.Store");
        // ROUTES maps request paths to handlers. Replacing one handler changes only that call's
        // answer.
        Field f = store.getDeclaredField("ROUTES");
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, Function<Object, Object>> routes = (Map<String, Function<Object, Object>>) f.get(null);
        String path = "/api/v2/message/getpagelist";
        Function<Object, Object> real = routes.get(path);
        AtomicInteger asked = new AtomicInteger();
        // the server first breaks down (HTTP 500), then refuses once, then answers again
        Function<Object, Object> flaky = r -> {
            // Counts every page request. The first throws, the second answers with IsSuccess
            // false, and from the third on the real handler answers.
            int n = asked.incrementAndGet();
            if (n == 1) throw new IllegalStateException("busy");
            if (n == 2) return new JSONObject().fluentPut("IsSuccess", false).fluentPut("StatusCode", 500).fluentPut("Description", "服务繁忙");
            return real.apply(r);
        };
        synchronized (store) {
            // The swap is made under the same Store monitor that the seed edits use.
            routes.put(path, flaky);
        }
        try {
            // Each round scrolls to the end to trigger one load-more, waits until the server has
            // seen the nth request, then lets the failure handling finish before the next round.
            for (int i = 1; i <= 2; i++) {
                rv.scrollToPosition(0);
                MainActivityDrawerTest.frames();
                rv.scrollBy(0, 100000);
                int n = i;
                AppTestSupport.waitFor(() -> asked.get() == n);
                AppTestSupport.settle(300);
            }
            // The third attempt must ask for page 2 again. If a failed attempt had advanced the
            // page, rows 21 to 23 would never arrive.
            loadMore(rv);
        } finally {
            synchronized (store) {
                // The real handler is put back even when the test fails, so later tests see the
                // normal route.
                routes.put(path, real);
            }
        }
        // 20 rows from the first page plus 3 from the retried second page.
        assertEquals(23, rv.getAdapter().getItemCount());
    }
}
