// Stand-in for com.igexin.sdk.PushManager (the Getui push SDK is not served by the registry). There is no push
// cloud: initialize gives this device a client id (kept across runs) and the alias commands are answered
// locally. Everything is reported to the app's GTIntentService subclass, found among the services its
// manifest declares, by starting that service with an Intent (see GTIntentService for the extras).
package com.igexin.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.message.GTCmdMessage;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class PushManager {
    private static final String TAG = "PushManager";
    private static final String PREFS = "getui_push";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_ALIASES = "aliases";
    /** Alias result codes the app maps to texts. */
    private static final String CODE_OK = "0";
    private static final String CODE_PARAM_ERROR = "30002";
    private static final String CODE_CID_LOST = "30005";
    private static final String CODE_CONNECT_LOST = "30006";

    private static final PushManager INSTANCE = new PushManager();

    /** The application push was turned on in; another application object (a new process) starts off. */
    private volatile Context onIn;
    private volatile IUserLoggerInterface logger;
    private final AtomicInteger serial = new AtomicInteger();
    private Class<?> intentService;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Turns push on for this process. The first time on a device a client id is made; each time push
     * turns on, the service pid, the client id and the online state are reported.
     */
    public void initialize(Context context) {
        Context app = context.getApplicationContext();
        String cid;
        synchronized (this) {
            if (onIn == app) {
                log("initialize: already on");
                return;
            }
            SharedPreferences prefs = prefs(app);
            cid = prefs.getString(KEY_CLIENT_ID, null);
            if (cid == null) {
                cid = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_CLIENT_ID, cid).apply();
            }
            onIn = app;
        }
        log("initialize: client id " + cid);
        report(app, new Intent().putExtra(GTIntentService.EXTRA_KIND, GTIntentService.KIND_SERVICE_PID)
                .putExtra(GTIntentService.EXTRA_PID, Process.myPid()));
        report(app, new Intent().putExtra(GTIntentService.EXTRA_KIND, GTIntentService.KIND_CLIENT_ID)
                .putExtra(GTIntentService.EXTRA_CLIENT_ID, cid));
        report(app, new Intent().putExtra(GTIntentService.EXTRA_KIND, GTIntentService.KIND_ONLINE_STATE)
                .putExtra(GTIntentService.EXTRA_ONLINE, true));
    }

    public void setDebugLogger(Context context, IUserLoggerInterface logger) {
        this.logger = logger;
        log("debug logger set");
    }

    public boolean isPushTurnedOn(Context context) {
        return onIn == context.getApplicationContext();
    }

    /** This device's client id, or null before push was first initialised on it. */
    public String getClientid(Context context) {
        return prefs(context).getString(KEY_CLIENT_ID, null);
    }

    /** Binds the alias to this device; the result comes through onReceiveCommandResult. */
    public boolean bindAlias(Context context, String alias) {
        return aliasCommand(context, alias, true, GTCmdMessage.BIND_ALIAS);
    }

    /**
     * Unbinds the alias; isSeft limits that to this device, otherwise every device with the alias loses
     * it, which here is only this one either way. The result comes through onReceiveCommandResult.
     */
    public boolean unBindAlias(Context context, String alias, boolean isSeft) {
        return aliasCommand(context, alias, false, GTCmdMessage.UNBIND_ALIAS);
    }

    private boolean aliasCommand(Context context, String alias, boolean bind, int action) {
        Context app = context.getApplicationContext();
        String sn = String.valueOf(serial.incrementAndGet());
        String code;
        if (TextUtils.isEmpty(alias)) {
            code = CODE_PARAM_ERROR;
        } else if (getClientid(app) == null) {
            code = CODE_CID_LOST;
        } else if (onIn != app) {
            code = CODE_CONNECT_LOST;
        } else {
            synchronized (this) {
                SharedPreferences prefs = prefs(app);
                Set<String> aliases = new HashSet<>(prefs.getStringSet(KEY_ALIASES, new HashSet<String>()));
                if (bind) aliases.add(alias);
                else aliases.remove(alias);
                prefs.edit().putStringSet(KEY_ALIASES, aliases).apply();
            }
            code = CODE_OK;
        }
        log((bind ? "bindAlias " : "unBindAlias ") + alias + ": sn " + sn + ", code " + code);
        report(app, new Intent().putExtra(GTIntentService.EXTRA_KIND, GTIntentService.KIND_COMMAND)
                .putExtra(GTIntentService.EXTRA_ACTION, action)
                .putExtra(GTIntentService.EXTRA_SN, sn)
                .putExtra(GTIntentService.EXTRA_CODE, code));
        return CODE_OK.equals(code);
    }

    /** Opens the system settings page for this app's notifications. */
    public void openNotification(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            log("no notification settings screen: " + e.getMessage());
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void report(Context app, Intent intent) {
        Class<?> service = intentService(app);
        if (service == null) {
            log("no GTIntentService subclass declared in the manifest; report dropped");
            return;
        }
        intent.setClass(app, service);
        try {
            app.startService(intent);
        } catch (IllegalStateException | SecurityException e) {
            log("cannot start " + service.getName() + ": " + e.getMessage());
        }
    }

    /** The manifest's service whose class extends GTIntentService. */
    private synchronized Class<?> intentService(Context app) {
        if (intentService != null) {
            return intentService;
        }
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_SERVICES);
            if (info.services != null) {
                for (ServiceInfo s : info.services) {
                    try {
                        Class<?> c = Class.forName(s.name, false, app.getClassLoader());
                        if (GTIntentService.class.isAssignableFrom(c)) {
                            intentService = c;
                            break;
                        }
                    } catch (ClassNotFoundException ignored) {
                        // a declared service that is not in this build
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            log("own package not found: " + e.getMessage());
        }
        return intentService;
    }

    private void log(String message) {
        Log.d(TAG, message);
        IUserLoggerInterface l = logger;
        if (l != null) {
            l.log(message);
        }
    }
}
