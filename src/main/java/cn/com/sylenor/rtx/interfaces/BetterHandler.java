package cn.com.sylenor.rtx.interfaces;

import android.app.Activity;
import android.os.Handler;

/**
 * A Handler on the activity's main looper, so work posted from any thread runs on the UI thread.
 */
public class BetterHandler extends Handler {

    public BetterHandler(Activity activity) {
        super(activity.getMainLooper());
    }
}
