/*
 * Checks the two ways push delivery gets switched on. The first test expects push off right after
 * init and on after AppTestSupport.settle(50). The second drives the manifest's single
 * ACTION_BOOT_COMPLETED receiver by hand and expects only the boot action to turn push on, not a
 * package-replaced action.
 */
package cn.com.sylenor.rtx.server;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;

import com.igexin.sdk.PushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.com.sylenor.rtx.AppTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushRestartTest {
    private Application app;

    @Before
    public void setUp() {
        AppTestSupport.init();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void keepAliveTurnsPushOnAtAppStart() {
        // Push must still be off here, so the turn-on seen in the next assertion follows the
        // settle and not init.
        assertFalse(PushManager.getInstance().isPushTurnedOn(app));
        AppTestSupport.settle(50);
        assertTrue(PushManager.getInstance().isPushTurnedOn(app));
    }

    @Test
    public void bootCompletedTurnsPushOnOtherBroadcastsDoNot() {
        // the boot receiver the manifest declares, run before keep-alive gets its turn
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // getReceiversForIntent reads the receivers registered for the boot action, and exactly
        // one must match.
        assertEquals(1, receivers.size());
        BroadcastReceiver root = receivers.get(0);
        assertTrue(root instanceof RootReceiver);
        assertFalse(PushManager.getInstance().isPushTurnedOn(app));
        // Calling onReceive directly with a different action shows the receiver looks at the
        // action and leaves push off for anything but boot.
        root.onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED));
        assertFalse(PushManager.getInstance().isPushTurnedOn(app));
        root.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(PushManager.getInstance().isPushTurnedOn(app));
    }
}
