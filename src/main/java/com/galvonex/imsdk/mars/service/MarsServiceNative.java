/*
 * Hosts the Mars networking stack in its own Android service. onCreate builds the MarsServiceStub,
 * registers it for app, STN and SDT callbacks, initializes Mars, and sends a broadcast with code
 * 1. The same stub is returned as the binder to every client, so all bound processes share one
 * stub. Mars is torn down in onDestroy.
 */
package com.galvonex.imsdk.mars.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.tencent.mars.Mars;
import com.tencent.mars.app.AppLogic;
import com.tencent.mars.sdt.SdtLogic;
import com.tencent.mars.stn.StnLogic;

public class MarsServiceNative extends Service {
    private MarsServiceStub stub;

    private void initMars() {
        // The stub must exist before these calls, which is why onCreate builds it first; Mars.init
        // then runs with a handler on the main looper.
        AppLogic.setCallBack(stub);
        StnLogic.setCallBack(stub);
        SdtLogic.setCallBack(stub);
        Mars.init(getApplicationContext(), new Handler(Looper.getMainLooper()));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return stub;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        stub = new MarsServiceStub(this);
        initMars();
        Intent broadCast = new Intent(this, DummyBroadcastReceiver.class);
        broadCast.putExtra("code", 1);
        sendBroadcast(broadCast);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY has the system restart the service after it is killed, and that restart
        // runs onCreate again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Mars.onDestroy();
        super.onDestroy();
    }
}
