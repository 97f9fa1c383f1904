/*
 * Drives the avatar change from the drawer's head picture through both of its sources and checks
 * the upload. choose opens the chooser and returns the Intent the app starts for a result, and
 * each test then hands results back with receiveResult. uploaded waits for the logged-in user's
 * HeadimgUrl to change, fetches that address and returns the bitmap the home tab shows. The
 * gallery test registers a crop app so the app starts a crop; the camera test registers none.
 */
package cn.com.sylenor.rtx.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;


import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import java.awt.image.BufferedImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.com.sylenor.rtx.AppTestSupport;
import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.fragment.HomeTotalFragment;
import cn.com.sylenor.rtx.server.AppContext;
import cn.com.sylenor.rtx.ui.MainActivity;
import cn.com.sylenor.rtx.ui.MainActivityDrawerTest;
import cn.com.sylenor.rtx.uikit.UIUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChooseImageTest {

    @Before
    public void setUp() {
        AppTestSupport.init();
        MainActivityDrawerTest.freshApp();
        // Granted to the application before each test, so checks for these permissions pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(UIUtils.PERMISSIONS_PICS);
    }

    /** Opens the avatar chooser from the drawer, picks an item and returns the screen it starts. */
    static ShadowActivity.IntentForResult choose(MainActivity main, int item) {
        main.findViewById(R.id.iv_left_head).performClick();
        MainActivityDrawerTest.frames();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The list's child, position and id are all the item index: 0 is the gallery, 1 the
        // camera.
        items.performItemClick(items.getChildAt(item), item, item);
        // Null when the click started nothing for a result.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /** Waits for the upload; returns the home tab's avatar and checks the server serves the new picture. */
    static Bitmap uploaded(MainActivity main, String before) throws Exception {
        // waitFor fails with an AssertionError after 10 s if the address never changes.
        AppTestSupport.waitFor(() -> !AppContext.logResult.ReturnValue.BaseInfo.HeadimgUrl.equals(before));
        try (InputStream in = new URL(AppContext.logResult.ReturnValue.BaseInfo.HeadimgUrl).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
        MainActivityDrawerTest.frames();
        // Reads the avatar from the first HomeTotalFragment found; with none, the AssertionError
        // below is thrown.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof HomeTotalFragment)
                return ((BitmapDrawable) ((ImageView) f.getView().findViewById(R.id.iv_tab_head)).getDrawable()).getBitmap();
        throw new AssertionError("no home tab");
    }

    @Test
    public void galleryPictureIsCroppedUploadedAndShownOnTheTabs() throws Exception {
        MainActivityDrawerTest.freshLogin("头像用户");
        ResolveInfo cropApp = new ResolveInfo();
        cropApp.activityInfo = new ActivityInfo();
        cropApp.activityInfo.packageName = "com.example.gallery";
        cropApp.activityInfo.name = "Crop";
        // A handler for the crop action lets the app hand the picked photo to a crop screen.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent("com.android.camera.action.CROP"), cropApp);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Kept to tell when the upload has replaced the avatar address.
        String before = AppContext.logResult.ReturnValue.BaseInfo.HeadimgUrl;

        ShadowActivity.IntentForResult pick = choose(main, 0);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(photo, crop.intent.getData());
        // The crop is asked for a 150-pixel wide result, which the 150x150 bitmap returned below
        // matches.
        assertEquals(150, crop.intent.getIntExtra("outputX", 0));
        Bitmap square = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", square));

        Bitmap shown = uploaded(main, before);
        assertEquals(150, shown.getWidth());
        assertTrue(shown != square); // the round copy
    }

    @Test
    public void cameraPhotoWithoutCropAppIsClippedAndUploaded() throws Exception {
        MainActivityDrawerTest.freshLogin("拍照用户");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String before = AppContext.logResult.ReturnValue.BaseInfo.HeadimgUrl;

        ShadowActivity.IntentForResult capture = choose(main, 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://cn.com.sylenor.rtx.provider", out.toString().substring(0, 37));
        // the camera writes a 300x240 photo into the file behind that address
        ImageIO.write(new BufferedImage(300, 240, BufferedImage.TYPE_INT_RGB), "jpg", new File(main.getExternalCacheDir(), "fileImg.jpg"));
        // No data Intent comes back, since the photo lives only in the file EXTRA_OUTPUT names.
        // With no crop app, the 300x240 photo gives 240 / 3 = 80 pixels.
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(80, uploaded(main, before).getWidth()); // a third of the shorter side, square
    }
}
