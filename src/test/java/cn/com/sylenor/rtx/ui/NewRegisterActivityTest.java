/*
 * Drives the sign-up-by-code screen end to end. Each test starts signed out, reaches the screen by
 * tapping the code-login link on the login screen, and requests a code. It captures that code from
 * standard output, then fills the form and submits it. requestCode redirects System.out only while
 * it waits and restores it in a finally block. The first test signs up a fresh number. The second
 * checks that the agreement and a wrong code are both refused before the real code signs an
 * existing member in.
 */
package cn.com.sylenor.rtx.ui;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
public class NewRegisterActivityTest {

    @Before
    public void setUp() {
        // Init then logout, so every test begins signed out and the AppContext checks after
        // sign-up show only what that test did.
        AppTestSupport.init();
        AppTestSupport.logout();
    }

    private static NewRegisterActivity openFromLogin() {
        // setup() drives the activity to resumed so views exist and click handlers are attached;
        // the click records an intent, which getNextStartedActivity consumes to build the register
        // screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_code_login).performClick();
        return Robolectric.buildActivity(NewRegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** Taps "get code" and reads the code the server sends to the phone (the stand-in prints its SMS). */
    private static String requestCode(NewRegisterActivity screen, String mobile) {
        ((EditText) screen.findViewById(R.id.et_username)).setText(mobile);
        // The original stream is kept so the finally block can put it back; without that, all
        // later output of the run would vanish into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        // Autoflush is on so every println reaches the buffer before the polling lambda reads it.
        System.setOut(new PrintStream(sms, true));
        Matcher m;
        try {
            screen.findViewById(R.id.tv_getCode).performClick();
            // Group 1 captures the digit run printed after this exact mobile, so codes sent to
            // other numbers are not picked up.
            Pattern p = Pattern.compile("code for " + mobile + ": (\\d+)");
            // Both the printed code and the success toast must appear; the code alone does not
            // prove the screen handled the reply.
            AppTestSupport.waitFor(() -> p.matcher(sms.toString()).find() && "发送成功".equals(toast()));
            // A fresh matcher is needed because the lambda's matcher is discarded, and find() must
            // succeed before group(1) may be read.
            m = p.matcher(sms.toString());
            assertTrue(m.find());
        } finally {
            System.setOut(out);
        }
        // After a successful request the get-code button is expected to be disabled.
        assertFalse(screen.findViewById(R.id.tv_getCode).isEnabled());
        return m.group(1);
    }

    /** ToastUtils shows its text in a custom view. */
    private static String toast() {
        // Returns null rather than throwing when no toast has been shown yet.
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : String.valueOf(((TextView) t.getView().findViewById(android.R.id.message)).getText());
    }

    /**
     * The agreement checkbox is not touched here, so each caller decides whether the submit should
     * pass that check.
     */
    private static void fill(NewRegisterActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.et_code)).setText(code);
        ((EditText) screen.findViewById(R.id.et_personName)).setText("短信用户");
        ((EditText) screen.findViewById(R.id.et_companyName)).setText("短信公司");
        screen.findViewById(R.id.tv_login).performClick();
    }

    @Test
    public void newNumberSignsUpWithSmsCode() {
        // Builds an 11-digit number: "134" plus the current millis mod 10^8, zero-padded. For
        // example, millis ending in 12345678 gives 13412345678, so each run signs up a number that
        // is new to the server.
        String mobile = "134" + String.format("%08d", System.currentTimeMillis() % 100000000L);
        NewRegisterActivity screen = openFromLogin();
        String code = requestCode(screen, mobile);
        // The agreement is ticked before submitting; without it the submit is refused with a
        // toast, as the next test shows.
        screen.findViewById(R.id.ck_User_protocol).performClick();
        fill(screen, code);

        // peek leaves the intent in place for the following getNextStartedActivity call to take.
        AppTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AppContext.IsLogin());
        assertEquals(mobile, AppContext.logResult.ReturnValue.BaseInfo.Account);
        assertEquals("短信用户", AppContext.logResult.ReturnValue.BaseInfo.UserName);
    }

    @Test
    public void agreementAndCodeAreCheckedBeforeSigningIn() {
        NewRegisterActivity screen = openFromLogin();
        // The agreement is still unticked here, so this first submit must be refused with the
        // toast and must not check the code.
        String code = requestCode(screen, AppTestSupport.MEMBER);
        fill(screen, code);
        assertEquals("请先阅读、同意隐私政策和相关协议", toast());

        screen.findViewById(R.id.ck_User_protocol).performClick();
        // Picks a code that cannot be the real one: 111111 if the real code is 000000, otherwise
        // 000000.
        fill(screen, code.equals("000000") ? "111111" : "000000");
        // A wrong code is reported in a FloatDialog rather than a toast, so the test waits for
        // that dialog type.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof FloatDialog);
        assertEquals("验证码错误", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_content)).getText().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // The member's own code still signs the member in.
        fill(screen, code);
        // Sign-in runs asynchronously, so the test waits for the next screen before reading the
        // account.
        AppTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(AppTestSupport.MEMBER, AppContext.logResult.ReturnValue.BaseInfo.Account);
    }
}
