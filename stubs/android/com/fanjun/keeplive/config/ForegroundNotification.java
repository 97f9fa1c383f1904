// Stand-in for com.fanjun.keeplive.config.ForegroundNotification (the keeplive library is not served by the
// registry). The real one describes the notification its foreground service shows; this stand-in runs no
// foreground service, so the blank description ini() gives is all there is.
package com.fanjun.keeplive.config;

public class ForegroundNotification {

    private ForegroundNotification() {
    }

    public static ForegroundNotification ini() {
        return new ForegroundNotification();
    }
}
