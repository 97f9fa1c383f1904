// Stand-in for com.github.barteksc.pdfviewer.PDFView (android-pdf-viewer is not served by the registry, and
// its native renderer would not run here). No page content is rendered: the view opens the file, checks that
// it is a PDF, counts its pages and shows a page frame naming the file and the current page.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pages are 0-based. A fling up shows the next page, a fling down the previous one; with double tap
 * enabled a double tap toggles between fitting the page and twice that size.
 */
public class PDFView extends View {
    private static final String TAG = "PDFView";
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern PAGE_COUNT = Pattern.compile("/Count\\s+(\\d+)");

    private String fileName;
    private int pageCount;
    private int currentPage;
    private String error;
    private boolean doubleTapEnabled = true;
    private float zoom = 1f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!doubleTapEnabled || pageCount == 0) return false;
                zoom = zoom > 1f ? 1f : 2f;
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (pageCount == 0 || Math.abs(vy) < Math.abs(vx)) return false;
                showPage(currentPage + (vy < 0 ? 1 : -1));
                return true;
            }
        });
    }

    /** Starts the set-up of showing the document at this file or content uri. */
    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    private void showPage(int page) {
        currentPage = Math.max(0, Math.min(page, pageCount - 1));
        setContentDescription(fileName + ", page " + (currentPage + 1) + " of " + pageCount);
        invalidate();
    }

    private void open(Uri uri, int defaultPage) {
        fileName = uri.getLastPathSegment();
        pageCount = 0;
        currentPage = 0;
        zoom = 1f;
        error = null;
        byte[] bytes;
        try (InputStream in = "file".equals(uri.getScheme())
                ? new FileInputStream(uri.getPath())
                : getContext().getContentResolver().openInputStream(uri)) {
            if (in == null) throw new IOException("no stream for " + uri);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            bytes = out.toByteArray();
        } catch (IOException e) {
            fail("cannot read " + fileName + ": " + e.getMessage());
            return;
        }
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            fail(fileName + " is not a PDF");
            return;
        }
        // The page tree's largest /Count is the document's page count; page objects are counted too,
        // for files whose tree is not readable as plain text.
        int count = 0;
        Matcher m = PAGE_COUNT.matcher(text);
        while (m.find()) count = Math.max(count, Integer.parseInt(m.group(1)));
        int objects = 0;
        m = PAGE_OBJECT.matcher(text);
        while (m.find()) objects++;
        pageCount = Math.max(1, Math.max(count, objects));
        showPage(defaultPage);
    }

    private void fail(String message) {
        error = message;
        Log.e(TAG, "load pdf error: " + message);
        setContentDescription(message);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(224, 224, 224));
        float density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * density);
        if (error != null) {
            paint.setColor(Color.rgb(183, 28, 28));
            canvas.drawText(error, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        if (pageCount == 0) {
            return;
        }
        // An A4-shaped page, fitted into the view with a margin, then zoomed about the centre.
        float margin = 16 * density;
        float height = Math.min(getHeight() - 2 * margin, (getWidth() - 2 * margin) * 1.414f) * zoom;
        float width = height / 1.414f;
        RectF page = new RectF((getWidth() - width) / 2, (getHeight() - height) / 2,
                (getWidth() + width) / 2, (getHeight() + height) / 2);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRect(page, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        canvas.drawRect(page, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        canvas.drawText(fileName, page.centerX(), page.centerY(), paint);
        canvas.drawText("Page " + (currentPage + 1) + " / " + pageCount, page.centerX(),
                page.centerY() + paint.getFontSpacing(), paint);
    }

    /** Collects the options for one document; load() opens it. */
    public class Configurator {
        private final Uri uri;
        private int defaultPage;
        private boolean doubleTap = true;

        private Configurator(Uri uri) {
            this.uri = uri;
        }

        /** The 0-based page shown first; past the last page, the last page is shown. */
        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            doubleTap = enable;
            return this;
        }

        /** Annotations would be drawn with the page content, which this stand-in does not render. */
        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public void load() {
            doubleTapEnabled = doubleTap;
            open(uri, defaultPage);
        }
    }
}
