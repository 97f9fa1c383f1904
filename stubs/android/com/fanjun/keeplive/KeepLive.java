// Stand-in for com.fanjun.keeplive.KeepLive (the keeplive library is not served by the registry). The real one
// keeps the process alive with foreground and job services that call the app's KeepLiveService; here the app's
// onWorking runs once on the main thread after startWork returns, as the library's service start would do,
// and nothing ever stops it, so onStop is not called.
package com.fanjun.keeplive;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.fanjun.keeplive.config.ForegroundNotification;
import com.fanjun.keeplive.config.KeepLiveService;

public final class KeepLive {

    public enum RunMode {
        ENERGY
    }

    private KeepLive() {
    }

    public static void startWork(Application application, RunMode runMode,
                                 ForegroundNotification foregroundNotification,
                                 final KeepLiveService keepLiveService) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                keepLiveService.onWorking();
            }
        });
    }
}
