// Stand-in for com.fanjun.keeplive.config.KeepLiveService (the keeplive library is not served by the registry).
package com.fanjun.keeplive.config;

/** The app's work that keep-alive runs: onWorking when it starts, onStop when it is stopped. */
public interface KeepLiveService {
    void onWorking();

    void onStop();
}
