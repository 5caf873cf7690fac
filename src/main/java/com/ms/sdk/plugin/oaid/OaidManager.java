/*
 * Initializes the OAID supplier once, asks it for the OAID asynchronously and caches the answer
 * for getOaid, which returns "" until one arrives.
 */
package com.ms.sdk.plugin.oaid;

import android.app.Application;
import android.text.TextUtils;

import com.ms.sdk.base.log.MSLog;

import oaid.OaidSupplier;

/**
 * OAID：初始化一次，异步获取后缓存；未获取到时为 ""
 */
public class OaidManager {
    private static final String TAG = "OaidManager";
    private static boolean sInit;
    private static boolean sCalling;
    private static volatile String sOaid = "";

    public static synchronized void onOaidInit(Application app) {
        // init is retried on every call until it returns true.
        if (!sInit) {
            sInit = OaidSupplier.init(app);
        }
    }

    public static synchronized void callOaid(Application app) {
        // A request needs init done, no request in flight and no cached OAID.
        if (!sInit || sCalling || !TextUtils.isEmpty(sOaid)) {
            return;
        }
        sCalling = true;
        OaidSupplier.getOaid(app, new OaidSupplier.Listener() {
            @Override
            public void onOaid(String oaid) {
                MSLog.d(TAG, "oaid:" + oaid);
                synchronized (OaidManager.class) {
                    // A null answer keeps "", so a later callOaid asks again.
                    if (oaid != null) {
                        sOaid = oaid;
                    }
                    sCalling = false;
                }
            }
        });
    }

    public static String getOaid() {
        return sOaid;
    }
}
