/*
 * Tests the splash screen AppStart against the server whose base URL comes from the rtx.server
 * system property. A logged-out user who skips the countdown enters MainActivity as a visitor. A
 * freshly registered, logged-in user enters as a member, even after the splash is paused, stopped
 * and restarted. Once the password is changed through a direct HTTP call, a new splash must send
 * the user to LoginActivity with is_logout and leave the app logged out.
 */
package cn.com.sylenor.rtx.ui;

import android.content.Intent;

import com.blankj.utilcode.util.GsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;

import cn.com.sylenor.rtx.AppTestSupport;
import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.api.ApiByUser;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.LoginResult;
import cn.com.sylenor.rtx.server.AppContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        AppTestSupport.init();
        AppTestSupport.logout();
    }

    @Test
    public void splashShowsThenVisitorEntersMain() {
        // The Application Robolectric built must be the one AppContext holds, so the screens and
        // the test share one context.
        assertSame(RuntimeEnvironment.getApplication(), AppContext.appContext);
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        assertNotNull(start.findViewById(R.id.tv_timer));
        assertNotNull(start.findViewById(R.id.img_splash_ad));

        // Clicking tv_timer leaves the splash without waiting for the countdown.
        start.findViewById(R.id.tv_timer).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("IS_VISITOR", false));
    }

    @Test
    public void returningUserEntersMainOrIsAskedToLogInAgain() throws Exception {
        // 136 plus the clock's last eight millisecond digits, zero-padded, gives an account number
        // unused by earlier runs.
        String account = "136" + String.format("%08d", System.currentTimeMillis() % 100000000L);
        // A one-slot array lets the anonymous callback hand back its result, since a captured
        // local must be effectively final.
        final LoginResult[] reg = new LoginResult[1];
        ApiByUser.Register(account, AppTestSupport.PASSWORD, "回访用户", "回访公司", "", new QueryCallBack() {
            @Override
            public void onSuccess(String value) {
                reg[0] = GsonUtils.fromJson(value, LoginResult.class);
            }

            @Override
            public void onFinished() {
            }
        });
        AppTestSupport.waitFor(() -> reg[0] != null);
        // If registration was refused, the server's Description becomes the failure message.
        assertTrue(reg[0].Description, reg[0].IsSuccess);
        LoginResult saved = AppTestSupport.login(Robolectric.setupActivity(android.app.Activity.class), account);

        // The saved login still holds: auto-login answers, the user leaves the splash (Home) and
        // comes back, then skips: the main screen opens as a member.
        ActivityController<AppStart> c = Robolectric.buildActivity(AppStart.class).setup();
        AppTestSupport.waitFor(AppContext::IsLogin);
        // Models the user leaving with Home and returning; the second wait requires the login to
        // hold after the restart.
        c.pause().stop().restart().start().resume();
        AppTestSupport.waitFor(AppContext::IsLogin);
        c.get().findViewById(R.id.tv_timer).performClick();
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("IS_VISITOR", false));
        // The restart sent a second auto-login; its answer still lands on this splash's session.
        AppTestSupport.settle(1500);

        // The password was changed elsewhere, so the saved one is refused: after the countdown the
        // user is sent to log in again (not in as a visitor).
        HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("rtx.server")
                + "/common/Common/resetpw_new?imsi=1&old=" + AppTestSupport.PASSWORD + "&pwd=changed99&pwd2=changed99&token="
                + saved.ReturnValue.BaseInfo.TokenSecret).openConnection();
        // The reset is a POST carrying the old and new passwords and the saved login's TokenSecret
        // in the query, and it must answer 200 before the new splash is built.
        http.setRequestMethod("POST");
        assertEquals(200, http.getResponseCode());
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        // peek leaves the intent in place for the next line to take; the wait spans the refused
        // auto-login and the countdown.
        AppTestSupport.waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        next = shadowOf(start).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("is_logout", false));
        assertFalse(AppContext.IsLogin());
    }
}
