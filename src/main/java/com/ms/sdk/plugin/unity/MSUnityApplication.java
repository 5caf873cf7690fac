/*
 * Forwards the application's creation, base-context attachment, low-memory and trim-memory signals
 * and configuration changes to MSLDSDK.App, each one after the AceApplication superclass has
 * handled it. Android calls attachBaseContext before onCreate, so the SDK sees the base context
 * first.
 */
package com.ms.sdk.plugin.unity;

import android.content.Context;
import android.content.res.Configuration;

import com.ace.gshell.AceApplication;
import com.ms.sdk.api.MSLDSDK;

/**
 * 继承 AceApplication，并把 Application 生命周期转发给 SDK
 */
public class MSUnityApplication extends AceApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        MSLDSDK.App.onCreate(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MSLDSDK.App.attachBaseContext(this, base);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        MSLDSDK.App.onLowMemory(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        MSLDSDK.App.onTrimMemory(this, level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MSLDSDK.App.onConfigurationChanged(this, newConfig);
    }
}
