/*
 * Exercises the overseas application form as RegisterActivity opens it. open() builds
 * RegisterActivity, clicks its abroad link and builds AbroadRegisterActivity from the captured
 * intent. apply() waits for the tag list, picks the first tag, fills account, name and company,
 * ticks the agreement, sends, and waits for a new FloatDialog. The test sends one mobile number
 * twice: the first answer must close the form, and the repeat must be refused with the form kept
 * open.
 */
package cn.com.sylenor.rtx.ui;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.com.sylenor.rtx.AppTestSupport;
import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.dialog.FloatDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AbroadRegisterActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.init();
        AppTestSupport.logout();
    }

    /** Fills the form as RegisterActivity's "abroad" link opens it, sends it, and returns the answer dialog. */
    private static Dialog apply(AbroadRegisterActivity abroad, String mobile) {
        TagFlowLayout tags = abroad.findViewById(R.id.id_flowlayout);
        // Tags arrive asynchronously, so the first one is clicked only once the flow layout has
        // children.
        AppTestSupport.waitFor(() -> tags.getChildCount() > 0);
        tags.getChildAt(0).performClick();
        ((EditText) abroad.findViewById(R.id.et_account)).setText(mobile);
        ((EditText) abroad.findViewById(R.id.et_username)).setText("Lee");
        ((EditText) abroad.findViewById(R.id.et_company)).setText("HK Trading");
        abroad.findViewById(R.id.ck_User_protocol).performClick();
        // The dialog already showing before the send is remembered, so the wait below accepts only
        // a different FloatDialog and not an older one.
        Dialog before = ShadowDialog.getLatestDialog();
        abroad.findViewById(R.id.btn_register).performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof FloatDialog && ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    private static AbroadRegisterActivity open() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        reg.findViewById(R.id.tv_abroad_register).performClick();
        return Robolectric.buildActivity(AbroadRegisterActivity.class, shadowOf(reg).getNextStartedActivity()).setup().get();
    }

    @Test
    public void applicationIsSentOnceAndClosesTheForm() {
        // 852 plus the last eight digits of the millisecond clock gives a number fresh for this
        // run; 1700000012345 ms gives 85200012345.
        String mobile = "852" + String.format("%08d", System.currentTimeMillis() % 100000000L);
        AbroadRegisterActivity abroad = open();
        Dialog answer = apply(abroad, mobile);
        assertEquals("申请已提交，工作人员会尽快与您联系", ((TextView) answer.findViewById(R.id.text_content)).getText().toString());
        // Clicking the dialog's bottom layout answers it; after an accepted application this must
        // also finish the form.
        answer.findViewById(R.id.bottom_layout).performClick();
        assertTrue(abroad.isFinishing());

        // The server keeps the application: the same number again is refused and the form stays.
        AbroadRegisterActivity again = open();
        answer = apply(again, mobile);
        assertEquals("您已提交过申请，请耐心等待", ((TextView) answer.findViewById(R.id.text_content)).getText().toString());
        answer.findViewById(R.id.bottom_layout).performClick();
        assertFalse(again.isFinishing());
    }
}
