/*
 * Robolectric test of the visitor path, run from a logged-out session. Tapping the visitor entry
 * on LoginActivity starts MainActivity, whose first pager page is HomeTotalFragment. Pages 1 to 4
 * show the login-needed hint with a visible login button. A tap on that button starts
 * LoginActivity and finishes the main screen.
 */
package cn.com.sylenor.rtx.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.sylenor.rtx.AppTestSupport;
import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.server.AppContext;
import cn.com.sylenor.rtx.ui.LoginActivity;
import cn.com.sylenor.rtx.ui.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VisitorFragmentTest {

    @Before
    public void setUp() {
        AppTestSupport.init();
        // init and then logout run before each test, so the login screen always starts logged out.
        AppTestSupport.logout();
    }

    @Test
    public void visitorGetsHomeAndALoginPromptOnTheOtherTabs() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_visitor).performClick();
        // The intent the click started is reused to build MainActivity, as the system would.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // settle gives the pager time to create its pages before their views are read below.
        AppTestSupport.settle(300);
        assertTrue(AppContext.IS_VISITOR);
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter();
        assertTrue(tabs.getItem(0) instanceof HomeTotalFragment);
        // The pages' views are read through getItem, so the test relies on getItem returning the
        // fragments already shown rather than new ones without views.
        for (int i = 1; i <= 4; i++) {
            View page = tabs.getItem(i).getView();
            assertEquals("tab " + i, "登录后才能查看", ((TextView) page.findViewById(R.id.tv_visitor_hint)).getText().toString());
            assertTrue(page.findViewById(R.id.btn_visitor_login).isShown());
        }

        // Tab 3 is one of the visitor pages, and its login button must open LoginActivity and
        // finish MainActivity.
        tabs.getItem(3).getView().findViewById(R.id.btn_visitor_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
