package cn.com.sylenor.rtx.uikit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.File;

/**
 * Renders views to image files, e.g. a share poster.
 */
public class ImageUtils {

    /**
     * Measures and lays out a view that is not on screen (inflated without a parent) at the given
     * size, so that it can be drawn.
     */
    public static void layoutView(View v, int width, int height) {
        v.layout(0, 0, width, height);
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        v.measure(measuredWidth, measuredHeight);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    /**
     * Draws the view (on white where it has no background) and writes it as name.jpg into the
     * app's external cache folder, which the FileProvider shares. The same name overwrites the
     * last image.
     *
     * @return the file's path
     */
    public static String viewSaveToImage(View view, String name) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        File file = new File(view.getContext().getExternalCacheDir(), name + ".jpg");
        com.blankj.utilcode.util.ImageUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG, true);
        return file.getAbsolutePath();
    }
}
