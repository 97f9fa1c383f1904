package cn.com.sylenor.rtx.uikit;

import com.blankj.utilcode.util.BusUtils;

import java.lang.reflect.Method;

/**
 * Does the part of BusUtils' Gradle plugin that a Maven build lacks: at build time the plugin
 * finds every {@link BusUtils.Bus} method and registers it with BusUtils, without which posts reach
 * no subscriber. The annotation is kept in class files only, so it cannot be read at run time;
 * these are the registrations the plugin would write for the app's subscribers.
 */
public final class BusPlugin {
    private static boolean registered;

    public static void register(Object bus) {
        if (!registered) {
            registered = true;
            String main = "cn.com.sylenor.rtx.ui.MainActivity";
            registerBus("Bus_ShowLeftMenu", main, "showLeftMenu", "");
            registerBus("Bus_UpHeadImg", main, "BusUpHeadImg", "android.graphics.Bitmap");
        }
        BusUtils.register(bus);
    }

    private static void registerBus(String tag, String className, String funName, String paramType) {
        try {
            Method registerBus = BusUtils.class.getDeclaredMethod("registerBus4Test", String.class, String.class,
                    String.class, String.class, String.class, boolean.class, String.class, int.class);
            registerBus.setAccessible(true);
            registerBus.invoke(null, tag, className, funName, paramType, paramType.isEmpty() ? "" : "param", false,
                    BusUtils.ThreadMode.POSTING.name(), 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
