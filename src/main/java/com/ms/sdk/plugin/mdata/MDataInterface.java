package com.ms.sdk.plugin.mdata;

import android.app.Application;

/**
 * What the mdata module offers: the heartbeat session and its start with the app.
 */
public interface MDataInterface {
    /**
     * Begins the heartbeat session; finishSessionWithParams ends it.
     */
    void startSessionWithParams();

    void finishSessionWithParams();

    void appOnCreate(Application application);
}
