/*
 * Covers the ways the app ends a session on the server's say. It shows the error dialog for a
 * status-200 answer. It checks that a sign-in from another device is noticed when the main screen
 * starts. It checks that a token the server rejects brings up an "认证失败" dialog. After the dialog
 * is confirmed, each case must land on LoginActivity with no login and an empty token. Accounts
 * are registered fresh per test, so signing them in elsewhere touches no shared member.
 */
package cn.com.sylenor.rtx.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.GsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import cn.com.sylenor.rtx.AppTestSupport;
import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.api.ApiByUser;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.LoginResult;
import cn.com.sylenor.rtx.models.StringResult;
import cn.com.sylenor.rtx.models.mEnum.LoginCode;
import cn.com.sylenor.rtx.server.AppContext;
import cn.com.sylenor.rtx.ui.LoginActivity;
import cn.com.sylenor.rtx.ui.MainActivity;
import cn.com.sylenor.rtx.ui.SettingActivity;
import cn.com.sylenor.rtx.uikit.AppManager;
import cn.com.sylenor.rtx.uikit.UIUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forced logout: 200/210 (UIUtils.Users.ShowErrorMessage), 220 (Utils.isChangeDev), 401 (Utils.showErrorWindowsAndExit). */
@RunWith(RobolectricTestRunner.class)
public class ForcedLogoutTest {

    @Before
    public void setUp() {
        AppTestSupport.init();
        // Screens and a device-change dialog left by earlier tests (never destroyed) would host the dialog.
        AppManager.getAppManager().finishAllActivity();
        // The device-change test waits for dialogBuilder to become non-null, so it must start out
        // null.
        Utils.dialogBuilder = null;
    }

    /** A new account of its own, so signing it in elsewhere disturbs no other test. */
    private static LoginResult loginNewAccount(String prefix) {
        // An 11-digit number such as "132" plus the last 8 digits of the current millisecond time,
        // e.g. 1700012345678 → "13212345678"; it is zero-padded to 8 digits when the remainder is
        // shorter.
        String mobile = prefix + String.format("%08d", System.currentTimeMillis() % 100000000L);
        // A one-element array lets the anonymous callback hand back its result; the test waits
        // until it is filled.
        final LoginResult[] reg = new LoginResult[1];
        ApiByUser.Register(mobile, AppTestSupport.PASSWORD, "强退用户", "强退公司", "", new QueryCallBack() {
            @Override
            public void onSuccess(String value) {
                reg[0] = GsonUtils.fromJson(value, LoginResult.class);
            }

            @Override
            public void onFinished() {
            }
        });
        AppTestSupport.waitFor(() -> reg[0] != null);
        // The new account is then signed in on this device and its LoginResult returned.
        return AppTestSupport.login(Robolectric.setupActivity(Activity.class), mobile);
    }

    /** Taps OK on the forced-logout dialog and checks the user lands on login with no session left. */
    private static void confirmAndAssertLoggedOut(AlertDialog shown, Activity from, String extra) {
        // The confirm button's work is posted, so the looper is idled before the started intent
        // and the session are checked.
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(extra, false));
        assertTrue(from.isFinishing());
        assertFalse(AppContext.IsLogin());
        assertEquals("", AppContext.GetToken());
    }

    @Test
    public void status200LogsOutAfterTheDialog() {
        AppTestSupport.login(Robolectric.setupActivity(Activity.class), AppTestSupport.MEMBER);
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A status-200 answer carrying a description is shown through
        // UIUtils.Users.ShowErrorMessage, and that text appears in the dialog.
        StringResult answer = new StringResult();
        answer.StatusCode = 200;
        answer.Description = "账号已在后台停用";
        UIUtils.Users.ShowErrorMessage(screen, answer);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("账号已在后台停用", ((TextView) shown.findViewById(R.id.text_content)).getText().toString());
        // Tapping the dialog's bottom layout opens login and clears the session without any looper
        // idle.
        shown.findViewById(R.id.bottom_layout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppContext.IsLogin());
        assertEquals("", AppContext.GetToken());
    }

    @Test
    public void signInOnAnotherDeviceEndsThisSession() throws Exception {
        LoginResult me = loginNewAccount("132");
        // Signs the same account in over raw HTTP as a different device ("another-phone") on the
        // server named by the rtx.server system property, so this device's session is no longer
        // current.
        HttpURLConnection other = (HttpURLConnection) new URL(System.getProperty("rtx.server") + "/api/v2/Account/Login?imsi=another-phone&pwd="
                + AppTestSupport.PASSWORD + "&mobile=" + me.ReturnValue.BaseInfo.Account).openConnection();
        assertEquals(200, other.getResponseCode());

        // The main screen checks the session as it starts; the dialog appears once
        // Utils.dialogBuilder has been set.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.waitFor(() -> Utils.dialogBuilder != null);
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您的账号已在其他设备登录，请重新登录", ((TextView) shown.findViewById(android.R.id.message)).getText().toString());
        confirmAndAssertLoggedOut(shown, main, "is_change_dev");
        // Confirming the device-change dialog clears dialogBuilder again.
        assertNull(Utils.dialogBuilder);
    }

    @Test
    public void tokenTheServerNoLongerKnowsEndsThisSession() {
        LoginResult me = loginNewAccount("131");
        // The saved login is given a token the server does not know, stored as an automatic login,
        // so the main screen's first server call is refused.
        me.ReturnValue.BaseInfo.TokenSecret = "expired-token";
        new AppContext().SaveLoginInfo(Robolectric.setupActivity(Activity.class), me, LoginCode.AUTO_LOGIN);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Other dialogs may show first, so the wait is for an AlertDialog whose message starts
        // with "认证失败".
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().startsWith("认证失败"));
        confirmAndAssertLoggedOut((AlertDialog) ShadowDialog.getLatestDialog(), main, "is_logout");
    }
}
