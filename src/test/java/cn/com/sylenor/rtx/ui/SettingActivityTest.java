/*
 * Exercises the settings screen's rows against the running app and its server. Each test builds a
 * fresh SettingActivity and taps rows by id. It then reads what followed: started intents, toasts
 * collected by toasts(), dialogs from ShadowDialog, and the news cache in the local database.
 * Clear-cache failure is forced with a SQLite trigger that aborts deletes, and the trigger is
 * dropped afterwards so the success path can run on the same row.
 */
package cn.com.sylenor.rtx.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;


import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.DbManager;
import org.xutils.x;

import cn.com.sylenor.rtx.AppTestSupport;
import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.db.DbHelper;
import cn.com.sylenor.rtx.server.AppContext;
import cn.com.sylenor.rtx.widget.LogoutAccountDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.init();
        MainActivityDrawerTest.freshApp();
    }

    /**
     * Returns the text of every toast the application has shown, in the order shown, by reading
     * the android.R.id.message TextView inside each toast's view; callers take the last entry as
     * the latest toast.
     */
    static List<String> toasts() {
        List<String> l = new ArrayList<>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts())
            l.add(((TextView) t.getView().findViewById(android.R.id.message)).getText().toString());
        return l;
    }

    /**
     * Taps "clear cache", confirms the dialog, then idles the main looper so the result toast is
     * posted before the caller reads toasts().
     */
    static void confirmClearCache(SettingActivity s) {
        s.findViewById(R.id.rl_clear_cache).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushSettingsVersionAndPasswordPage() throws Exception {
        // Push settings, change password and deleting the account need a signed-in user, so this
        // test starts with one.
        MainActivityDrawerTest.freshLogin("设置用户");
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        s.findViewById(R.id.rl_push_set).performClick();
        Intent push = shadowOf(s).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, push.getAction());
        assertEquals(s.getPackageName(), push.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        s.findViewById(R.id.rl_current_version).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The version row answers with a toast of the version name, here "v3.1.2".
        assertEquals("v3.1.2", toasts().get(toasts().size() - 1));

        s.findViewById(R.id.rl_change_pwd).performClick();
        Intent pwd = shadowOf(s).getNextStartedActivity();
        // The intent captured from the change-password tap is fed straight into UpdatePwdActivity,
        // so the page loads exactly the address the settings screen built.
        UpdatePwdActivity page = Robolectric.buildActivity(UpdatePwdActivity.class, pwd).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.web_content)).getLastLoadedUrl();
        assertTrue(url.contains("token=" + AppContext.GetToken()));
        // The loaded address is fetched over HTTP to prove it serves a password form, one with an
        // input named "old".
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("name=\"old\""));
        }
    }

    @Test
    public void clearCacheEmptiesCachedNewsOrSaysItFailed() throws Exception {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Seeds a cache row under id 987654; the write is waited for because the read-back may
        // only succeed once it has landed.
        DbHelper.getInstance().SetNewsCache(987654, "{\"cached\":true}");
        AppTestSupport.waitFor(() -> DbHelper.getInstance().GetNewsCache(987654) != null);
        // Opens the same "hrrtx_db" database through xUtils to install the trigger that makes
        // every delete on db_News abort.
        DbManager db = x.getDb(new DbManager.DaoConfig().setDbName("hrrtx_db"));
        // a cache the database refuses to delete
        db.execNonQuery("CREATE TRIGGER keep_news BEFORE DELETE ON db_News BEGIN SELECT RAISE(ABORT, 'kept'); END");
        // The finally block drops the trigger even when an assertion fails, because the success
        // check below and later tests need deletes to work.
        try {
            confirmClearCache(s);
            // A failed clear shows more than one toast: "清空缓存失败！" appears somewhere, and "缓存清理失败!"
            // is the last one. The cached row must still be there.
            assertTrue(toasts().contains("清空缓存失败！"));
            assertEquals("缓存清理失败!", toasts().get(toasts().size() - 1));
            assertEquals("{\"cached\":true}", DbHelper.getInstance().GetNewsCache(987654));
        } finally {
            db.execNonQuery("DROP TRIGGER keep_news");
        }
        // With the trigger gone, the same steps now succeed, and the row reads back as null.
        confirmClearCache(s);
        assertEquals("缓存清理成功", toasts().get(toasts().size() - 1));
        assertNull(DbHelper.getInstance().GetNewsCache(987654));
    }

    @Test
    public void deleteAccountAsksThenSignsOut() {
        MainActivityDrawerTest.freshLogin("注销用户");
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        s.findViewById(R.id.rl_delete_account).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof LogoutAccountDialog);
        // Cancel must close the dialog, leave the screen open and keep the token; the single
        // assertFalse fails if any one of the three is true.
        ask.findViewById(R.id.bt_cancel).performClick();
        assertFalse(ask.isShowing() || s.isFinishing() || AppContext.GetToken().isEmpty());

        // The dialog is opened again, because cancelling closed the first one.
        s.findViewById(R.id.rl_delete_account).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        Intent login = shadowOf(s).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("is_logout", false));
        assertTrue(s.isFinishing());
        assertEquals("", AppContext.GetToken());
    }
}
