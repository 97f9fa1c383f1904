/*
 * Loads a URL into an ImageView through xUtils, center-cropped with GIFs allowed, showing the same
 * drawable while loading and on failure.
 */
package cn.com.sylenor.rtx.uikit;

import android.widget.ImageView;

import cn.com.sylenor.rtx.R;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class xUtilsImage {

    public static void display(ImageView target, String url) {
        final ImageOptions imageOptions = new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
               .setFailureDrawableId(R.drawable.ic_veiwpage)// 设置加载失败的图片
                .setLoadingDrawableId(R.drawable.ic_veiwpage)// 设置加载时的图片
                .build();
        x.image().bind(target, url, imageOptions);
    }

}
