/*
 * Checks under Robolectric which screens a push-notification tap starts. Each tap sends a
 * broadcast to PushClickReceiver with an article ID, drains the main looper so the receiver runs,
 * and collects every activity it started. The test taps twice. The first tap has no running task
 * recorded; the second has a fake task whose base activity is MainActivity. This shows how the
 * receiver chooses the screen that sits beneath the article.
 */
package cn.com.sylenor.rtx.server;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.com.sylenor.rtx.AppTestSupport;
import cn.com.sylenor.rtx.ui.AppStart;
import cn.com.sylenor.rtx.ui.MainActivity;
import cn.com.sylenor.rtx.ui.NewsDetailActivity2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushClickReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        AppTestSupport.init();
        app = RuntimeEnvironment.getApplication();
    }

    /** Taps a push for article 7 (the extras NoticeUtils puts on the tap) and returns the screens started, bottom first. */
    private List<Intent> tap() {
        // The intent names the receiver class outright, so the broadcast reaches PushClickReceiver
        // without needing any intent filter to match.
        app.sendBroadcast(new Intent(app, PushClickReceiver.class).putExtra("pageNumber", 1000).putExtra("ID", 7));
        // sendBroadcast only queues delivery; idling the main looper runs onReceive before the
        // started activities are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> started = new ArrayList<>();
        // getNextStartedActivity hands back the newest start first, so inserting each at index 0
        // restores start order; popping [detail, base] builds [base, detail].
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) started.add(0, next);
        return started;
    }

    @Test
    public void tapStacksArticleOnMainScreenOrOnLaunchScreenWhenAppIsGone() {
        // No task is registered with the shadow ActivityManager yet, so this is the app-gone case:
        // AppStart carries the ID and the article screen goes on top with is_push set.
        List<Intent> gone = tap();
        assertEquals(2, gone.size());
        assertEquals(AppStart.class.getName(), gone.get(0).getComponent().getClassName());
        assertEquals(7, gone.get(0).getIntExtra("ID", 0));
        assertEquals(NewsDetailActivity2.class.getName(), gone.get(1).getComponent().getClassName());
        assertEquals(7, gone.get(1).getIntExtra("news_id", 0));
        assertEquals(true, gone.get(1).getBooleanExtra("is_push", false));

        // A single task rooted at MainActivity is placed on the shadow ActivityManager, and the
        // same tap must now start MainActivity instead of AppStart under the article.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        List<Intent> running = tap();
        assertEquals(2, running.size());
        assertEquals(MainActivity.class.getName(), running.get(0).getComponent().getClassName());
        assertEquals(NewsDetailActivity2.class.getName(), running.get(1).getComponent().getClassName());
    }
}
