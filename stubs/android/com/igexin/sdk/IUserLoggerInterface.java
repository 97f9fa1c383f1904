// Stand-in for com.igexin.sdk.IUserLoggerInterface (the Getui push SDK is not served by the registry).
package com.igexin.sdk;

/** Receives the push client's log lines (see PushManager.setDebugLogger). */
public interface IUserLoggerInterface {
    void log(String s);
}
