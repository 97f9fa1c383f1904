/*
 * Robolectric test that the photo screen draws typed text into a JPEG in the external cache when
 * its button is tapped. It then tries to share the JPEG and shows a toast saying the messaging
 * client is not installed.
 */
package cn.com.sylenor.rtx.ui;

import android.widget.EditText;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.sylenor.rtx.AppTestSupport;
import cn.com.sylenor.rtx.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.init();
        MainActivityDrawerTest.freshApp();
    }

    @Test
    public void textBecomesAPosterForMoments() {
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        File poster = new File(photo.getExternalCacheDir(), "makemone.jpg");
        // Checking first that the file is absent proves the click creates it, not an earlier run.
        assertFalse(poster.exists());
        ((EditText) photo.findViewById(R.id.et_content)).setText("今日钢价小幅上涨");
        photo.findViewById(R.id.button).performClick();
        MainActivityDrawerTest.frames();
        // A non-empty file shows the poster was written; the toast then shows that sharing was
        // attempted and refused.
        assertTrue(poster.length() > 0);
        assertEquals("您还未安装微信客户端", MainActivityDrawerTest.toast());
    }
}
