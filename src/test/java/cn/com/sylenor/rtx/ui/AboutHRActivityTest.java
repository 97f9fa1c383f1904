/*
 * Drives the About screens with Robolectric. Each test builds AboutHRActivity, clicks one of its
 * rows, and builds the started activity from the captured intent, since Robolectric does not
 * launch started activities itself. The tests cover the version text, the manual update check's
 * spinner and toast, and the privacy and agreement pages loaded into a WebView. They also check
 * that leaving the policy page stops its scroll polling, measured by counting log entries under
 * the RegAgree tag.
 */
package cn.com.sylenor.rtx.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import cn.com.sylenor.rtx.AppTestSupport;
import cn.com.sylenor.rtx.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutHRActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.init();
        MainActivityDrawerTest.freshApp();
    }

    @Test
    public void aboutShowsVersionAndTheManualCheckAnswers() {
        AboutHRActivity about = Robolectric.buildActivity(AboutHRActivity.class).setup().get();
        about.findViewById(R.id.rl_about_hr).performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        // Passing the captured intent to buildActivity gives AboutActivity the same extras a real
        // launch would.
        AboutActivity app = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        assertEquals("版本号：v3.1.2", ((TextView) app.findViewById(R.id.tv_version)).getText().toString());
        // Time is settled before the check is clicked; the click must then show a ProgressDialog
        // at once.
        AppTestSupport.settle(200);
        app.findViewById(R.id.rl_check_update).performClick();
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner instanceof ProgressDialog && spinner.isShowing());
        // The wait ends when the spinner closes rather than after a fixed time; only then must the
        // latest toast be the up-to-date message.
        AppTestSupport.waitFor(() -> !spinner.isShowing());
        assertEquals("当前已是最新版本", MainActivityDrawerTest.toast());
    }

    @Test
    public void privacyPolicyAndAgreementPages() {
        AboutHRActivity about = Robolectric.buildActivity(AboutHRActivity.class).setup().get();
        about.findViewById(R.id.rl_ys_policy).performClick();
        RegAgreementActivity privacy = Robolectric.buildActivity(RegAgreementActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        WebView web = privacy.findViewById(R.id.web_content);
        String url = shadowOf(web).getLastLoadedUrl();
        // Only the path suffix is checked, so the test holds for whatever server base the page is
        // loaded from; the url itself is the failure message.
        assertTrue(url, url.endsWith("/issue/PrivacyPolicy.html"));
        // the page may finish loading more than once (a reload)
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Two calls in a row model a reload, and the test passes only if handling the second
        // finished page does not throw.
        client.onPageFinished(web, url);
        client.onPageFinished(web, url);

        about.findViewById(R.id.rl_xy_policy).performClick();
        RegAgreementActivity agreement = Robolectric.buildActivity(RegAgreementActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        String agreed = shadowOf((WebView) agreement.findViewById(R.id.web_content)).getLastLoadedUrl();
        assertTrue(agreed, agreed.endsWith("/issue/Agreement.html"));
    }

    /** Leaving the page before the end stops the timer that polls its scroll position. */
    @Test
    public void leavingThePolicyStopsItsPolling() {
        AboutHRActivity about = Robolectric.buildActivity(AboutHRActivity.class).setup().get();
        about.findViewById(R.id.rl_ys_policy).performClick();
        // The controller is kept so the activity can be taken through pause, stop and destroy
        // after the back click.
        ActivityController<RegAgreementActivity> c = Robolectric.buildActivity(RegAgreementActivity.class, shadowOf(about).getNextStartedActivity()).setup();
        WebView web = c.get().findViewById(R.id.web_content);
        // The page-finished callback is fired by hand; the polling checked below follows this
        // point.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // the reader goes back at once, before the first poll
        c.get().findViewById(R.id.iv_back).performClick();
        c.pause().stop().destroy();
        // The RegAgree log count is taken after destroy; if it grows during the next 1500 ms of
        // settling, a poll still ran.
        int polls = ShadowLog.getLogsForTag("RegAgree").size();
        AppTestSupport.settle(1500);
        assertEquals(polls, ShadowLog.getLogsForTag("RegAgree").size());
    }
}
