package cn.com.sylenor.rtx.uikit;

import com.blankj.utilcode.util.BusUtils;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/**
 * Does the part of BusUtils' Gradle plugin that a Maven build lacks: the plugin registers every
 * {@link BusUtils.Bus} method with BusUtils, without which posts reach no subscriber. Here a
 * subscriber's class is scanned once, when it registers.
 */
public final class BusPlugin {
    private static final Set<Class<?>> scanned = new HashSet<>();

    public static void register(Object bus) {
        Class<?> cls = bus.getClass();
        if (scanned.add(cls)) {
            try {
                Method registerBus = BusUtils.class.getDeclaredMethod("registerBus4Test", String.class, String.class,
                        String.class, String.class, String.class, boolean.class, String.class, int.class);
                registerBus.setAccessible(true);
                for (Method m : cls.getDeclaredMethods()) {
                    BusUtils.Bus b = m.getAnnotation(BusUtils.Bus.class);
                    if (b == null) continue;
                    Class<?>[] p = m.getParameterTypes();
                    registerBus.invoke(null, b.tag(), cls.getName(), m.getName(), p.length == 0 ? "" : p[0].getName(),
                            p.length == 0 ? "" : "param", b.sticky(), b.threadMode().name(), b.priority());
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        BusUtils.register(bus);
    }
}
