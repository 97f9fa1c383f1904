package cn.com.sylenor.rtx;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server once and points the app at it; waits on the main looper. */
public final class AppTestSupport {
    public static final int PORT = Integer.getInteger("rtx.server.port", 18080);

    static {
        stubserver.StubServer.start(PORT);
        System.setProperty("rtx.server", "http://127.0.0.1:" + PORT);
    }

    private AppTestSupport() {
    }

    public static void init() {
        // loading the class starts the server
    }

    /** Runs the main looper until the condition holds (network answers arrive from xUtils' threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
