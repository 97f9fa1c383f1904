/*
 * Robolectric tests of the full-screen photo browser, opened from an article's image click or a
 * hand-built JavaScript interface. The interface gets the image URLs from the page HTML and starts
 * the browser on the tapped one. The tests check the "n/m" counter, the centre spinner or error
 * mark, swiping between pages and saving the shown image into Constants.IMG_DIR. Native graphics
 * mode makes bitmaps decode to real pixels, so centre and near can compare images by their middle
 * pixel.
 */
package cn.com.sylenor.rtx.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import cn.com.sylenor.rtx.AppTestSupport;
import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.api.Constants;
import cn.com.sylenor.rtx.widget.MJavascriptInterface;

import static cn.com.sylenor.rtx.ui.NewsDetailActivity2Test.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoBrowserActivityTest {

    /**
     * Decodes the stream and returns the colour of its centre pixel; a 100×60 image is sampled at
     * (50, 30). try-with-resources closes the stream even if decoding fails.
     */
    static int centre(InputStream in) throws Exception {
        try (in) {
            Bitmap b = BitmapFactory.decodeStream(in);
            return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        }
    }

    /**
     * Two colours are near when red, green and blue each differ by less than 8; alpha is ignored.
     * For example, 0xFF102030 and 0x80172736 differ by 7, 7 and 6, so they count as near.
     */
    static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) < 8 && Math.abs(Color.green(a) - Color.green(b)) < 8
                && Math.abs(Color.blue(a) - Color.blue(b)) < 8;
    }

    @Test
    public void swipeToTheSecondImageAndSaveIt() throws Exception {
        AppTestSupport.login(Robolectric.buildActivity(MainActivity.class).get(), AppTestSupport.MEMBER);
        NewsDetailActivity2 article = NewsDetailActivity2Test.open(4, 201);
        WebView web = article.findViewById(R.id.web_content);
        // The interface is only registered once the article's page is set up, so the test polls
        // for it before using it.
        AppTestSupport.waitFor(() -> shadowOf(web).getJavascriptInterface("imagelistener") != null);
        String base = System.getProperty("rtx.server");
        ((MJavascriptInterface) shadowOf(web).getJavascriptInterface("imagelistener")).openImage(base + "/img/news-4.png");
        // The browser is built from the intent the image click started on the article.
        PhotoBrowserActivity a = Robolectric.buildActivity(PhotoBrowserActivity.class, shadowOf(article).getNextStartedActivity()).setup().get();
        TextView order = a.findViewById(R.id.photoOrderTv);
        // The tapped image is the first of the article's two.
        assertEquals("1/2", order.getText().toString());
        ViewPager pager = a.findViewById(R.id.pager);
        View spinner = a.findViewById(R.id.centerIv);
        // The centre spinner hides once the shown image has loaded.
        AppTestSupport.waitFor(() -> spinner.getVisibility() == View.GONE);

        // The counter is checked right after setCurrentItem, so it must update as soon as the page
        // changes.
        pager.setCurrentItem(1);
        assertEquals("2/2", order.getText().toString());
        AppTestSupport.waitFor(() -> spinner.getVisibility() == View.GONE);
        File dir = new File(Constants.IMG_DIR);
        dir.mkdirs();
        // The image directory is emptied just before saving, so the single file afterwards is the
        // one this click wrote.
        for (File f : dir.listFiles()) f.delete();
        a.findViewById(R.id.saveTv).performClick();
        // Saving is asynchronous; its success toast marks the end.
        AppTestSupport.waitFor(() -> "保存成功".equals(NewsDetailActivity2Test.toast()));
        // The one file holds the second image, whose colour differs from the first's.
        int second = centre(new URL(base + "/img/news-4-2.png").openStream());
        // Guards the check below: if both images had the same centre colour, it could not tell
        // which image was saved.
        assertFalse(near(second, centre(new URL(base + "/img/news-4.png").openStream())));
        assertTrue(near(second, centre(new ByteArrayInputStream(Files.readAllBytes(dir.listFiles()[0].toPath())))));
        assertEquals(1, dir.listFiles().length);
    }

    @Test
    public void aTapOutsideTheListOpensTheFirstAndABrokenImageShowsTheErrorMark() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        String base = System.getProperty("rtx.server");
        // The HTML has two images, and the first points at a path the server lacks. Opening a URL
        // that is not in the list must start the browser on the first image.
        new MJavascriptInterface(main, "<img src=\"" + base + "/missing/a.png\"><img src=\"" + base + "/img/b.png\">").openImage("elsewhere");
        PhotoBrowserActivity a = Robolectric.buildActivity(PhotoBrowserActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("1/2", text(a.findViewById(R.id.photoOrderTv)));
        ImageView mark = a.findViewById(R.id.centerIv);
        // The error drawable replaces the spinner once the first image fails to load.
        AppTestSupport.waitFor(() -> shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.load_error);
        assertEquals(View.VISIBLE, mark.getVisibility());
        a.findViewById(R.id.saveTv).performClick();
        // The pause gives any save time to finish; no success toast may appear for an image that
        // never loaded.
        AppTestSupport.settle(200);
        assertNotEquals("保存成功", NewsDetailActivity2Test.toast());
    }

    @Test
    public void aNeighbourThatFailsLeavesTheShownPhotoAlone() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        String base = System.getProperty("rtx.server");
        // Three images with the third missing; the browser opens on the first.
        new MJavascriptInterface(main, "<img src=\"" + base + "/img/c.png\"><img src=\"" + base + "/img/d.png\"><img src=\""
                + base + "/missing/e.png\">").openImage(base + "/img/c.png");
        PhotoBrowserActivity a = Robolectric.buildActivity(PhotoBrowserActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ViewPager pager = a.findViewById(R.id.pager);
        ImageView mark = a.findViewById(R.id.centerIv);
        // The second photo is in before the swipe brings the broken third next to it.
        AppTestSupport.waitFor(() -> mark.getVisibility() == View.GONE && pager.getChildCount() == 2
                && ((ImageView) pager.getChildAt(1)).getDrawable() != null);
        // ViewPager keeps the neighbours of the current page attached, so moving to the second
        // page adds the broken third as a third child.
        pager.setCurrentItem(1);
        assertEquals(3, pager.getChildCount());
        // One second lets the third image's failure arrive; the mark must stay hidden because the
        // shown second page loaded fine.
        AppTestSupport.settle(1000);
        assertEquals("2/3", text(a.findViewById(R.id.photoOrderTv)));
        assertEquals(View.GONE, mark.getVisibility());
    }
}
