// Stand-in for BusUtils' Gradle plugin (build tooling, not run by a Maven build). At build time the plugin finds
// every @BusUtils.Bus method and registers it with BusUtils, without which posts reach no subscriber; the
// annotation is kept in class files only, so it cannot be read at run time. These are the registrations the
// plugin would write for the app's subscribers, made once from the app's start.
package com.blankj.utilcode.util;

public final class BusPlugin {
    private static boolean registered;

    public static void register() {
        if (!registered) {
            registered = true;
            String main = "cn.com.sylenor.rtx.ui.MainActivity";
            registerBus("Bus_ShowLeftMenu", main, "showLeftMenu", "");
            registerBus("Bus_UpHeadImg", main, "BusUpHeadImg", "android.graphics.Bitmap");
        }
    }

    private static void registerBus(String tag, String className, String funName, String paramType) {
        BusUtils.registerBus4Test(tag, className, funName, paramType, paramType.isEmpty() ? "" : "param", false,
                BusUtils.ThreadMode.POSTING.name(), 0);
    }
}
