package cn.com.sylenor.rtx.uikit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.com.sylenor.rtx.AppTestSupport;
import cn.com.sylenor.rtx.ui.MainActivity;
import cn.com.sylenor.rtx.ui.MainActivityDrawerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    @Before
    public void setUp() {
        AppTestSupport.init();
        MainActivityDrawerTest.freshApp();
        // External storage is reported as mounted for each test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * A test body that may throw checked exceptions, which Runnable does not allow.
     */
    interface Body {
        void run() throws Exception;
    }

    /** Publishes a version on the stand-in server (through its store: it has no publishing call) while the body runs. */
    static void withVersion(int id, String name, String url, Body body) throws Exception {
        // The server's static "seed" JSON is reached by reflection, and its "version" object is
        // edited in place.
        Class<?> store = Class.forName("stubserver.Store");
        Field seed = store.getDeclaredField("seed");
        seed.setAccessible(true);
        // A copy is taken before any change, so the finally block can put the previous values
        // back.
        JSONObject v = ((JSONObject) seed.get(null)).getJSONObject("version"), old = (JSONObject) v.clone();
        // The four fields are written while holding the store class's lock, the same lock the
        // tests hold to stall the server.
        synchronized (store) {
            v.fluentPut("NewSoftVersionId", id).fluentPut("NewSoftVersionName", name).fluentPut("NewMark", "修复已知问题").fluentPut("DownloadUrl", url);
        }
        try {
            body.run();
        } finally {
            // Restoring runs even if the body fails, so later tests see the previous version
            // again.
            synchronized (store) {
                v.putAll(old);
            }
        }
    }

    /** Starts the main screen and waits for the update notice. */
    static MainActivity start() {
        // The main screen is started as a visitor; the update notice titled "软件版本更新" is waited for
        // before returning.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("IS_VISITOR", true)).setup().get();
        AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("软件版本更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        return main;
    }

    /** Taps "update now" on the notice; returns the download dialog. */
    static AlertDialog updateNow() {
        // Tapping "update now" posts work to the main looper; after idling, the latest dialog must
        // be the download dialog "正在下载新版本".
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("正在下载新版本", shadowOf(download).getTitle().toString());
        return download;
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        withVersion(60, "3.2.0", "/download/rtx.apk", () -> {
            // With install requests not allowed, finishing the download should first open the
            // settings page that grants that permission.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
            MainActivity main = start();
            assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("新版本号：3.2.0"));
            AlertDialog download = updateNow();
            // The download dialog closes when the download ends; only then is the next started
            // activity read.
            AppTestSupport.waitFor(() -> !download.isShowing());
            // installing from this app is not allowed yet: the settings page asks for it
            Intent ask = shadowOf(main).getNextStartedActivity();
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, ask.getAction());
            // Allowing installs and returning RESULT_OK for the settings request should lead to
            // the package-installer VIEW intent.
            shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
            shadowOf(main).receiveResult(ask, Activity.RESULT_OK, null);
            Intent install = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The saved file name joins "sampleApp", the version name and the id: "3.2.0" with 60
            // gives "sampleApp3.2.060.apk".
            assertTrue(new File(main.getExternalFilesDir(null), "sampleApp/UpdateResult/sampleApp3.2.060.apk").isFile());
        });
    }

    @Test
    public void failedOrCancelledDownloadInstallsNothing() throws Exception {
        // A download address the server does not serve must end the download without any install
        // or settings intent.
        withVersion(61, "3.2.1", "/missing/rtx.apk", () -> {
            MainActivity main = start();
            AlertDialog download = updateNow();
            AppTestSupport.waitFor(() -> !download.isShowing());
            // Extra time after the dialog closes lets any late intent show up before asserting
            // that none was started.
            AppTestSupport.settle(200);
            assertNull(shadowOf(main).getNextStartedActivity());
        });
        withVersion(62, "3.2.2", "/download/rtx.apk", () -> {
            MainActivity main = start();
            // While this block holds the lock, the server cannot answer, so cancel is tapped
            // before the download can finish.
            synchronized (Class.forName("stubserver.Store")) { // the server holds its answer until the tap
                AlertDialog download = updateNow();
                download.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertFalse(download.isShowing());
            }
            // After the lock is released, the server's answer is given time to arrive; the
            // cancelled download must still start nothing.
            AppTestSupport.settle(500);
            assertNull(shadowOf(main).getNextStartedActivity());
        });
    }

    /** A download that can't be moved to the apk's place installs nothing. */
    @Test
    public void downloadThatCannotBeMovedInstallsNothing() throws Exception {
        withVersion(63, "3.2.3", "/download/rtx.apk", () -> {
            MainActivity main = start();
            File dir = new File(main.getExternalFilesDir(null), "sampleApp/UpdateResult");
            AlertDialog download;
            // The folder is deleted while the server is held back, so the finished download has no
            // destination; dir.delete() returns true only if the folder existed and was empty.
            synchronized (Class.forName("stubserver.Store")) { // the server holds its answer until the folder is gone
                download = updateNow();
                assertTrue(dir.delete());
            }
            AppTestSupport.waitFor(() -> !download.isShowing());
            AppTestSupport.settle(200);
            assertNull(shadowOf(main).getNextStartedActivity());
        });
    }

    /** Below Android 10, with storage access already granted, "update now" starts the download. */
    @Test
    public void grantedStorageBelowAndroid10StartsTheDownload() throws Exception {
        withVersion(64, "3.2.4", "/missing/rtx.apk", () -> {
            // The storage permissions are granted up front, so no permission request comes between
            // "update now" and the download.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(UIUtils.PERMISSIONS_PICS_READE);
            start();
            int sdk = Build.VERSION.SDK_INT;
            // SDK_INT is set to 28 by reflection only around the tap, and the finally block puts
            // the real value back for later tests.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
            try {
                AlertDialog download = updateNow();
                AppTestSupport.waitFor(() -> !download.isShowing());
            } finally {
                ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            }
        });
    }
}
