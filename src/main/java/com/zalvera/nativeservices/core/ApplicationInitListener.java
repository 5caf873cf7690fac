package com.zalvera.nativeservices.core;

import android.app.Application;

/**
 * Implemented by the classes named in assets/native_configs; called by NativeServicesProvider when
 * the app process starts.
 */
public interface ApplicationInitListener {

    /**
     * Called with the Application, so only application context is available here.
     */
    void onInitialized(Application application);
}
