/*
 * Runs one screen after another as a single test. Each pass lets the current screen work in
 * settle, records it with show, then builds the next activity from the Intent it started. The walk
 * ends at the first screen that starts no activity with a named component before the wait runs
 * out.
 */
package cn.com.sylenor.rtx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import cn.com.sylenor.rtx.ui.AppStart;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the launcher activity under Robolectric with the stand-in server running,
 * follows each screen the app opens, prints its text and writes target/screens/N-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppTestSupport.init();
        Activity screen = Robolectric.buildActivity(AppStart.class).setup().get();
        // n numbers the screens from 1 and goes into each picture's file name.
        for (int n = 1; screen != null; n++) {
            Intent next = settle();
            show(n, screen);
            // Building from the started Intent passes its extras on to the next screen.
            screen = next == null ? null : (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    /** Lets the app run for a while in real time; returns the next screen it started, if any. */
    private static Intent settle() {
        // Polls every 100 ms for up to 7 s for a started activity, idling the main looper each
        // round. waitFor with a condition that already holds just idles once.
        long end = System.currentTimeMillis() + 7000;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            AppTestSupport.waitFor(() -> true);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) sleep();
        }
        // Then about 5 more seconds (50 rounds of 100 ms), so the current screen's pending work
        // can finish before it is drawn.
        for (int i = 0; i < 50; i++) {
            AppTestSupport.waitFor(() -> true);
            sleep();
        }
        // An Intent without a component, such as an implicit one, ends the walk.
        return next != null && next.getComponent() != null ? next : null;
    }

    private static void show(int n, Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        String name = screen.getClass().getSimpleName();
        System.out.println("=== " + n + " " + name);
        printText(root);
        // Lays out the window at a fixed 1080x1920 so every picture has the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, n + "-" + name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printText(View view) {
        // isShown is false when the view or any parent is hidden, so hidden subtrees are skipped
        // whole.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
