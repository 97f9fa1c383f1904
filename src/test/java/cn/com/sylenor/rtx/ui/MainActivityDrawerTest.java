/*
 * Robolectric tests of MainActivity's own features, each driven by clicks on the real views: the
 * drawer, nickname editing, customer-service dialing, poster sharing, the double-Back exit,
 * privacy consent and logout. freshLogin registers a new account through ApiByUser.Register and
 * logs it in, so server-side state such as unread counts and the nickname belongs to one test
 * only. freshApp resets static caches kept by blankj Utils and FileProvider. The helpers frames,
 * opened and toast advance the paused main looper and read results, and other test classes in the
 * package reuse them.
 */
package cn.com.sylenor.rtx.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.Utils;
import com.igexin.sdk.PushManager;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.com.sylenor.rtx.AppTestSupport;
import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.api.ApiByUser;
import cn.com.sylenor.rtx.api.ApiClient;
import cn.com.sylenor.rtx.dialog.DialogByUserInfo;
import cn.com.sylenor.rtx.dialog.SharePosterDialogLocal;
import cn.com.sylenor.rtx.fragment.HomeTotalFragment;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.LoginResult;
import cn.com.sylenor.rtx.server.AppContext;
import cn.com.sylenor.rtx.widget.LogoutAccountDialog;
import cn.com.sylenor.rtx.widget.PrivacyInfoDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The drawer and the rest of the main screen's own jobs, each started as a person starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityDrawerTest {
    /**
     * Added to the mobile number so that two registrations in the same millisecond still get
     * different numbers. It grows across the whole run and is never reset.
     */
    private static int serial;

    @Before
    public void setUp() {
        AppTestSupport.init();
        freshApp();
    }

    /** Clears what outlives a test: blankj keeps the first test's application, FileProvider the first test's folders. */
    public static void freshApp() {
        // Rebinds blankj's Utils to this test's application, because otherwise it keeps the first
        // test's.
        Utils.init(RuntimeEnvironment.getApplication());
        try {
            // FileProvider keeps path strategies per authority in the static map sCache. Clearing
            // it through reflection makes the next share resolve its folders against this test's
            // application. A missing field or a refused access fails the test as an
            // AssertionError.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A new account registered through the app's call, then logged in; its state is this test's own. */
    public static LoginResult freshLogin(String name) {
        // The number is concatenated as text. For example, at 1700000012345 ms the remainder
        // modulo 100000000 is 12345, so with serial 0 the mobile becomes "17012345". The length
        // therefore varies with the clock.
        String mobile = "170" + (System.currentTimeMillis() % 100000000L + serial++);
        // A one-element array lets the anonymous callback set a flag that the polling lambda can
        // read, because captured locals must be effectively final.
        boolean[] done = new boolean[1];
        ApiByUser.Register(mobile, AppTestSupport.PASSWORD, name, "", "", new QueryCallBack() {
            @Override
            public void onSuccess(String value) {
                // Only success sets the flag, and onFinished does nothing, so a failed
                // registration never satisfies the wait below.
                done[0] = true;
            }

            @Override
            public void onFinished() {
            }
        });
        AppTestSupport.waitFor(() -> done[0]);
        // Logs in through a throwaway activity and returns the server's LoginResult, which becomes
        // the current session in AppContext.
        return AppTestSupport.login(Robolectric.setupActivity(Activity.class), mobile);
    }

    static MainActivity member() {
        // setup runs create, start and resume, so the screen opens with whichever login is current
        // at that moment.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the drawer's slide, which Robolectric never draws, frame by frame; true once it is fully open. */
    static boolean opened(DrawerLayout drawer) {
        // Up to 60 frames of 16 ms give the slide about one second of looper time. Each frame
        // advances the clock and then calls computeScroll so that the drawer's scroller actually
        // moves the panel.
        for (int i = 0; i < 60 && !drawer.isDrawerOpen(GravityCompat.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    /** Lets the looper's clock run, so that layout passes and posted work happen. */
    public static void frames() {
        // 200 ms of looper time is enough for the posted work in these tests, such as a dialog's
        // layout or a toast, to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The latest toast's text (the app's toasts carry their own text view). */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Returns null if no toast has been shown. Otherwise it reads the standard message id
        // inside the toast's own view.
        return t == null ? null : ((TextView) t.getView().findViewById(android.R.id.message)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void avatarOpensDrawerWithUserCardAndUnreadCount() {
        LoginResult me = freshLogin("抽屉用户");
        MainActivity main = member();
        // Gives the fragments time to attach and load before the test looks them up.
        AppTestSupport.settle(300);
        View avatar = null;
        // Searches the attached fragments for HomeTotalFragment and takes its head view. If that
        // fragment is absent, avatar stays null and the click throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof HomeTotalFragment) avatar = f.getView().findViewById(R.id.iv_tab_head);
        avatar.performClick();
        assertTrue(opened(main.findViewById(R.id.drawerlayout)));
        assertEquals("抽屉用户", text(main, R.id.tv_username));
        assertEquals(me.ReturnValue.BaseInfo.Account, text(main, R.id.tv_account));
        // A new account is expected to expire seven days from today, so the date is computed at
        // run time rather than fixed.
        assertEquals("到期时间:  " + LocalDate.now().plusDays(7), text(main, R.id.tv_EndDateStr));
        // the two messages sent to everyone are unread for a new account
        assertEquals("2", text(main, R.id.tv_unread_size2));
    }

    @Test
    public void newNicknameIsKeptAndSurvivesResume() {
        LoginResult me = freshLogin("旧名字");
        // The controller is kept so that the same activity can be paused and resumed later.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.set_userinfo).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof DialogByUserInfo);
        EditText ev = d.findViewById(R.id.ev_username);
        assertEquals("旧名字", ev.getText().toString());
        // The rules are checked in order. "a!b" fails the content rule first, and "新" passes that
        // rule but is one character, which is under the minimum of 2.
        ev.setText("a!b");
        d.findViewById(R.id.btn_save).performClick();
        assertEquals("内容不符合规则！", ev.getError().toString());
        ev.setText("新");
        d.findViewById(R.id.btn_save).performClick();
        assertEquals("长度2~10个字符以内！", ev.getError().toString());
        ev.setText("新的名字");
        d.findViewById(R.id.btn_save).performClick();
        // Saving goes to the server, and the dialog closes only after the answer arrives, so the
        // drawer is read after it is gone.
        AppTestSupport.waitFor(() -> !d.isShowing());
        assertEquals("新的名字", text(c.get(), R.id.tv_username));
        // Pause and resume reload the drawer, so the name must also come back from the stored
        // profile.
        c.pause().resume();
        assertEquals("新的名字", text(c.get(), R.id.tv_username));
        // Logging in again fetches the profile from the server, which shows the name was saved
        // there and not only on screen.
        assertEquals("新的名字", AppTestSupport.login(c.get(), me.ReturnValue.BaseInfo.Account).ReturnValue.BaseInfo.UserName);
    }

    @Test
    public void customerServiceDialsTheServiceNumber() {
        LoginResult me = freshLogin("客服用户");
        // The phone type is set before the activity is built, so anything the screen reads from
        // TelephonyManager already sees a GSM phone.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        MainActivity main = member();
        main.findViewById(R.id.iv_customer_service).performClick();
        // ACTION_DIAL opens the dialer with the number filled in and needs no call permission. The
        // number must be the ServiceTel from this account's login.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + me.ReturnValue.BaseInfo.ServiceTel, dial.getDataString());
    }

    @Test
    public void appPosterSaysWhatIsMissingAndGoesToQQ() {
        freshLogin("分享用户");
        MainActivity main = member();
        main.findViewById(R.id.linear_share).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof SharePosterDialogLocal);
        // The poster dialog lays itself out on the looper, so time is advanced before its buttons
        // are tapped.
        frames();
        d.findViewById(R.id.btn_friend).performClick();
        frames();
        // Without the messaging client installed, the dialog still closes and only a toast
        // explains why.
        assertFalse(d.isShowing());
        assertEquals("您还未安装微信客户端", toast());
        // The first tap closed the dialog, so the share entry is opened again to reach the second
        // button.
        main.findViewById(R.id.linear_share).performClick();
        frames();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_friend_QQ).performClick();
        frames();
        assertEquals("您还未安装QQ客户端", toast());

        // A package with this name is added to the shadow package manager. After that, the same
        // tap is expected to hand the poster to it through ACTION_SEND instead of showing a toast.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(main.getPackageManager()).installPackage(qq);
        main.findViewById(R.id.linear_share).performClick();
        frames();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_friend_QQ).performClick();
        frames();
        Intent send = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mobileqq", send.getPackage());
        // The poster image travels as a stream extra, so a null extra means nothing was attached.
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void secondBackWithinTwoSecondsLeaves() {
        // Runs as a visitor with no login, because only the Back handling is under test.
        AppTestSupport.logout();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("IS_VISITOR", true)).setup().get();
        // The first Back only shows the quit hint and leaves the activity running.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        frames();
        assertEquals(main.getString(R.string.requst_quit), toast());
        assertFalse(main.isFinishing());
        // An exit request reaches checkExit, which throws here, so the second Back becomes an
        // exception the test can catch instead of stopping the JVM. checkPermission allows every
        // other action, including restoring the previous manager.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // Reached only if the second Back made no exit request.
            fail("the second Back did not leave");
        } catch (SecurityException e) {
            // The exit must use status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restores the previous manager so that later tests in the same JVM can exit normally.
            System.setSecurityManager(before);
        }
    }

    @Test
    public void firstStartAsksForConsentWhichStartsPush() {
        AppTestSupport.logout();
        // Removing the stored flag makes the next start look like the first one.
        SPStaticUtils.remove("PRIVACY_DIALOG");
        try {
            Intent visitor = new Intent().putExtra("IS_VISITOR", true);
            Robolectric.buildActivity(MainActivity.class, visitor).setup();
            Dialog notice = ShadowDialog.getLatestDialog();
            assertTrue(notice instanceof PrivacyInfoDialog && notice.isShowing());
            // Cancelling closes the notice without starting push, and the API keeps sending the
            // fixed imsi value "1".
            notice.findViewById(R.id.bt_cancel).performClick();
            assertFalse(notice.isShowing());
            assertEquals("1", ApiClient.getImsi());

            // Nothing was stored on cancel, so a second start asks again with a new dialog
            // instance.
            Robolectric.buildActivity(MainActivity.class, visitor).setup();
            Dialog again = ShadowDialog.getLatestDialog();
            assertTrue(again instanceof PrivacyInfoDialog && again != notice && again.isShowing());
            // The PUSH_LOG entries are counted before confirming, so any increase proves that push
            // logged through the app's tag after consent.
            int pushLog = ShadowLog.getLogsForTag("PUSH_LOG").size();
            again.findViewById(R.id.bt_confirm).performClick();
            assertFalse(again.isShowing());
            assertTrue(PushManager.getInstance().isPushTurnedOn(RuntimeEnvironment.getApplication()));
            assertTrue(ShadowLog.getLogsForTag("PUSH_LOG").size() > pushLog); // push started with the app's logger
            // After consent the API no longer uses the fixed value "1" as its imsi.
            assertNotEquals("1", ApiClient.getImsi());

            // Consent is now stored, so a third start shows no new dialog and the latest dialog is
            // still the confirmed one.
            Robolectric.buildActivity(MainActivity.class, visitor).setup();
            assertTrue(ShadowDialog.getLatestDialog() == again);
        } finally {
            SPStaticUtils.remove("PRIVACY_DIALOG"); // a fresh install again for the tests that follow
        }
    }

    @Test
    public void drawerLogoutAsksFirstThenLeavesForLogin() {
        freshLogin("注销用户");
        MainActivity main = member();
        View entry = main.findViewById(R.id.linear_logout_layout);
        // The logout entry is shown to a logged-in member.
        assertEquals(View.VISIBLE, entry.getVisibility());
        // Tapping the entry only asks first, and nothing is cleared until the confirm button is
        // pressed.
        entry.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof LogoutAccountDialog && d.isShowing());
        // Confirming must start LoginActivity, finish the main screen and clear the session.
        d.findViewById(R.id.bt_confirm).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(AppContext.IsLogin());
    }
}
