/*
 * Adapter with an empty body for every IMsldLifecycles callback. A plugin extends it, overrides
 * only the hooks it needs and registers through MsldLifecycleListener, and every call it leaves
 * alone does nothing.
 */
package com.ms.sdk.base.event.lifecycles;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * No-op lifecycle listener: plugins override what they need.
 */
public class MsldLifecycles implements IMsldLifecycles {
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    /**
     * An override receives the results of every request code dispatched through the bus, not only
     * its own.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void appOnCreate(Application application) {
    }

    @Override
    public void appOnConfigurationChanged(Application application, Configuration newConfig) {
    }

    /**
     * Runs from inside MSLDSDK.App.attachBaseContext, so an override sees this call before
     * appOnCreate.
     */
    @Override
    public void appAttachBaseContext(Application application, Context base) {
    }

    @Override
    public void appOnLowMemory(Application application) {
    }

    @Override
    public void appOnTrimMemory(Application application, int level) {
    }
}
