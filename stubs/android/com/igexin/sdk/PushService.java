// Stand-in for com.igexin.sdk.PushService (the Getui push SDK is not served by the registry). The real one is
// the SDK's core service holding the connection to the push cloud; there is no cloud here, so this service
// only stays alive once started and binds to nothing.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
