/*
 * Robolectric tests of the PDF reader screen reached from a news row. rowIntent parses the first
 * page of flash news, finds the row with the wanted id and captures the intent that the news
 * helper starts for it. The tests cover the mobile-data size prompt, the download into
 * Constants.PDF_DIR with the cache trimmed afterwards, and reopening from the cache with no
 * prompt. They also cover declining, a file the server lacks, and cancelling the progress dialog
 * after the activity was paused and resumed. All three tests share the cache directory: the first
 * empties it and the others delete 8.pdf so the download is asked for again.
 */
package cn.com.sylenor.rtx.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.blankj.utilcode.util.GsonUtils;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import cn.com.sylenor.rtx.AppTestSupport;
import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.api.Constants;
import cn.com.sylenor.rtx.dialog.FloatDialog;
import cn.com.sylenor.rtx.models.NewsItem;
import cn.com.sylenor.rtx.models.NewsResult;
import cn.com.sylenor.rtx.uikit.UIUtils;

import static cn.com.sylenor.rtx.ui.NewsDetailActivity2Test.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PDFActivityTest {

    /** The intent a news row of the PDF article starts, with the row as the list answered it. */
    static Intent rowIntent(int id) throws Exception {
        // The JSON answer for the first page of 20 flash items is parsed into the same NewsResult
        // model the app uses.
        NewsResult list = GsonUtils.fromJson(NewsDetailActivity2Test.api("/api/v2/News/GetFlashPageList?imsi=1&pindex=1&pageSize=20"), NewsResult.class);
        // The activity is built but never created; it only serves as the context from which
        // showNewsDetail starts the next screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        // If no row has the id, nothing is started and the returned intent is null.
        for (NewsItem item : list.ReturnValue.data) if (item.ID == id) UIUtils.News.showNewsDetail(main, item);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void downloadShowAndReadAgainFromTheCache() throws Exception {
        AppTestSupport.login(Robolectric.buildActivity(MainActivity.class).get(), AppTestSupport.MEMBER);
        // Six older files in the cache: it is cut back once this one is in.
        File dir = new File(Constants.PDF_DIR);
        // mkdirs is needed on a first run, because listFiles returns null for a directory that
        // does not exist.
        dir.mkdirs();
        for (File f : dir.listFiles()) f.delete();
        // Six placeholders plus the new download make seven files; the reader is expected to cut
        // the directory back to five after saving.
        for (int i = 0; i < 6; i++) assertTrue(new File(dir, "old" + i + ".pdf").createNewFile());
        Intent row = rowIntent(8);
        // Row 8's PDF is not cached yet, so opening it starts with the size question.
        PDFActivity a = Robolectric.buildActivity(PDFActivity.class, row).setup().get();
        assertEquals("钢厂5月检修情况汇总", text(a.findViewById(R.id.tv_title)));
        // On mobile data the size is asked about first.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(ask).getMessage().toString().startsWith("本次阅读将消耗"));
        // Confirming the size question is what starts the download.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PDFView pdf = a.findViewById(R.id.pdfView);
        // The PDF view's content description is filled in once a document is shown, so a non-null
        // value marks the end of loading.
        AppTestSupport.waitFor(() -> pdf.getContentDescription() != null);
        assertEquals(View.GONE, a.findViewById(R.id.linear_mask).getVisibility());
        // Advances the main looper's clock by 1.6 seconds, so work posted with a delay has run
        // before the files are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(new File(dir, "8.pdf").exists());
        // Five files remain after the trim, counting the new 8.pdf.
        assertEquals(5, dir.listFiles().length);

        // Opened again, it shows from the cache with no question and no download.
        Dialog last = ShadowDialog.getLatestDialog();
        PDFActivity again = Robolectric.buildActivity(PDFActivity.class, row).setup().get();
        assertSame(last, ShadowDialog.getLatestDialog());
        // The description names the cached file and a one-page document, so the second screen read
        // it from disk.
        assertEquals("8.pdf, page 1 of 1", again.findViewById(R.id.pdfView).getContentDescription().toString());
    }

    @Test
    public void decliningOrABrokenFileEndsTheRead() throws Exception {
        AppTestSupport.login(Robolectric.buildActivity(MainActivity.class).get(), AppTestSupport.MEMBER);
        // Without a cached copy the reader asks about the download again.
        new File(Constants.PDF_DIR, "8.pdf").delete();
        Intent row = rowIntent(8);
        PDFActivity declined = Robolectric.buildActivity(PDFActivity.class, row).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Declining must finish the activity; waitFor polls because the finish may come on a later
        // message.
        AppTestSupport.waitFor(declined::isFinishing);

        // A file the server no longer has: the error dialog closes the screen.
        row.putExtra("news_id", 404).putExtra("url", "/pdf/404.pdf");
        // The reused intent now carries news id 404 and a PDF path the server does not have.
        PDFActivity broken = Robolectric.buildActivity(PDFActivity.class, row).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The FloatDialog only appears after the failed download has answered, so the test waits
        // for its type.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof FloatDialog);
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("加载异常...", text(error.findViewById(R.id.text_content)));
        // Tapping the error dialog's bottom area must also finish the reader behind it.
        error.findViewById(R.id.bottom_layout).performClick();
        assertTrue(broken.isFinishing());

    }

    @Test
    public void cancelAfterLeavingAndComingBackEndsTheRead() throws Exception {
        AppTestSupport.login(Robolectric.buildActivity(MainActivity.class).get(), AppTestSupport.MEMBER);
        new File(Constants.PDF_DIR, "8.pdf").delete();
        // The controller is kept so the test can drive the lifecycle after the dialog appears.
        ActivityController<PDFActivity> c = Robolectric.buildActivity(PDFActivity.class, rowIntent(8)).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the posted work that replaces the question with the progress dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("文件加载中，请稍候！", shadowOf(progress).getTitle().toString());
        // Another app comes to the front during the download, then the reader comes back.
        c.pause().stop().restart().resume();
        // After pause, stop, restart and resume, the progress dialog's cancel button must still
        // end the read.
        progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(c.get().isFinishing());
    }
}
