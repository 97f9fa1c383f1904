/*
 * Robolectric tests of GeTuiIntentService, the push receiver. deliver starts the service with a
 * built intent and idles the main looper; transmit wraps a JSON payload and command wraps a
 * command result. The tests check that a notification payload posts one notification whose tap
 * opens NewsDetailActivity2 for the pushed id. They check that a member login leads to a
 * successful alias-bind command and to the server holding the client id. They also check that bad
 * payloads post nothing and which command results toast. latestToast and text read toasts that
 * carry a custom view.
 */
package cn.com.sylenor.rtx.push;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import cn.com.sylenor.rtx.AppTestSupport;
import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.ui.NewsDetailActivity2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GeTuiIntentServiceTest {
    /**
     * Set in setUp before each test.
     */
    private Application app;
    /**
     * nm is queried for the notifications the service has posted.
     */
    private NotificationManager nm;

    @Before
    public void setUp() {
        AppTestSupport.init();
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppTestSupport.settle(50);   // keep-alive turns push on (and clears notifications) first
    }

    private void deliver(Intent extras) {
        Intent i = new Intent(app, GeTuiIntentService.class).putExtras(extras);
        // create() then startCommand with flags 0 and startId 1 hands the intent to the service as
        // a system start would.
        Robolectric.buildService(GeTuiIntentService.class, i).create().startCommand(0, 1);
        // Idling the main looper lets work the service posts there, such as notifications and
        // toasts, finish before any assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void transmit(String json) {
        // The payload goes as UTF-8 bytes under EXTRA_PAYLOAD, with KIND_TRANSMIT telling the
        // service which kind of message it holds.
        deliver(new Intent().putExtra(GTIntentService.EXTRA_KIND, GTIntentService.KIND_TRANSMIT)
                .putExtra(GTIntentService.EXTRA_PAYLOAD, json.getBytes(StandardCharsets.UTF_8)));
    }

    private void command(int action, String code) {
        // The serial is fixed at "1", and the result code goes as a string, for example "0" or
        // "20001".
        deliver(new Intent().putExtra(GTIntentService.EXTRA_KIND, GTIntentService.KIND_COMMAND)
                .putExtra(GTIntentService.EXTRA_ACTION, action).putExtra(GTIntentService.EXTRA_SN, "1")
                .putExtra(GTIntentService.EXTRA_CODE, code));
    }

    /** The text of the latest toast (blankj's ToastUtils shows it in a view of its own). */
    static String latestToast() {
        Toast t = ShadowToast.getLatestToast();
        // With no custom view, the text recorded by the shadow is used. The method returns null
        // when no toast has been shown.
        return t == null ? null : t.getView() == null ? ShadowToast.getTextOfLatestToast() : text(t.getView());
    }

    /**
     * A depth-first search returns the first non-empty text among children, in order. The view
     * itself is returned if it is a TextView, even when empty, and null comes back when nothing
     * has text.
     */
    private static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String s = text(((ViewGroup) v).getChildAt(i));
            if (s != null && !s.isEmpty()) return s;
        }
        return null;
    }

    /** The push client id the stand-in server holds for an account. */
    private static Object serverCid(String account) throws Exception {
        // Reflection reads the static users map in stubserver.Store, keyed by account, then that
        // user's p map and its Cid entry. The account must already be in the map.
        Field users = Class.forName("stubserver.Store").getDeclaredField("users");
        users.setAccessible(true);
        Object user = ((Map<?, ?>) users.get(null)).get(account);
        Field p = user.getClass().getDeclaredField("p");
        p.setAccessible(true);
        return ((Map<?, ?>) p.get(user)).get("Cid");
    }

    @Test
    public void pushShowsNotificationWhoseTapOpensTheArticle() throws Exception {
        transmit("{\"isNotification\":1,\"Title\":\"Stock report\",\"Abstract\":\"Coil stocks fall\",\"ID\":3}");

        // Exactly one notification must be active. Any other count leaves n null, so the next
        // assert fails with its message.
        Notification n = nm.getActiveNotifications().length == 1 ? nm.getActiveNotifications()[0].getNotification() : null;
        assertNotNull("one notification posted", n);
        assertEquals("Stock report", shadowOf(n).getContentTitle().toString());
        assertEquals("Coil stocks fall", shadowOf(n).getContentText().toString());

        // Android 12+ refuses a PendingIntent without a mutability flag (Robolectric lets it pass)
        assertTrue((shadowOf(n.contentIntent).getFlags() & (PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_MUTABLE)) != 0);
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = null;
        // Sending the content intent may start several activities. The loop drains every started
        // intent and keeps the one for NewsDetailActivity2.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; )
            if (NewsDetailActivity2.class.getName().equals(next.getComponent().getClassName())) detail = next;
        assertNotNull("tap opens the article", detail);
        // news_id must carry the payload's ID, 3.
        assertEquals(3, detail.getIntExtra("news_id", 0));

        NewsDetailActivity2 screen = Robolectric.buildActivity(NewsDetailActivity2.class, detail).setup().get();
        TextView title = screen.findViewById(R.id.tv_title);
        AppTestSupport.waitFor(() -> title.getText().length() > 0);
        // The asserted title comes from the detail screen's own load for id 3, not from the push's
        // Title.
        assertEquals("热轧板卷库存连续三周下降", title.getText().toString());
    }

    @Test
    public void loginBindsAliasReportsClientIdAndToasts() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The client id is read before login so the loop can compare it with what the server later
        // holds.
        String cid = PushManager.getInstance().getClientid(app);
        assertNotNull(cid);
        AppTestSupport.login(activity, AppTestSupport.MEMBER);
        try {
            // the app's timer binds the alias and reports the client id 5 s after the login
            Intent bind = null;
            // The loop polls for up to 9 s, 100 ms at a time, until a successful BIND_ALIAS intent
            // has been seen and the server holds this client id. Once the deadline passes, the
            // assert inside fails the test.
            long end = System.currentTimeMillis() + 9000;
            while (bind == null || !cid.equals(serverCid(AppTestSupport.MEMBER))) {
                assertTrue("alias bound and client id reported", System.currentTimeMillis() < end);
                AppTestSupport.settle(100);
                // Every service started since the last pass is drained, and the latest bind with
                // code "0" is kept.
                for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                    if (next.getIntExtra(GTIntentService.EXTRA_ACTION, 0) == GTCmdMessage.BIND_ALIAS
                            && "0".equals(next.getStringExtra(GTIntentService.EXTRA_CODE))) bind = next;
                }
            }
            // The captured bind result is fed back into the service, which must then toast the
            // bind-success string.
            deliver(bind);
            assertEquals(app.getString(R.string.bind_alias_success), latestToast());
        } finally {
            // logout runs in finally so a failed wait does not leave the member logged in.
            AppTestSupport.logout();
        }
    }

    @Test
    public void payloadsWithoutANotificationPostNone() {
        transmit("{\"Title\":\"t\",\"Abstract\":\"a\",\"ID\":4}");               // isNotification missing
        transmit("{\"isNotification\":1,\"Title\":\"\",\"Abstract\":\"a\",\"ID\":5}"); // no title
        transmit("not json");
        // This is checked once after all three payloads, so any one of them posting fails the
        // test.
        assertEquals(0, nm.getActiveNotifications().length);
    }

    @Test
    public void setTagResultToastsItsTextAndFeedbackNothing() {
        command(GTCmdMessage.SET_TAG, "20001");
        assertEquals(app.getString(R.string.add_tag_error_count), latestToast());
        // The toast count is taken after the SET_TAG toast, so the FEEDBACK result can be shown to
        // add none.
        int shown = ShadowToast.shownToastCount();
        command(GTCmdMessage.FEEDBACK, "0");
        assertEquals(shown, ShadowToast.shownToastCount());
    }
}
