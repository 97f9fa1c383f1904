/*
 * Robolectric tests of the login screen, each starting from a logged-out session, filling the
 * account and password fields, tapping the login button and waiting for the asynchronous answer. A
 * success must start MainActivity as a member and finish the login screen. A refusal must show the
 * server's text in a FloatDialog and leave the session logged out.
 */
package cn.com.sylenor.rtx.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.com.sylenor.rtx.AppTestSupport;
import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.dialog.FloatDialog;
import cn.com.sylenor.rtx.server.AppContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        // init comes before logout, so every test starts without a session and
        // AppContext.IsLogin() stays false until the test's own login succeeds.
        AppTestSupport.init();
        AppTestSupport.logout();
    }

    @Test
    public void lastAccountIsFilledInAndLogsInAsMember() {
        // The member logged in before and logged out: the account stays on the device.
        AppTestSupport.login(Robolectric.setupActivity(Activity.class), AppTestSupport.MEMBER);
        // Logging out after a real login leaves the member's account stored on the device, which
        // is what the prefilled field below depends on.
        AppTestSupport.logout();

        // The is_logout extra starts the screen as it is reached after a logout, and in that case
        // the account field is expected to be prefilled with the last account.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("is_logout", true)).setup().get();
        assertEquals(AppTestSupport.MEMBER, ((EditText) login.findViewById(R.id.et_account)).getText().toString());
        ((EditText) login.findViewById(R.id.et_password)).setText(AppTestSupport.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();

        // The login answer arrives asynchronously, so the test polls until a start is recorded.
        // peekNextStartedActivity leaves the intent queued for getNextStartedActivity on the next
        // line.
        AppTestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The default of true means an intent without the extra fails here, so a member login must
        // mark IS_VISITOR false explicitly.
        assertFalse(next.getBooleanExtra("IS_VISITOR", true));
        assertTrue(login.isFinishing());
        assertTrue(AppContext.IsLogin());
        assertEquals(AppTestSupport.MEMBER, AppContext.logResult.ReturnValue.BaseInfo.Account);
    }

    @Test
    public void refusedLoginShowsTheServersReason() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(AppTestSupport.MEMBER);
        ((EditText) login.findViewById(R.id.et_password)).setText("not-the-password");
        login.findViewById(R.id.btn_login).performClick();

        // The refusal is reported through a dialog once the server answers, so the test waits for
        // a FloatDialog to become the latest dialog.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof FloatDialog);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("账号或密码错误", ((TextView) shown.findViewById(R.id.text_content)).getText().toString());
        // A refused login must queue no activity start at all, so the next started activity is
        // null.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(AppContext.IsLogin());
    }
}
