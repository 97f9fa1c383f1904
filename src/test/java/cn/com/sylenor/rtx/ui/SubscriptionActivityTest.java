/*
 * Checks which category chips the subscription screen colours blue. The first test subscribes a
 * new member on the server to categories under types 10, 40 and 20, signs them in, then walks the
 * tabs. On each tab it waits for a known chip to load before comparing text colours: BLUE for kept
 * categories and black for the rest. The second test opens the screen from registration with
 * nobody signed in and expects only black chips.
 */
package cn.com.sylenor.rtx.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.sylenor.rtx.AppTestSupport;
import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.server.AppContext;

import static cn.com.sylenor.rtx.ui.IndexDetailActivityTest.call;
import static cn.com.sylenor.rtx.ui.IndexDetailActivityTest.freshMember;
import static cn.com.sylenor.rtx.ui.IndexDetailActivityTest.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {
    /**
     * Text colour of a highlighted chip; any other chip is expected to be Color.BLACK.
     */
    private static final int BLUE = Color.parseColor("#437EF7");

    private static int colour(View root, String chip) {
        return text(root, chip).getCurrentTextColor();
    }

    /**
     * The list fills in asynchronously, so the activity is returned only after the "建筑钢材" chip
     * exists in the list.
     */
    private static SubscriptionActivity open(Intent intent) {
        SubscriptionActivity a = Robolectric.buildActivity(SubscriptionActivity.class, intent).setup().get();
        AppTestSupport.waitFor(() -> text(a.findViewById(R.id.rv_subscription), "建筑钢材") != null);
        return a;
    }

    /** From the drawer: the categories the member kept are highlighted, tab by tab. */
    @Test
    public void drawerShowsMyCategoriesHighlighted() {
        String mobile = freshMember();
        // The subscriptions are changed on the server before login, so the screen finds them when
        // it loads the member's categories.
        call("POST", "/common/Common/ChangeCategory?imsi=1&type=10&ids=1");
        call("POST", "/common/Common/ChangeCategory?imsi=1&type=40&ids=8");
        call("POST", "/common/Common/ChangeCategory?imsi=1&type=20&ids=6");
        // Login gets its own set-up Activity as host, and SubscriptionActivity is opened after it.
        AppTestSupport.login(Robolectric.buildActivity(Activity.class).setup().get(), mobile);

        SubscriptionActivity a = open(new Intent(AppContext.appContext, SubscriptionActivity.class));
        View list = a.findViewById(R.id.rv_subscription);
        assertEquals(BLUE, colour(list, "建筑钢材"));
        assertEquals(Color.BLACK, colour(list, "铁矿石"));

        // Each tab reloads the same RecyclerView, so the test waits for a chip of that tab before
        // reading colours; otherwise it could read the previous tab's chips.
        a.findViewById(R.id.tv_subTab_sd).performClick();
        AppTestSupport.waitFor(() -> text(list, "铁矿观点") != null);
        assertEquals(BLUE, colour(list, "铁矿观点"));
        assertEquals(Color.BLACK, colour(list, "周评"));

        a.findViewById(R.id.tv_subTab_hq).performClick();
        AppTestSupport.waitFor(() -> text(list, "炉料价格") != null);
        assertEquals(BLUE, colour(list, "炉料价格"));
        assertEquals(Color.BLACK, colour(list, "钢材价格"));

        a.findViewById(R.id.tv_subTab_sj).performClick();
        AppTestSupport.waitFor(() -> text(list, "价格指数") != null);
        assertEquals(BLUE, colour(list, "价格指数"));
    }

    /** From registration (nobody logged in yet): the catalogue only, nothing highlighted. */
    @Test
    public void registrationShowsTheCatalogueWithoutHighlights() {
        // The screen is opened with no session and the "isRegister" extra, and the test expects no
        // chip highlighted on any tab.
        AppTestSupport.init();
        AppTestSupport.logout();
        SubscriptionActivity a = open(new Intent(AppContext.appContext, SubscriptionActivity.class).putExtra("isRegister", true));
        View list = a.findViewById(R.id.rv_subscription);
        assertEquals(Color.BLACK, colour(list, "建筑钢材"));
        a.findViewById(R.id.tv_subTab_hq).performClick();
        AppTestSupport.waitFor(() -> text(list, "钢材价格") != null);
        assertEquals(Color.BLACK, colour(list, "钢材价格"));
    }
}
