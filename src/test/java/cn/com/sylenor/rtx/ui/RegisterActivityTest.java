/*
 * Robolectric tests of registration. Before each test the user is logged out, and each test
 * reaches the form through the login screen's register link. The first picks a tag, fills in a
 * mobile number built from the clock, ticks the protocol box and registers. It then checks that
 * the main screen starts as a non-visitor, that the session holds the new name and that the
 * password logs in. The second checks the mismatched-password error on the field, then the
 * server's taken-number dialog. The third follows the agreement link and the service call button
 * on both the register form and the abroad form.
 */
package cn.com.sylenor.rtx.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
public class RegisterActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.init();
        AppTestSupport.logout();
        MainActivityDrawerTest.freshApp();   // blankj dials from the current application
    }

    /**
     * The register intent is captured from the login screen, so the link is covered as well as the
     * form.
     */
    private static RegisterActivity openFromLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        return Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /**
     * Sets the mobile number and both password fields, plus a fixed user name and company.
     */
    private static void fill(Activity a, String mobile, String pwd, String pwd2) {
        ((EditText) a.findViewById(R.id.et_account)).setText(mobile);
        ((EditText) a.findViewById(R.id.et_password)).setText(pwd);
        ((EditText) a.findViewById(R.id.et_password_confirm)).setText(pwd2);
        ((EditText) a.findViewById(R.id.et_username)).setText("新用户");
        ((EditText) a.findViewById(R.id.et_company)).setText("新公司");
    }

    @Test
    public void registerWithTagsEntersAsMember() {
        RegisterActivity reg = openFromLogin();
        TagFlowLayout tags = reg.findViewById(R.id.id_flowlayout);
        // Tags load asynchronously; the first is clicked once any are shown.
        AppTestSupport.waitFor(() -> tags.getChildCount() > 0);
        tags.getChildAt(0).performClick();
        // "135" plus the clock's last eight digits, zero-padded: 1718000123456 ms gives 00123456,
        // so the number is 13500123456.
        String mobile = "135" + String.format("%08d", System.currentTimeMillis() % 100000000L);
        fill(reg, mobile, AppTestSupport.PASSWORD, AppTestSupport.PASSWORD);
        // The register button stays disabled until the protocol box is ticked.
        assertFalse(reg.findViewById(R.id.btn_register).isEnabled());
        reg.findViewById(R.id.ck_User_protocol).performClick();
        reg.findViewById(R.id.btn_register).performClick();

        // peekNextStartedActivity leaves the intent in place for getNextStartedActivity below.
        AppTestSupport.waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
        Intent next = shadowOf(reg).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The default of true makes the check fail if the extra is missing, not only if it is
        // true.
        assertFalse(next.getBooleanExtra("IS_VISITOR", true));
        assertTrue(AppContext.IsLogin());
        assertEquals("新用户", AppContext.logResult.ReturnValue.BaseInfo.UserName);
        // The server now holds the account with that password.
        assertTrue(AppTestSupport.login(reg, mobile).IsSuccess);
    }

    @Test
    public void formErrorsAndTakenNumberAreShown() {
        RegisterActivity reg = openFromLogin();
        // The protocol box is ticked first so the register button can be pressed.
        reg.findViewById(R.id.ck_User_protocol).performClick();
        fill(reg, AppTestSupport.MEMBER, "abc12345", "abc54321");
        reg.findViewById(R.id.btn_register).performClick();
        // A mismatch is reported on the confirm field before any request, so no dialog has been
        // shown.
        assertEquals("两次输入的密码不一致", String.valueOf(((EditText) reg.findViewById(R.id.et_password_confirm)).getError()));
        assertNull(ShadowDialog.getLatestDialog());

        // MEMBER is an existing account, so the server refuses the number.
        fill(reg, AppTestSupport.MEMBER, "abc12345", "abc12345");
        reg.findViewById(R.id.btn_register).performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof FloatDialog);
        assertEquals("该手机号已注册，请直接登录",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_content)).getText().toString());
        // No screen is started after the refusal.
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void agreementLinksAndServiceCallWork() {
        RegisterActivity reg = openFromLogin();
        reg.findViewById(R.id.tv_agreement).performClick();
        assertAgreement(shadowOf(reg).getNextStartedActivity());
        assertCallsService(reg);

        reg.findViewById(R.id.tv_abroad_register).performClick();
        AbroadRegisterActivity abroad = Robolectric.buildActivity(AbroadRegisterActivity.class, shadowOf(reg).getNextStartedActivity()).setup().get();
        abroad.findViewById(R.id.tv_agreement).performClick();
        assertAgreement(shadowOf(abroad).getNextStartedActivity());
        assertCallsService(abroad);
    }

    /** 客服电话 shows and dials the service line, as the drawer's does. */
    private static void assertCallsService(Activity a) {
        View call = a.findViewById(R.id.btn_customer_service);
        assertTrue(call.isShown());
        call.performClick();
        // The dial intent is read from the application's shadow, which is where it is started.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Only the tel scheme is checked, not the number dialled.
        assertEquals("tel", dial.getData().getScheme());
    }

    private static void assertAgreement(Intent intent) {
        // The agreement screen is built from the captured intent; its WebView's last loaded URL
        // must end with the agreement page path.
        RegAgreementActivity page = Robolectric.buildActivity(RegAgreementActivity.class, intent).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.web_content)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/issue/Agreement.html"));
    }
}
