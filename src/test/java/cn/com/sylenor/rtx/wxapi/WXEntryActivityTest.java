/*
 * Tests WeChat sign-in through WXEntryActivity using intents built to look like WeChat's reply to
 * an auth request. A denied reply just closes the screen. A code the server already links to an
 * account signs that member in and opens MainActivity. An unlinked code shows the bind form, which
 * rejects a wrong password and, with the right one, binds and signs in. The server then remembers
 * the binding for the next reply with that code.
 */
package cn.com.sylenor.rtx.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.com.sylenor.rtx.AppTestSupport;
import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.api.ApiByUser;
import cn.com.sylenor.rtx.dialog.FloatDialog;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.LoginResult;
import cn.com.sylenor.rtx.server.AppContext;
import cn.com.sylenor.rtx.ui.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Before
    public void setUp() {
        // Each test starts with no one signed in.
        AppTestSupport.init();
        AppTestSupport.logout();
    }

    /** The intent WeChat sends back for LoginActivity's auth request, with the extras the SDK checks. */
    private static Intent fromWeChat(int errCode, String code) {
        // The reply's error code and auth code go into a SendAuth.Resp, which writes them into a
        // Bundle for the intent's extras.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        String content = "weixin://sendresp";
        // The checksum extra is computed from the same content string, SDK version and package
        // name as the other extras, so all of them must stay consistent.
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(answer)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.CONTENT, content)
                .putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
                .putExtra(ConstantsAPI.APP_PACKAGE, ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME)
                .putExtra(ConstantsAPI.CHECK_SUM, com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME))
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_SENDAUTH);
    }

    private static void assertEntersMainAs(WXEntryActivity wx, String account) {
        // peekNextStartedActivity waits without consuming the intent, so getNextStartedActivity
        // can still read it below.
        AppTestSupport.waitFor(() -> shadowOf(wx).peekNextStartedActivity() != null);
        Intent next = shadowOf(wx).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The default here is true, so the check passes only when the extra is set to false, i.e.
        // entry as a signed-in member.
        assertFalse(next.getBooleanExtra("IS_VISITOR", true));
        assertTrue(wx.isFinishing());
        assertTrue(AppContext.IsLogin());
        assertEquals(account, AppContext.logResult.ReturnValue.BaseInfo.Account);
    }

    @Test
    public void boundWeChatLogsTheMemberIn() {
        // A denied reply finishes the screen at once and starts nothing.
        WXEntryActivity denied = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(BaseResp.ErrCode.ERR_AUTH_DENIED, null)).setup().get();
        assertTrue(denied.isFinishing());
        assertNull(shadowOf(denied).getNextStartedActivity());

        // The server links code "wx-code-1" to the shared member, so this reply signs that member
        // in.
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(BaseResp.ErrCode.ERR_OK, "wx-code-1")).setup().get();
        assertEntersMainAs(wx, AppTestSupport.MEMBER);
    }

    @Test
    public void newWeChatIsBoundToAnAccountWithItsPassword() {
        // A fresh "133" number, built like the forced-logout tests' numbers, gives an account no
        // earlier run has bound.
        String mobile = "133" + String.format("%08d", System.currentTimeMillis() % 100000000L);
        final LoginResult[] reg = new LoginResult[1];
        ApiByUser.Register(mobile, AppTestSupport.PASSWORD, "绑定用户", "绑定公司", "", new QueryCallBack() {
            @Override
            public void onSuccess(String value) {
                reg[0] = GsonUtils.fromJson(value, LoginResult.class);
            }

            @Override
            public void onFinished() {
            }
        });
        AppTestSupport.waitFor(() -> reg[0] != null);
        // Signing out after registering makes the bind flow start with no session.
        AppTestSupport.logout();

        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(BaseResp.ErrCode.ERR_OK, "wx-code-2")).setup().get();
        View bind = wx.findViewById(R.id.lay_bind);
        // Either outcome ends the wait, so an unexpected direct login fails on the next assertion
        // instead of hanging.
        AppTestSupport.waitFor(() -> bind.getVisibility() == View.VISIBLE || shadowOf(wx).peekNextStartedActivity() != null);
        assertEquals(View.VISIBLE, bind.getVisibility());
        assertEquals("该微信尚未绑定账号，请绑定", ((TextView) wx.findViewById(R.id.tv_bind_tip)).getText().toString());

        ((EditText) wx.findViewById(R.id.et_account)).setText(mobile);
        ((EditText) wx.findViewById(R.id.et_password)).setText("wrong-pass");
        wx.findViewById(R.id.btn_bind).performClick();
        // The wrong password is answered with a FloatDialog saying "账号或密码错误", and the screen stays
        // open.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof FloatDialog);
        assertEquals("账号或密码错误", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_content)).getText().toString());

        ((EditText) wx.findViewById(R.id.et_password)).setText(AppTestSupport.PASSWORD);
        // With the right password, the bind succeeds and signs the new account in.
        wx.findViewById(R.id.btn_bind).performClick();
        assertEntersMainAs(wx, mobile);

        // The server keeps the binding: the next WeChat login goes straight in.
        AppTestSupport.logout();
        assertEntersMainAs(Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(BaseResp.ErrCode.ERR_OK, "wx-code-2")).setup().get(), mobile);
    }
}
