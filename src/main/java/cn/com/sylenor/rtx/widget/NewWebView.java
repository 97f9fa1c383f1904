package cn.com.sylenor.rtx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the agreement screen, placed inside a ScrollView that does the scrolling.
 */
public class NewWebView extends WebView {

    public NewWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
