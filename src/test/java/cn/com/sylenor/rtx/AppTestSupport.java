package cn.com.sylenor.rtx;

import android.app.Activity;
import android.os.Looper;

import com.blankj.utilcode.util.GsonUtils;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.function.BooleanSupplier;

import cn.com.sylenor.rtx.api.ApiByUser;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.LoginResult;
import cn.com.sylenor.rtx.models.mEnum.LoginCode;
import cn.com.sylenor.rtx.server.AppContext;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server once and points the app at it; waits on the main looper; logs in
 * through the app's own calls. The app keeps its session in static fields, which outlive a test:
 * call {@link #logout()} where a test needs a fresh session.
 */
public final class AppTestSupport {
    /** The setting rtx.server.port picks the stand-in's port; by default any free one. */
    public static final int PORT = stubserver.StubServer.start(Integer.getInteger("rtx.server.port", 0));
    /** Seeded member (active) and the password both seeded accounts share. */
    public static final String MEMBER = "13800000000";
    public static final String EXPIRED = "13900000000";
    public static final String PASSWORD = "rtx123456";

    static {
        System.setProperty("rtx.server", "http://127.0.0.1:" + PORT);
    }

    private AppTestSupport() {
    }

    /** A seed date as the stand-in serves it: the seed moves so that its newest day, 2025-06-13, is today. */
    public static String day(String seedDate) {
        return LocalDate.parse(seedDate).plusDays(ChronoUnit.DAYS.between(LocalDate.parse("2025-06-13"), LocalDate.now())).toString();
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

    /** Lets the app's pending requests answer for a while. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Logs in as LoginActivity does: the login call, then the app's session store. */
    public static LoginResult login(Activity activity, String account) {
        init();
        final LoginResult[] result = new LoginResult[1];
        ApiByUser.GetLoginVerify(account, PASSWORD, new QueryCallBack() {
            @Override
            public void onSuccess(String value) {
                result[0] = GsonUtils.fromJson(value, LoginResult.class);
            }

            @Override
            public void onFinished() {
            }
        }, error -> {
            throw new AssertionError(error);
        });
        waitFor(() -> result[0] != null);
        new AppContext().SaveLoginInfo(activity, result[0], LoginCode.ACCOUNT_LOGIN);
        AppContext.IS_VISITOR = false;
        return result[0];
    }

    public static void logout() {
        AppContext.clearUserInfo();
        AppContext.IS_VISITOR = true;
    }
}
