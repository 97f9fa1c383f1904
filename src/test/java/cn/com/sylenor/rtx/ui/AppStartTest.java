package cn.com.sylenor.rtx.ui;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.sylenor.rtx.AppTestSupport;
import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.server.AppContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        AppTestSupport.init();
    }

    @Test
    public void splashShowsThenVisitorEntersMain() {
        assertSame(RuntimeEnvironment.getApplication(), AppContext.appContext);
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        assertNotNull(start.findViewById(R.id.tv_timer));
        assertNotNull(start.findViewById(R.id.img_splash_ad));

        start.findViewById(R.id.tv_timer).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("IS_VISITOR", false));
    }
}
