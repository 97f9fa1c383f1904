/*
 * Checks logout from the settings screen from start to finish. A member is signed in and the
 * settings screen is built. The test taps logout and confirms the dialog, then checks the next
 * screen and the stored state: login opens on a cleared task with the "is_logout" extra, settings
 * is finishing, the session and token are gone, and the saved account name stays.
 */
package cn.com.sylenor.rtx.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.SPStaticUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.com.sylenor.rtx.AppTestSupport;
import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.server.AppContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityLogoutTest {

    @Before
    public void setUp() {
        AppTestSupport.init();
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() {
        // Login is given a bare Activity built only to host it, so SettingActivity is created
        // already signed in.
        AppTestSupport.login(Robolectric.setupActivity(Activity.class), AppTestSupport.MEMBER);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirm button's work is posted to the main looper, so the looper must go idle
        // before the started intent and session state are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("is_logout", false));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(settings.isFinishing());
        assertFalse(AppContext.IsLogin());
        assertEquals("", AppContext.GetToken());
        // The stored "account" preference survives logout and still holds the member's name.
        assertEquals(AppTestSupport.MEMBER, SPStaticUtils.getString("account"));
    }
}
